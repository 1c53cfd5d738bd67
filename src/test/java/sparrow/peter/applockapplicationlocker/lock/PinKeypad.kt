package sparrow.peter.applockapplicationlocker.lock

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.android.library.pinlockview.R

private val digitIds = intArrayOf(
    R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
    R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9,
)

/** Touches a PinLockButton as a finger does: it acts on ACTION_DOWN and fades on ACTION_UP. */
fun View.press(id: Int) {
    val button = findViewById<View>(id)
    val t = SystemClock.uptimeMillis()
    for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        MotionEvent.obtain(t, t, action, 5f, 5f, 0).also { button.dispatchTouchEvent(it); it.recycle() }
    }
}

fun Activity.press(id: Int) = window.decorView.press(id)

/** Types [digits] on the PIN keypad (a screen's or an overlay's), then OK unless [check] is false. */
fun View.typePin(digits: String, check: Boolean = true) {
    digits.forEach { press(digitIds[it - '0']) }
    if (check) press(R.id.btn_check)
}

fun Activity.typePin(digits: String, check: Boolean = true) = window.decorView.typePin(digits, check)

val View.pinTitle: String get() = findViewById<TextView>(R.id.title).text.toString()

val Activity.pinTitle: String get() = window.decorView.pinTitle
