/*
 * Speaks a short message to accessibility services on behalf of a view. On JELLY_BEAN and later it
 * uses the view's own announce call. On older platforms it builds a notification-state event by
 * hand and sends it, but only while the accessibility manager reports itself enabled.
 */
package com.android.library.patternlockview.codec

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

object AccessibilityHelper {
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @JvmStatic
    fun announce(view: View, announcement: CharSequence) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.announceForAccessibility(announcement)
        } else {
            // Older platforms: send the announcement as a raw accessibility event
            val accessibilityManager =
                view.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            // When no accessibility service is on, nothing is sent and the announcement is simply
            // dropped.
            if (accessibilityManager.isEnabled) {
                val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED)
                event.setSource(view)
                event.className = view.javaClass.name
                event.packageName = view.context.packageName
                event.isEnabled = view.isEnabled
                event.text.add(announcement)
                accessibilityManager.sendAccessibilityEvent(event)
            }
        }
    }
}
