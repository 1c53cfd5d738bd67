/*
 * Context extensions that open store pages, email feedback, sharing and the home screen. Every
 * launch goes through startNewTask, which adds FLAG_ACTIVITY_NEW_TASK so that a context that isn't
 * an activity can start activities. It then starts the intent only if it resolves to an exported
 * activity and returns whether it did. Feedback and sharing wrap their intents in a system
 * chooser.
 */
package sparrow.peter.applockapplicationlocker.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R

// Intent utilities
fun Context.openDeveloperApps() {
    startNewTask(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")))
}

fun Context.sendFeedback(email: String, subject: String) {
    val intent = Intent(Intent.ACTION_SEND).apply {
        // The message/rfc822 type limits the chooser to apps that handle email.
        type = "message/rfc822"
        putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        putExtra(Intent.EXTRA_SUBJECT, subject)
    }
    startNewTask(Intent.createChooser(intent, resources.getString(R.string.chooser_title)))
}

val Context.appPackageName: String
    get() = packageName

val Context.packageManagerOf: PackageManager
    get() = packageManager

fun Context.goToHomeScreen() {
    try {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        // The result of startNewTask is ignored, and a SecurityException is swallowed, so failing
        // to reach the home screen never crashes the caller.
        startNewTask(intent)
    } catch (ignored: SecurityException) {
    }
}

fun Context.shareApp() {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=${appPackageName}")
    // The chooser is given an empty title.
    startNewTask(Intent.createChooser(intent, ""))
}

fun Context.startNewTask(intent: Intent): Boolean {
    // Adds the flag to the caller's own intent, so the passed object is changed even when nothing
    // starts.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    val exported = intent.resolveActivityInfo(packageManagerOf, intent.flags)?.exported ?: false
    return if (exported) {
        startActivity(intent)
        return true
    } else {
        return false
    }
}
