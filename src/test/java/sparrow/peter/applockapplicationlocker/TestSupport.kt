package sparrow.peter.applockapplicationlocker

import android.app.Activity
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.view.MotionEvent
import com.android.library.patternlockview.view.PatternView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import sparrow.peter.applockapplicationlocker.database.AppDatabase
import sparrow.peter.applockapplicationlocker.database.PackageRepository
import sparrow.peter.applockapplicationlocker.util.AppPrefs

/** Runs the main looper until [done] holds; Room and coroutines answer from their own threads. */
fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "condition not reached in $timeoutMs ms" }
        Thread.sleep(10)
    }
}

/** Drags a finger through the centres of the given (row, column) cells. */
fun drawPattern(view: PatternView, vararg cells: Pair<Int, Int>) {
    val cellW = (view.width - view.paddingLeft - view.paddingRight) / 3f
    val cellH = (view.height - view.paddingTop - view.paddingBottom) / 3f
    check(cellW > 0 && cellH > 0) { "pattern view is not laid out" }
    val points = cells.map { (r, c) -> view.paddingLeft + (c + 0.5f) * cellW to view.paddingTop + (r + 0.5f) * cellH }
    val down = SystemClock.uptimeMillis()
    fun send(action: Int, p: Pair<Float, Float>) =
        MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p.first, p.second, 0).also {
            view.dispatchTouchEvent(it)
            it.recycle()
        }
    send(MotionEvent.ACTION_DOWN, points.first())
    points.drop(1).forEach { send(MotionEvent.ACTION_MOVE, it) }
    send(MotionEvent.ACTION_UP, points.last())
}

/** Starts the activity that [from] asked for last, as Android would. */
fun <T : Activity> startNext(from: Activity, cls: Class<T>): ActivityController<T> {
    val intent: Intent = shadowOf(from).nextStartedActivity ?: error("nothing was started")
    check(intent.component?.className == cls.name) { "started ${intent.component}, not ${cls.name}" }
    return Robolectric.buildActivity(cls, intent).setup()
}

/** The first column of each row that [sql] gives in the app's database. */
fun query(sql: String, vararg args: String): List<String?> =
    AppDatabase.getDatabase(app).query(sql, args).use { c ->
        List(c.count) { c.moveToPosition(it); c.getString(0) }
    }

fun storedKey(type: String): String? = query("SELECT Value FROM keys WHERE Type = ?", type).firstOrNull()

/**
 * Robolectric gives each test a new App and new files, but objects in statics outlive it: drop
 * the database singletons and the preferences' values so each test starts as a fresh install.
 */
fun freshInstall() {
    for ((cls, field) in listOf(AppDatabase::class.java to "INSTANCE", PackageRepository::class.java to "instance")) {
        cls.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
    AppPrefs.prefs.edit().clear().commit()
}

/** Installs an app, with a launcher activity unless [launcher] is false. */
fun installApp(pkg: String, label: String, system: Boolean = false, launcher: Boolean = true) {
    val pm = shadowOf(app.packageManager)
    val info = ApplicationInfo().also {
        it.packageName = pkg
        it.nonLocalizedLabel = label
        if (system) it.flags = ApplicationInfo.FLAG_SYSTEM
    }
    pm.installPackage(PackageInfo().also { it.packageName = pkg; it.applicationInfo = info })
    if (!launcher) return
    val main = ComponentName(pkg, "$pkg.Main")
    pm.addActivityIfNotPresent(main)
    pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
}

const val HOME = "com.example.home"

/** Registers a home screen, so that the home intent resolves as on a device (Robolectric has none). */
fun installHome(): ComponentName {
    val home = ComponentName(HOME, "$HOME.Home")
    shadowOf(app.packageManager).addActivityIfNotPresent(home).exported = true
    shadowOf(app.packageManager).addIntentFilterForActivity(home, IntentFilter(Intent.ACTION_MAIN).apply {
        addCategory(Intent.CATEGORY_HOME); addCategory(Intent.CATEGORY_DEFAULT)
    })
    return home
}

/** Sets this app's usage access (the app-ops mode that the user grants in the system settings). */
fun usageAccess(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
    .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, mode)
