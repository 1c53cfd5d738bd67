/*
 * Runs as a long-lived service that polls the foreground app every 200 ms and puts a lock screen
 * over apps on the locked list. onStartCommand sets up the database observers, the foreground
 * notification, the polling loop and a screen-off receiver, and onDestroy removes the loop and the
 * receiver. The packages observer copies the locked package names into a companion list, which the
 * loop reads through shouldLockPackage. shouldLockPackage also records each polled package in a
 * short history. A locked app is covered by an overlay view on Android 10 and newer and by an
 * unlock activity before that, and arriving at the home app posts a LockEvent.
 */
package sparrow.peter.applockapplicationlocker.services

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.Observer
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.database.AppDatabase
import sparrow.peter.applockapplicationlocker.database.Key
import sparrow.peter.applockapplicationlocker.database.Package
import sparrow.peter.applockapplicationlocker.lock.UnlockPatternActivity
import sparrow.peter.applockapplicationlocker.lock.UnlockPinActivity
import sparrow.peter.applockapplicationlocker.services.event.EventPoster
import sparrow.peter.applockapplicationlocker.services.event.LockEvent
import sparrow.peter.applockapplicationlocker.services.receiver.ScreenOffReceiver
import sparrow.peter.applockapplicationlocker.ui.entrance.EntryActivity
import sparrow.peter.applockapplicationlocker.ui.lockscreen.LockOverlayManager
import sparrow.peter.applockapplicationlocker.ui.lockscreen.LockScreenView
import sparrow.peter.applockapplicationlocker.ui.lockscreen.LockView
import sparrow.peter.applockapplicationlocker.util.AppPrefs
import sparrow.peter.applockapplicationlocker.util.AppUtils
import sparrow.peter.applockapplicationlocker.util.FixedSizeQueue
import sparrow.peter.applockapplicationlocker.util.SystemUtils
import sparrow.peter.applockapplicationlocker.usage.ForegroundAppDetector
import sparrow.peter.applockapplicationlocker.utils.isAndroid10OrNewer
import sparrow.peter.applockapplicationlocker.utils.isOreoOrNewer
import timber.log.Timber

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class LockService : LifecycleService() {

    private lateinit var database: AppDatabase


    private val screenOffReceiver = ScreenOffReceiver()
    /**
     * History of polled packages: each poll pushes one entry in shouldLockPackage, and both checks
     * read index size - 2 to compare with the previous poll.
     */
    private val recentPackages = FixedSizeQueue(10, "")
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * service.
     */
    private val handler = Handler()
    private val monitorTask = object : Runnable {
        override fun run() {
            @Suppress("DEPRECATION")
            handler.postDelayed(this, 200)

            val pkg = ForegroundAppDetector.getForegroundApp()
            Timber.d(if (pkg.isBlank()) "blank" else pkg)

            // shouldLockPackage is evaluated on every poll, even for a blank result, because it is
            // what pushes pkg into recentPackages; the home branch below depends on that.
            if (shouldLockPackage(pkg)) {
                Timber.d("running: $pkg")

                if (isAndroid10OrNewer) {
                    showIconOverlay(pkg)
                } else {
                    launchUnlockActivity(pkg)
                }
            } else if (pkg == SystemUtils.homePackageName) {
                // pkg has already been pushed, so this compares it with the entry behind it;
                // staying on home for many polls posts LockEvent(0) only on the first of them.
                if (recentPackages[recentPackages.size - 2] != pkg) {
                    EventPoster.post(LockEvent(0))
                }
            }
        }
    }

    private fun launchUnlockActivity(pkg: String) {
        // lock type "0" is the pattern lock, anything else the PIN lock
        val clazz: Class<*> = when (AppPrefs.lockType) {
            "0" -> UnlockPatternActivity::class.java
            else -> UnlockPinActivity::class.java
        }
        // The action and extra name the package being unlocked; NEW_TASK is needed to start an
        // activity from a service context, and CLEAR_TASK clears any existing task for that
        // activity first.
        val intent = Intent(this, clazz)
        intent.action = "android.intent.action.UNLOCK_APP"
        intent.putExtra("android.intent.extra.PACKAGE", pkg)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        sendPendingIntent(intent)
    }

    private fun showIconOverlay(pkg: String) {
        val view: FrameLayout = when (AppPrefs.lockType) {
            "0" -> LockScreenView(app).apply {
                icon = AppUtils.getAppIcon(pkg)
            }
            else -> LockView(app).apply {
                icon = AppUtils.getAppIcon(pkg)
            }
        }
        LockOverlayManager.showLockView(view)
    }

    private fun sendPendingIntent(intent: Intent) {
        try {
            // FLAG_ONE_SHOT allows this PendingIntent to be sent only once; a cancelled send is
            // only logged, and no lock screen appears on that poll.
            val pendingIntent = PendingIntent.getActivity(app,
                    0, intent, PendingIntent.FLAG_ONE_SHOT)
            pendingIntent.send()
        } catch (e: PendingIntent.CanceledException) {
            e.printStackTrace()
        }
    }

    private fun createForegroundNotification(): Notification {
        val channelId = ""
        // IMPORTANCE_NONE keeps this channel's notifications out of the shade; this method is
        // called only on Oreo and newer, where NotificationChannel exists.
        val notificationChannel = NotificationChannel(channelId, "notification",
                NotificationManager.IMPORTANCE_NONE)
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(notificationChannel)
        val notification = Notification.Builder(app, channelId)
                .setSmallIcon(R.drawable.ic_stat_verified)
                .setContentTitle(resources.getString(R.string.foreground_title))
                .setContentIntent(PendingIntent.getActivity(app, 0,
                        Intent(this, EntryActivity::class.java)
                        .also { it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                        .also { it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK) }, 0))
                .setColor(Color.GREEN)
                .build()

        return notification
    }

    /*
     * Should lock the package if it matches the following conditions.
     * 1. should be a monitored package.
     * 2. should not be the last package (which have been verified).
     * 3. should not in a grace period of last verification time.
     * We must put this pkg in the pkg queue before matching other conditions.
     */
    private fun shouldLockPackage(pkg: String): Boolean {
        // Pushed before any check, so the history records every polled package, whether blank,
        // locked or not.
        recentPackages.push(pkg)
        if (lockedPackages.contains(pkg)) {
            // Staying in the same locked app across polls gives pkg == lastPackage, so the lock
            // fires once on entry rather than every 200 ms.
            val lastPackage = recentPackages[recentPackages.size - 2]
            // Example: with lastTimeVerified at 1000, a reading of 1299 gives 299 and no lock,
            // while 1300 gives 300 and locks; the unit is the one SystemUtils.currentTime and
            // AppPrefs share.
            if (pkg != lastPackage && SystemUtils.currentTime - AppPrefs.lastTimeVerified >= 300)
                return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The loop reposts itself, so it runs on after the service unless it is removed here.
        handler.removeCallbacks(monitorTask)
        runCatching { unregisterReceiver(screenOffReceiver) }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        database = AppDatabase.getDatabase(app)
        // Both observers are bound to this service's lifecycle, so LiveData stops delivering to
        // them once the service is destroyed.
        database.packageDao().observePackages().observe(this, PackagesObserver)
        database.keyDao().observeKey("pattern").observe(this, PatternObserver)
        if (isOreoOrNewer) {
            // Follows the startForegroundService call made by BootReceiver on the same versions,
            // keeping the service in the foreground under notification id 1.
            startForeground(1, createForegroundNotification())
        }
        // A repeated start replaces the running loop instead of adding a second one.
        handler.removeCallbacks(monitorTask)
        handler.post(monitorTask)
        runCatching { registerReceiver(screenOffReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF)) }

        // Lets the system restart the service after it is killed and run this again with a null
        // intent, so the observers and the loop are set up again.
        return START_STICKY
    }

    companion object {
        /**
         * Volatile, so a list swapped in by updateLockedPackages is seen by the polling loop
         * whatever thread each runs on.
         */
        @Volatile
        private var lockedPackages = listOf<String>()
        fun updateLockedPackages(value: List<String>) {
            lockedPackages = value
        }

        fun notifyPackageChanged(pkg: String?) {
            LockService.onPackageChanged(pkg)
        }

        private fun onPackageChanged(pkg: String?) {
        }


    }

    /*
     * Observers
     */
    private object PackagesObserver : Observer<List<Package>> {
        override fun onChanged(packages: List<Package>) {
            // Only package names are kept, and the whole companion list is replaced on each
            // database change.
            updateLockedPackages(packages.map { it.pkgName })
        }
    }

    private object PatternObserver : Observer<Key?> {
        override fun onChanged(t: Key?) {
            notifyPackageChanged(t?.value)
        }
    }
}
