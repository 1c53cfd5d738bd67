/*
 * Asks the user to redraw a lock pattern and ends the activity with RESULT_OK once the subclass's
 * isPatternCorrect accepts it. onCreate loads the shared layout, shows and announces the
 * instructions, and registers the activity as the pattern view's listener. Each finished pattern
 * reaches onPatternDetected, which either calls finishWithSuccess or runs the rejection path. The
 * rejection path shows the wrong-pattern message, marks the view Wrong, schedules clearWrongAction
 * after two seconds and calls the onPatternRejected hook. Subclasses can also restyle the screen
 * with updateIcon and hide drawn paths with setStealthMode.
 */
package com.android.library.patternlockview

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.toBitmap
import com.android.library.patternlockview.codec.AccessibilityHelper
import com.android.library.patternlockview.view.PatternView
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import kotlinx.android.synthetic.main.base_pattern_activity.*

abstract class BaseConfirmPatternActivity : AppCompatActivity(), PatternView.OnPatternListener {

    // Clears the pattern only if it is still shown as wrong
    private val clearWrongAction = { if (pattern_view.displayMode == PatternView.DisplayMode.Wrong) pattern_view.clearPattern() }

    fun setSettingsClickListener(listener: View.OnClickListener) {
        btn_settings.setOnClickListener(listener)
    }

    // Returning true finishes the activity with success, and returning false starts the
    // wrong-pattern path.
    abstract fun isPatternCorrect(pattern: List<PatternView.Cell>): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_pattern_activity)
        message_text.setText(R.string.lockscreen_pattern_instructions)
        AccessibilityHelper.announce(message_text, message_text.text)
        pattern_view.setOnPatternListener(this)
    }

    override fun onPatternStart() {
        pattern_view.displayMode = PatternView.DisplayMode.Correct
    }

    override fun onPatternCleared() {}

    override fun onPatternCellAdded(pattern: List<PatternView.Cell>) {}

    override fun onPatternDetected(pattern: List<PatternView.Cell>) {
        if (isPatternCorrect(pattern))
            finishWithSuccess()
        else {
            message_text.setText(R.string.lockscreen_pattern_wrong)
            pattern_view.displayMode = PatternView.DisplayMode.Wrong
            // clearWrongAction checks the mode again when it runs, so a pattern started within the
            // two seconds, which onPatternStart sets back to Correct, is not wiped.
            pattern_view.postDelayed(clearWrongAction, 2000L)
            AccessibilityHelper.announce(message_text, message_text.text)
            onPatternRejected()
        }
    }

    // This hook runs after the message and view are already updated, so overrides see the Wrong
    // state.
    open fun onPatternRejected() {}

    open fun finishWithSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun updateIcon(icon: Drawable?) {
        iv_icon.setImageDrawable(icon)
        // With no icon, the background falls back to default_background. Otherwise Palette
        // generates colours asynchronously and applies the vibrant colour, with Color.GREEN used
        // when it finds none.
        if (icon == null) window.decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.default_background))
        else Palette.from(icon.toBitmap()).generate { palette -> window.decorView.setBackgroundColor(palette?.getVibrantColor(Color.GREEN) ?: ContextCompat.getColor(this, R.color.default_background)) }
    }

    fun setStealthMode(stealthMode: Boolean) {
        pattern_view.setInStealthMode(stealthMode)
    }
}
