/*
 * Reads system facts through the application context: the package of the default home screen, and
 * the wall clock in milliseconds.
 */
package sparrow.peter.applockapplicationlocker.util

import android.content.Intent
import android.content.pm.PackageManager
import com.crashlytics.android.Crashlytics
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.utils.packageManagerOf

object SystemUtils {

    val homePackageName: String?
        get() {
            val homeScreenIntent = Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_HOME)
            var homePackage: String? = null
            try {
                // MATCH_DEFAULT_ONLY limits resolution to default-category activities. Any
                // exception is logged and the property yields null, as it also does when nothing
                // resolves.
                val resolvedPackage = app.packageManagerOf.resolveActivity(homeScreenIntent, PackageManager.MATCH_DEFAULT_ONLY)
                homePackage = resolvedPackage?.activityInfo?.packageName
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }
            return homePackage
        }

    val currentTime: Long
        get() = System.currentTimeMillis()

}
