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
import kit.resources.DrawableResources
import kit.services.SystemServices
import logging.core.Logger
import rsblur.dialog.core.builder.RSBlurDialog
import sparrow.peter.applockapplicationlocker.ApplicationHolder
import sparrow.peter.applockapplicationlocker.utils.ContextIntents

object AppUtils {

    /**
     * Falls back to the launcher icon when the package is missing or its icon runs out of memory,
     * so callers always get a drawable.
     */
    fun getAppIcon(pkg: String): Drawable {
        try {
            return ContextIntents.getPackageManagerOf(ApplicationHolder.app).getApplicationIcon(pkg)
        } catch (e: PackageManager.NameNotFoundException) {
            Crashlytics.logException(e)
            return DrawableResources.drawable(ApplicationHolder.app, R.mipmap.ic_launcher)!!
        } catch (e: OutOfMemoryError) {
            Crashlytics.logException(e)
            // Asks for a collection before loading the fallback icon after an out-of-memory error.
            System.gc()
            return DrawableResources.drawable(ApplicationHolder.app, R.mipmap.ic_launcher)!!
        }
    }

    fun isLaunchable(packageName: String) : Boolean {
        val pm = ContextIntents.getPackageManagerOf(ApplicationHolder.app)
        val intent = pm.getLaunchIntentForPackage(packageName)
        // A package with no launch intent, or one without the launcher category, counts as not
        // launchable.
        return intent?.hasCategory(Intent.CATEGORY_LAUNCHER) ?: false
    }

    fun isSystemApp(ai: ApplicationInfo): Boolean {
        return ai.flags and ApplicationInfo.FLAG_SYSTEM != 0
    }

    fun isOwnApp(ai: ApplicationInfo): Boolean {
        return ApplicationHolder.app.packageName == ai.packageName
    }

    /**
     * Does nothing for a null activity. Strength and radius are passed to the blur dialog
     * unchanged.
     */
    fun showDialog(activity: Activity?, strenght: Float = 3f, radius: Int = 2) {
        if (activity != null) {
            RSBlurDialog(activity).apply {
                blur(strenght)
                corner(radius)
            }.build().show()
        }
    }

    fun vibrate2(duration: Long) {
        //This will set the device to vibrate for amount of time in milliseconds passed to the function
        Logger.debug("duration="+duration)
        // VibrationEffect exists only from API 26, so older devices use the duration-only call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            (SystemServices.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
        else
            (SystemServices.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(duration)
    }
}
