/*
 * Helpers for installed packages, a blurred dialog and device vibration, all using the application
 * context. Package lookups go through packageManagerOf. Icon-loading failures are logged to
 * Crashlytics and replaced by the app's own launcher icon rather than passed on.
 */
package sparrow.peter.applockapplicationlocker.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import com.crashlytics.android.Crashlytics
import androidx.core.content.ContextCompat
import rsblur.dialog.core.builder.RSBlurDialog
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.utils.packageManagerOf
import timber.log.Timber

object AppUtils {

    fun getAppIcon(pkg: String): Drawable {
        // Both an unknown package and running out of memory fall back to this app's launcher icon;
        // the OutOfMemoryError branch also requests garbage collection first.
        try {
            return app.packageManagerOf.getApplicationIcon(pkg)
        } catch (e: PackageManager.NameNotFoundException) {
            Crashlytics.logException(e)
            return ContextCompat.getDrawable(app, R.mipmap.ic_launcher)!!
        } catch (e: OutOfMemoryError) {
            Crashlytics.logException(e)
            System.gc()
            return ContextCompat.getDrawable(app, R.mipmap.ic_launcher)!!
        }
    }

    fun isLaunchable(packageName: String) : Boolean {
        val pm = app.packageManagerOf
        val intent = pm.getLaunchIntentForPackage(packageName)
        // An app counts as not launchable if it has no launch intent, or if its intent lacks the
        // launcher category.
        return intent?.hasCategory(Intent.CATEGORY_LAUNCHER) ?: false
    }

    fun isSystemApp(ai: ApplicationInfo): Boolean {
        return ai.flags and ApplicationInfo.FLAG_SYSTEM != 0
    }

    fun isOwnApp(ai: ApplicationInfo): Boolean {
        return app.packageName == ai.packageName
    }

    fun showDialog(activity: Activity?, strength: Float = 3f, radius: Int = 2) {
        // A null activity shows nothing.
        if (activity != null) {
            RSBlurDialog(activity).apply {
                blur(strength)
                corner(radius)
            }.build().show()
        }
    }

    fun vibrate(duration: Long) {
        //This will set the device to vibrate for amount of time in milliseconds passed to the function
        Timber.d("duration="+duration)
        // VibrationEffect exists from API 26 (O) on; older devices use the deprecated call that
        // takes only a duration.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            (app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
        else
            (app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(duration)
    }
}
