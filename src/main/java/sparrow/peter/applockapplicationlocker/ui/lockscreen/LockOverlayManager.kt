/*
 * Shows one full-screen lock view at a time on top of other apps through the WindowManager.
 * showLockView first removes every view still tracked in lockViews and then adds the new one. A
 * detach listener on each added view drops it from the list, whichever code removes it from the
 * window. All views share one LayoutParams object, whose window type is picked by OS level.
 */
package sparrow.peter.applockapplicationlocker.ui.lockscreen

import android.content.Context
import android.graphics.PixelFormat
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.crashlytics.android.Crashlytics
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.utils.isOreoOrNewer

object LockOverlayManager {
    /**
     * Holds the views this object has added; entries leave when the next showLockView clears them
     * or when their detach listener fires.
     */
    private val lockViews = ArrayList<View>()

    private fun overlayType(): Int =
        if (isOreoOrNewer) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        }

    /**
     * Built once and reused for every addView: the window fills the screen, is laid out over the
     * whole screen area, dims what lies behind it and has a transparent pixel format.
     */
    private val layoutParams = WindowManager.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
        overlayType(),
        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                or WindowManager.LayoutParams.FLAG_DIM_BEHIND,
        PixelFormat.TRANSPARENT
    )

    fun showLockView(lockView: View) {
        lockViews.forEach {
            // removeView throws for a view that is no longer attached, and runCatching keeps that
            // from stopping the call.
            runCatching {
                (app.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                    .removeView(it)
            }
        }
        lockViews.clear()
        lockView.addOnAttachStateChangeListener(OverlayDetachListener())
        lockViews.add(lockView)
        try {
            (app.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .addView(lockView, layoutParams)
        } catch (e: WindowManager.BadTokenException) {
            // The exception is only logged, so the view stays in lockViews without being attached
            // until the next showLockView clears the list.
            Crashlytics.logException(e)
        }
    }

    internal class OverlayDetachListener : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(v: View?) {
            lockViews.remove(v)
        }

        override fun onViewAttachedToWindow(v: View?) {
        }
    }
}
