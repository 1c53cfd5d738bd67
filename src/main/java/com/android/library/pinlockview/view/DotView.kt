/*
 * Shows one PIN dot as two stacked child views, a filled one and an empty one, cross-faded by
 * changing their alpha. Two 300 ms animators are built once in the constructor and always run as a
 * pair: forward to fill the dot, reversed to empty it. Child views are found through a lazy id
 * cache.
 */
package com.android.library.pinlockview.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.android.library.pinlockview.R.layout as LayoutRes
import com.android.library.pinlockview.ViewIdResources

class DotView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(ctx, attrs, defStyleAttr) {
    private var fillAnimator: ObjectAnimator
    private var clearAnimator: ObjectAnimator

    init {
        LayoutInflater.from(ctx).inflate(LayoutRes.dot_view, this, true)
        findViewCached(ViewIdResources.selected).run { alpha = 0F }
        findViewCached(ViewIdResources.unselected).run { alpha = 1F }

        fillAnimator = ObjectAnimator.ofFloat(findViewCached(ViewIdResources.selected), "alpha", 0F, 1F)
        fillAnimator.duration = 300

        clearAnimator = ObjectAnimator.ofFloat(findViewCached(ViewIdResources.unselected), "alpha", 1F, 0F)
        clearAnimator.duration = 300
    }

    /**
     * Snaps both children to the starting state for the chosen direction and cancels any running
     * fade, then plays both animators. reverse() runs each animator from its end value back to its
     * start, so false fades the filled view out and the empty one in.
     */
    fun setFilled(fill: Boolean) {
        findViewCached(ViewIdResources.selected).run { alpha = if (fill) 0F else 1F }
        findViewCached(ViewIdResources.unselected).run { alpha = if (fill) 1F else 0F }
        fillAnimator.cancel()
        clearAnimator.cancel()

        if (fill) {
            fillAnimator.start()
            clearAnimator.start()
        } else {
            fillAnimator.reverse()
            clearAnimator.reverse()
        }
    }

    private var viewCache: HashMap<Int, View>? = null
    fun findViewCached(id: Int): View {
        (viewCache ?: HashMap<Int, View>().apply { viewCache = this })
                .run {
                    return this[id] ?: findViewById<View>(id).apply { this@run.put(id, this) }
                }
    }
}
