/*
 * Implements a keypad key made of a text label and an overlay view that serves as a press
 * highlight. Each appearance property stores its value and pushes it straight to those children,
 * which are found through a lazy id cache. Touch handling lights the overlay fully on press and
 * fades it out over 500 ms on release or cancel. Each press is reported to a single listener.
 */
package com.android.library.pinlockview.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.android.library.pinlockview.R.layout as LayoutRes
import com.android.library.pinlockview.ViewIdResources

class PinLockButton @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(ctx, attrs, defStyleAttr) {
    private val effectAnimator: ObjectAnimator

    /**
     * Holds the only listener for presses; when it is null, presses still animate but are not
     * reported.
     */
    var mClickListener: ClickListener? = null
    var textNumber = ""
        set(value) {
            field = value
            findViewCached(ViewIdResources.tv_number).run {
                (this as TextView).text = value
            }
        }
    var backgroundRes: Int = 0
        set(value) {
            field = value
            findViewCached(ViewIdResources.click_effect).setBackgroundResource(value)
        }
    var textColor: Int = 0
        set(value) {
            field = value
            findViewCached(ViewIdResources.tv_number).run {
                (this as TextView).setTextColor(value)
            }
        }
    /**
     * The value is applied in scaled pixels (sp). The default of 20 is not pushed to the label
     * until the property is set, because a Kotlin initializer does not run the setter.
     */
    var textSize: Float = 20F
        set(value) {
            field = value
            findViewCached(ViewIdResources.tv_number).run {
                (this as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, value)
            }
        }
    var typeFace: Typeface? = null
        set(value) {
            field = value
            findViewCached(ViewIdResources.tv_number).run {
                (this as TextView).typeface = value
            }
        }

    init {
        LayoutInflater.from(ctx).inflate(LayoutRes.pin_lock_button, this, true)
        // The overlay starts invisible, so the key shows no highlight until it is first pressed.
        findViewCached(ViewIdResources.click_effect).run { alpha = 0F }
        effectAnimator = ObjectAnimator.ofFloat(findViewCached(ViewIdResources.click_effect), "alpha", 1F, 0F)
                .setDuration(500)
    }

    /**
     * The listener fires on press, not release. Returning true for ACTION_DOWN keeps the following
     * ACTION_UP or ACTION_CANCEL coming here, which starts the fade.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mClickListener?.onClick(this)
                // Cancelling first stops a running fade from overwriting the alpha set on the next
                // line, so a quick second tap restarts from full highlight.
                effectAnimator.cancel()
                findViewCached(ViewIdResources.click_effect).run { alpha = 1F }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> effectAnimator.start()
            else -> return super.onTouchEvent(event)
        }
        return true
    }

    private var viewCache: HashMap<Int, View>? = null
    fun findViewCached(id: Int): View {
        (viewCache ?: HashMap<Int, View>().apply { viewCache = this })
                .run {
                    // The first lookup for an id calls findViewById and stores the result; later
                    // lookups return the stored view.
                    return this[id] ?: findViewById<View>(id).apply { this@run.put(id, this) }
                }
    }

    interface ClickListener {
        fun onClick(button: PinLockButton?)
    }
}
