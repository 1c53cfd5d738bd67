/*
 * Keeps only apps that AppUtils reports as launchable and for which AppUtils.isOwnApp is false.
 */
package sparrow.peter.applockapplicationlocker.ui.locker

import android.content.pm.ApplicationInfo
import sparrow.peter.applockapplicationlocker.util.AppUtils

internal object UserAppFilter {
    fun isEligible(info: ApplicationInfo): Boolean {
        return AppUtils.isLaunchable(info.packageName) && !AppUtils.isOwnApp(info)
    }
}
