package sparrow.peter.applockapplicationlocker.usage

import android.annotation.TargetApi
import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import android.os.Process
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.util.SystemUtils
import sparrow.peter.applockapplicationlocker.utils.appPackageName
import sparrow.peter.applockapplicationlocker.utils.isLollipopOrNewer

/**
 * Helpers for finding the package of the app currently in the foreground.
 */
object ForegroundAppDetector {
    /**
     * Returns the package of the last app moved to the foreground during the last hour,
     * or an empty string if usage stats access is missing or no such event was found.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @JvmStatic
    fun getForegroundAppFromUsage(): String {
        // An empty string is the result for "unknown" on every path, so callers test for empty,
        // not null.
        var app = ""

        if (!hasUsageStatsAccess(sparrow.peter.applockapplicationlocker.app)) return app

        val events = queryUsageEvents()
        val event = UsageEvents.Event()
        // Each match replaces the previous one, so the result is the last foreground move in the
        // window.
        while (events.hasNextEvent()) {
            events.getNextEvent(event)
            if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                app = event.packageName
            }
        }
        return app
    }

    @JvmStatic
    fun getForegroundApp(): String {
        // Lollipop and newer read usage events; older releases read the running task list.
        return if (isLollipopOrNewer)
            getForegroundAppFromUsage() else getForegroundAppFromTasks()
    }

    @JvmStatic
    fun getForegroundAppFromTasks(): String {
        val activityManager =
            (app.getSystemService(Context.ACTIVITY_SERVICE)) as ActivityManager
        val appList = activityManager.getRunningTasks(1)
        // Asks only for the top task and returns an empty string when the list or its top activity
        // is null.
        return appList?.get(0)?.topActivity?.packageName ?: ""
    }

    /**
     * Usage events of the last hour.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @JvmStatic
    fun queryUsageEvents(): UsageEvents {
        val endTime = SystemUtils.currentTime
        // 1000 * 3600 ms is one hour, so an endTime of 7,200,000 gives 3,600,000.
        val beginTime = endTime - 1000 * 3600
        val usageStatsManager =
            (app.getSystemService(Context.USAGE_STATS_SERVICE)) as UsageStatsManager
        return usageStatsManager.queryEvents(beginTime, endTime)
    }

    /**
     * Checks whether the user has granted usage stats access to this app.
     *
     * @param ctx the context that will query for the permission
     * @return true if was granted, false otherwise
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @JvmStatic
    fun hasUsageStatsAccess(ctx: Context): Boolean {
        val appOps =
            (app.getSystemService(Context.APP_OPS_SERVICE)) as AppOpsManager
        val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
            ctx.appPackageName
        )
        // Only MODE_ALLOWED counts as granted; every other mode returns false.
        return mode == AppOpsManager.MODE_ALLOWED
    }
}
