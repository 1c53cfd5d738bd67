/*
 * Draws a row of PIN dots kept on a stack, so removal always takes the most recently added dot.
 * Each new dot plays its fill animation when added.
 */
package com.android.library.pinlockview.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import java.util.Stack

class Indicator @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(ctx, attrs, defStyleAttr) {
    private var dots: Stack<DotView> = Stack()

    fun addDot() {
        val dot = DotView(context)
        // dot size depends on the screen density
        var params = when (resources.displayMetrics.densityDpi) {
            120, 160 -> LayoutParams(15, 15)
            240, 320 -> LayoutParams(30, 30)
            480, 640 -> LayoutParams(45, 45)
            else -> LayoutParams(45, 45)
        }

        params.setMargins(10, 10, 10, 10)
        addView(dot, params)
        dot.setFilled(true)
        dots.push(dot)
    }

    fun removeDot() {
        // Does nothing when there are no dots.
        if (!dots.empty())
            removeView(dots.pop())
    }

    fun clear() {
        while (!dots.empty())
            removeDot()
    }
}
