/*
 * Exercises LockService, which covers locked apps with a lock overlay, through a Device helper
 * that plays the phone's part. Device inserts locked packages, appends MOVE_TO_FOREGROUND usage
 * events with rising timestamps, and advances the main looper in 200 ms steps so the service
 * polls. overlays() reads the views held by the window manager shadow. The tests check which
 * overlay appears for each lock type and when a recent verification or home in front suppresses or
 * removes it. They also cover the service's start, restart and stop, and how MainActivity, boot
 * and screen off start it. LockEvent(0) on the shared event bus removes overlays, and tearDown
 * posts it so no view stays attached into a later test.
 */
package sparrow.peter.applockapplicationlocker.services

import android.app.AppOpsManager
import android.app.Service
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.WindowManager
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowWindowManagerImpl
import sparrow.peter.applockapplicationlocker.HOME
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.database.AppDatabase
import sparrow.peter.applockapplicationlocker.database.Package
import sparrow.peter.applockapplicationlocker.freshInstall
import sparrow.peter.applockapplicationlocker.idleUntil
import sparrow.peter.applockapplicationlocker.installHome
import sparrow.peter.applockapplicationlocker.services.event.LockEvent
import sparrow.peter.applockapplicationlocker.services.event.getEventBus
import sparrow.peter.applockapplicationlocker.usageAccess
import sparrow.peter.applockapplicationlocker.ui.lockscreen.LockScreenView
import sparrow.peter.applockapplicationlocker.ui.lockscreen.LockView
import sparrow.peter.applockapplicationlocker.ui.main.MainActivity
import sparrow.peter.applockapplicationlocker.util.AppPrefs
import sparrow.peter.applockapplicationlocker.util.SystemUtils
import timber.log.Timber

/** The views that the app has added to the window manager (the lock overlays). */
fun overlays(): List<View> = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views

/** The device side of LockService: usage access, the foreground app and the service's 200 ms polls. */
class Device {
    /**
     * Starts a minute in the past and is pre-incremented for each event, so every added event is
     * one millisecond later than the one before and the order is kept.
     */
    private var eventTime = SystemUtils.currentTime - 60_000

    /**
     * Blocks until each package row is inserted, so the service sees the locked set from its first
     * poll.
     */
    fun lock(vararg pkgs: String) = runBlocking {
        pkgs.forEach { AppDatabase.getDatabase(app).packageDao().insertPackage(Package(it)) }
    }

    /**
     * Flags 0 and start id 1; a test can call startCommand again on the returned controller to
     * check a second start.
     */
    fun startService(): ServiceController<LockService> =
        Robolectric.buildService(LockService::class.java).create().startCommand(0, 1)

    /**
     * Lazy, so the first cover() starts the service and later calls reuse the same instance.
     */
    private val service by lazy { startService() }

    /** Runs the service (once) until [pkg], brought to the front after home, is covered. */
    fun cover(pkg: String): View {
        service
        // Each round brings home and then pkg forward, polling after each, so pkg is freshly in
        // front after another app; rounds repeat until the service has added an overlay.
        idleUntil { toFront(HOME); toFront(pkg); overlays().isNotEmpty() }
        // single() also fails unless exactly one overlay is attached.
        return overlays().single()
    }

    /** Moves [pkg] to the front and lets the service poll once. */
    fun toFront(pkg: String) {
        // The event goes into the shadow UsageStatsManager the service queries, stamped with the
        // next eventTime.
        shadowOf(app.getSystemService(UsageStatsManager::class.java))
            .addEvent(pkg, ++eventTime, UsageEvents.Event.MOVE_TO_FOREGROUND)
        poll()
    }

    /**
     * 200 ms of main-looper time, one poll step of the service.
     */
    fun poll() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /**
     * Removes the overlays as going home does and lets them detach: they and the event bus are
     * static, and one left attached would be removed in a later test's looper.
     */
    fun removeOverlays() {
        getEventBus().post(LockEvent(0))
        shadowOf(Looper.getMainLooper()).idle()
    }
}

@RunWith(RobolectricTestRunner::class)
class LockServiceTest {
    private val device = Device()
    private val homeEvents = mutableListOf<LockEvent>()

    /**
     * Subscribed on the event bus in setUp; only type-0 events are kept, so the home test can
     * count its posts.
     */
    @Subscribe
    fun onLockEvent(event: LockEvent) {
        if (event.type == 0) homeEvents += event
    }

    @Before
    fun setUp() {
        freshInstall()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        installHome()
        // Usage access is allowed by default; the no-access test switches it to MODE_IGNORED.
        usageAccess(AppOpsManager.MODE_ALLOWED)
        device.lock("com.example.mail", "com.example.bank")
        getEventBus().register(this)
    }

    @After
    fun tearDown() {
        // Unregistered before removeOverlays posts LockEvent(0), so that post is not delivered to
        // this test.
        getEventBus().unregister(this)
        device.removeOverlays()
    }

    @Test
    fun coversALockedAppWithThePatternOverlay() {
        val service = device.startService().get()
        // The service runs in the foreground, and its latest foreground notification must carry
        // the foreground_title string.
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(app.getString(R.string.foreground_title), shadowOf(notification).contentTitle)

        // notes is not locked; rounds bring it and then mail forward until an overlay appears,
        // which with no lock type set must be the pattern LockScreenView.
        idleUntil { device.toFront("com.example.notes"); device.toFront("com.example.mail"); overlays().isNotEmpty() }
        assertTrue(overlays().single() is LockScreenView)
    }

    @Test
    fun thePinLockTypeCoversWithThePinOverlayOneAtATime() {
        // Lock type "1" makes the service cover with a LockView instead.
        AppPrefs.prefs.edit().putString(app.getString(R.string.key_lock_type), "1").commit()
        val mail = device.cover("com.example.mail")
        assertTrue(mail is LockView)
        device.toFront("com.example.bank")
        // Bank coming forward replaces mail's overlay with a new view, and the list still holds
        // only one.
        assertNotSame(mail, overlays().single())
    }

    @Test
    fun theAppJustUnlockedOrStillInFrontIsNotCoveredAgain() {
        device.cover("com.example.mail")
        // The home event removes the overlay; mail is still in front, and the next poll must not
        // cover it again.
        getEventBus().post(LockEvent(0))
        device.poll()
        assertTrue(overlays().isEmpty())

        // A verification stamped now keeps bank uncovered when it comes forward.
        AppPrefs.lastTimeVerified = SystemUtils.currentTime
        device.toFront("com.example.bank")
        assertTrue(overlays().isEmpty())
        // With the verification moved 300 ms earlier, mail coming forward is covered again.
        AppPrefs.lastTimeVerified = SystemUtils.currentTime - 300
        device.toFront("com.example.mail")
        assertEquals(1, overlays().size)
    }

    @Test
    fun homeInFrontRemovesTheOverlayPostingOnce() {
        device.cover("com.example.mail")
        // Events from cover() are cleared; home in front across three polls must post exactly one
        // home event and remove the overlay.
        homeEvents.clear()
        device.toFront(HOME)
        device.poll()
        device.poll()
        assertEquals(1, homeEvents.size)
        assertTrue(overlays().isEmpty())
    }

    @Test
    fun startedTwiceItPollsOnceStoppedItPollsNoMoreAndKilledItAsksToBeStartedAgain() {
        var polls = 0
        // Counts log messages equal to the foreground package; the test expects one such message
        // for each 200 ms poll.
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                if (message == "com.example.notes") polls++
            }
        }
        Timber.plant(tree)
        try {
            // A second start with start id 2 must not add a second poll loop, so one poll step
            // still logs once.
            val service = device.startService().startCommand(0, 2)
            device.toFront("com.example.notes")
            polls = 0
            device.poll()
            assertEquals(1, polls)
            // After destroy() a further poll step logs nothing.
            service.destroy()
            device.poll()
            assertEquals(1, polls)
        } finally {
            // Uprooted in finally so the counting tree is not left planted if an assertion fails.
            Timber.uproot(tree)
        }
        val restarted = Robolectric.buildService(LockService::class.java).create()
        // Given a null intent, as Android does when restarting a killed sticky service, a fresh
        // instance must answer START_STICKY.
        assertEquals(Service.START_STICKY, restarted.get().onStartCommand(null, 0, 1))
        restarted.destroy()
    }

    @Test
    fun withoutUsageAccessNothingIsCovered() {
        // MODE_IGNORED denies usage access, so mail coming forward after notes must leave no
        // overlay.
        usageAccess(AppOpsManager.MODE_IGNORED)
        device.startService()
        device.toFront("com.example.notes")
        device.toFront("com.example.mail")
        assertTrue(overlays().isEmpty())
    }

    @Test
    fun startedByMainAndOnBootAndScreenOffGoesHome() {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        // Creating MainActivity starts LockService.
        assertEquals(LockService::class.java.name, shadowOf(main).nextStartedService.component?.className)

        // A boot-completed broadcast must start the service as well once the looper has run the
        // receiver.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idleUntil { true }
        assertEquals(LockService::class.java.name, shadowOf(app).nextStartedService.component?.className)

        device.startService()
        // With the service running, screen off must send the user to the home app.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idleUntil { true }
        assertEquals(HOME, shadowOf(app).nextStartedActivity.resolveActivity(app.packageManager).packageName)
    }
}
