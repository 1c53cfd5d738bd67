/*
 * Records a new lock pattern in two passes: first the user draws it, then draws it again to
 * confirm. Progress lives in PatternViewModel's stage and pattern, obtained through
 * ViewModelProvider, so it outlasts configuration changes, and onCreate applies Stage.Draw only on
 * a fresh start. onPatternDetected routes each finished pattern by the current stage to
 * applyStage, which sets the message, input state and view display. A matching confirmation hashes
 * the pattern with PatternCodec and returns it as the "pattern_sha1" extra with RESULT_OK.
 */
package com.android.library.patternlockview

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.library.patternlockview.codec.AccessibilityHelper
import com.android.library.patternlockview.codec.PatternCodec
import com.android.library.patternlockview.view.PatternView
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import kotlinx.android.synthetic.main.base_pattern_activity.*

abstract class BaseSetPatternActivity : AppCompatActivity(), PatternView.OnPatternListener {

    private val viewModel by lazy { ViewModelProvider(this).get(PatternViewModel::class.java) }
    // Clears the pattern only if it is still shown as wrong
    private val clearWrongAction = { if (pattern_view.displayMode == PatternView.DisplayMode.Wrong) pattern_view.clearPattern() }

    class PatternViewModel : ViewModel() {
        var stage: Stage = Stage.Draw
        var pattern: ArrayList<PatternView.Cell> = arrayListOf()
    }

    // Each stage pairs its message string with whether the pattern view accepts input. DrawValid
    // and ConfirmCorrect are the stages that disable input.
    enum class Stage(val messageResId: Int, val inputEnabled: Boolean) {
        Draw(R.string.lockpattern_recording_intro_header, true),
        DrawTooShort(R.string.lockpattern_recording_incorrect_too_short, true),
        DrawValid(R.string.lockpattern_pattern_entered_header, false),
        Confirm(R.string.lockpattern_need_to_confirm, true),
        ConfirmWrong(R.string.lockscreen_pattern_wrong, true),
        ConfirmCorrect(R.string.lockpattern_pattern_confirmed_header, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_pattern_activity)
        pattern_view.setOnPatternListener(this)
        btn_settings.visibility = View.GONE
        // When the activity is recreated, the stage kept in the view model is left as it is
        // instead of being reset to Draw.
        savedInstanceState ?: applyStage(Stage.Draw)
    }

    override fun onPatternStart() {
        message_text.setText(R.string.lockpattern_recording_inprogress)
        pattern_view.displayMode = PatternView.DisplayMode.Correct
    }

    override fun onPatternCleared() {}

    override fun onPatternCellAdded(pattern: List<PatternView.Cell>) {}

    override fun onPatternDetected(newPattern: List<PatternView.Cell>) {
        when (viewModel.stage) {
            Stage.Draw, Stage.DrawTooShort -> {
                // A three-cell pattern, for example, is below the minimum of four and sets
                // DrawTooShort. That stage still accepts input, so the user can simply draw again.
                if (newPattern.size < 4)
                    applyStage(Stage.DrawTooShort)
                else {
                    // The list is copied so that the stored first pattern does not share the
                    // listener's list.
                    viewModel.pattern = ArrayList(newPattern)
                    applyStage(Stage.DrawValid)
                    // DrawValid is applied and at once replaced by Confirm, which clears the view
                    // for the second drawing, so Confirm's message is the one left on screen.
                    applyStage(Stage.Confirm)
                }
            }
            Stage.Confirm, Stage.ConfirmWrong -> {
                // List equality compares cells element by element in order, so the same cells
                // drawn in another order count as wrong.
                if (newPattern == viewModel.pattern) {
                    applyStage(Stage.ConfirmCorrect)
                    finishWithPattern(newPattern)
                } else {
                    applyStage(Stage.ConfirmWrong)
                }
            }
            else -> throw IllegalStateException("Unexpected stage ${viewModel.stage} when entering the pattern.")
        }
    }

    private fun applyStage(newStage: Stage) {
        val oldStage = viewModel.stage
        viewModel.stage = newStage
        message_text.text = when (newStage) {
            // The too-short message takes the minimum length 4 as its format argument.
            Stage.DrawTooShort -> getString(newStage.messageResId, 4)
            else -> resources.getString(newStage.messageResId)
        }
        pattern_view.setInputEnabled(newStage.inputEnabled)
        when (newStage) {
            Stage.Draw,
            Stage.Confirm -> pattern_view.clearPattern()
            Stage.ConfirmWrong,
            Stage.DrawTooShort -> {
                pattern_view.displayMode = PatternView.DisplayMode.Wrong
                pattern_view.postDelayed(clearWrongAction, 2000L)
            }
            else -> {}
        }
        // The message is announced only when the stage changes, so repeated DrawTooShort or
        // ConfirmWrong attempts are not read aloud again.
        if (oldStage != newStage)
            AccessibilityHelper.announce(message_text, message_text.text)
    }

    private fun finishWithPattern(pattern: List<PatternView.Cell>) {
        setResult(Activity.RESULT_OK, Intent().putExtra("pattern_sha1", PatternCodec.hashPattern(pattern)))
        finish()
    }

    fun updateIcon(icon: Drawable?) {
        iv_icon.setImageDrawable(icon)
        if (icon == null) window.decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.default_background))
        else Palette.from(icon.toBitmap()).generate { palette -> window.decorView.setBackgroundColor(palette?.getVibrantColor(Color.GREEN) ?: ContextCompat.getColor(this, R.color.default_background)) }
    }
}
