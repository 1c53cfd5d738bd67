/*
 * Implements a PIN entry screen with ten digit keys, a backspace key and a check key, all of which
 * report presses back to this view. The view keeps the typed digits on a stack and mirrors them as
 * dots in an Indicator. The title and the indicator take turns showing: the title hides on the
 * first digit and returns when backspace empties the PIN. A PinLockListener hears when entry
 * starts and when check is pressed, and reads the result with getCurrentPin.
 */
package com.android.library.pinlockview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.android.library.pinlockview.R.layout as LayoutRes
import com.android.library.pinlockview.StringResources
import com.android.library.pinlockview.ViewIdResources
import java.util.Stack

class PinLockView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(ctx, attrs, defStyleAttr), PinLockButton.ClickListener {
    /**
     * This block must stay above the buttons property, because initializers and init blocks run in
     * source order and the key lookups need the inflated layout.
     */
    init {
        LayoutInflater.from(ctx).inflate(LayoutRes.pin_lock_view, this, true)
    }

    /**
     * Labels are indexed by position in buttons, so btn_0 gets "0" and btn_9 gets "9". onClick
     * pushes these labels as the PIN digits.
     */
    private val numbers = arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")
    private val buttons = arrayOf(
            findViewCached(ViewIdResources.btn_0) as PinLockButton,
            findViewCached(ViewIdResources.btn_1) as PinLockButton,
            findViewCached(ViewIdResources.btn_2) as PinLockButton,
            findViewCached(ViewIdResources.btn_3) as PinLockButton,
            findViewCached(ViewIdResources.btn_4) as PinLockButton,
            findViewCached(ViewIdResources.btn_5) as PinLockButton,
            findViewCached(ViewIdResources.btn_6) as PinLockButton,
            findViewCached(ViewIdResources.btn_7) as PinLockButton,
            findViewCached(ViewIdResources.btn_8) as PinLockButton,
            findViewCached(ViewIdResources.btn_9) as PinLockButton)
    private var pin: Stack<String?> = Stack()
    var listener: PinLockListener? = null
    var titleString: String
        get() = findViewCached(ViewIdResources.title).run { (this as TextView).text.toString() }
        set(value) {
            findViewCached(ViewIdResources.title).run {
                (this as TextView).text = value
            }
        }

    init {
        this.buttons.forEachIndexed({ index, btn ->
            btn.run {
                textNumber = numbers[index]
                mClickListener = this@PinLockView
            }
        })

        findViewCached(ViewIdResources.btn_backspace).run { (this as PinLockButton).textNumber = resources.getString(StringResources.btn_backspace) }
        findViewCached(ViewIdResources.btn_backspace).run { (this as PinLockButton).mClickListener = this@PinLockView }
        findViewCached(ViewIdResources.btn_check).run { (this as PinLockButton).textNumber = resources.getString(StringResources.btn_check) }
        findViewCached(ViewIdResources.btn_check).run { (this as PinLockButton).mClickListener = this@PinLockView }
    }


    @Synchronized
    override fun onClick(button: PinLockButton?) {
        val buttonText = button?.textNumber
        when {
            // Keys are identified by their label text, which is compared with the same string
            // resources set on the backspace and check keys in init.
            buttonText == resources.getString(StringResources.btn_check) -> {
                listener?.onCheck()
            }
            buttonText == resources.getString(StringResources.btn_backspace) -> {
                // Backspace on an empty PIN does nothing; removing the last digit brings the title
                // back.
                if (!pin.empty()) {
                    pin.pop()
                    findViewCached(ViewIdResources.indicator).run { (this as Indicator).removeDot() }

                    //show title
                    if (pin.empty()) setTitleVisible(true)
                }
            }
            else ->  // add number to pin
            {
                setTitleVisible(false)
                // This check runs before the push, so onPinStart fires once per entry, on the
                // first digit, and again after the PIN has been emptied.
                if (pin.empty())
                    listener?.onPinStart()

                // Caps the PIN at 10 digits; further presses keep the title hidden but add no
                // digit or dot.
                if (pin.size < 10) {
                    pin.push(buttonText)
                    findViewCached(ViewIdResources.indicator).run { (this as Indicator).addDot() }
                }
            }
        }
    }

    /**
     * Empties both the digit stack and the dots, but does not change whether the title or the
     * indicator is showing.
     */
    fun clearPin() {
        pin.clear()
        findViewCached(ViewIdResources.indicator).run { (this as Indicator).clear() }
    }

    fun showTitle(titleString: String) {
        setTitleVisible(true)
        this.titleString = titleString
    }

    fun setTitleVisible(visible: Boolean) {
        findViewCached(ViewIdResources.title).run { visibility = if (visible) View.VISIBLE else View.GONE }
        findViewCached(ViewIdResources.indicator).run { visibility = if (visible) View.GONE else View.VISIBLE }
    }

    /**
     * Joins the digits in entry order; for example, pressing 4, 0, 7 gives "407".
     */
    fun getCurrentPin() = pin.joinToString("")
    fun getSize() = pin.size;

    private var viewCache: HashMap<Int, View>? = null
    fun findViewCached(id: Int): View {
        (viewCache ?: HashMap<Int, View>().apply { viewCache = this })
                .run {
                    return this[id] ?: findViewById<View>(id).apply { this@run.put(id, this) }
                }
    }

    interface PinLockListener {
        fun onCheck()
        fun onPinStart()
    }
}
