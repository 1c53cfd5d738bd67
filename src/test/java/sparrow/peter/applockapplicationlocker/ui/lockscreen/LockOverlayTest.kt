/*
 * Tests the lock overlays that LockService puts over a locked app, using the Device helper with
 * mail locked, a stored pattern and the PIN 2580. covering() sets the lock type, lets the service
 * cover mail and, for the pattern overlay, waits until it has loaded the stored pattern. The tests
 * draw patterns, type PINs, feed fingerprint results and press back. They then check the overlays
 * list, AppPrefs.lastTimeVerified, the vibration length, the media player state and the home
 * launch. tearDown removes the keystore provider and any overlay still attached, since the window
 * state is shared between tests.
 */
package sparrow.peter.applockapplicationlocker.ui.lockscreen

import android.app.AppOpsManager
import android.content.Context
import android.os.Looper
import android.os.Vibrator
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.android.library.patternlockview.view.PatternView
import com.android.library.pinlockview.hash.PinStore
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import java.security.Security
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import sparrow.peter.applockapplicationlocker.HOME
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.drawPattern
import sparrow.peter.applockapplicationlocker.freshInstall
import sparrow.peter.applockapplicationlocker.idleUntil
import sparrow.peter.applockapplicationlocker.installHome
import sparrow.peter.applockapplicationlocker.lock.StandInAndroidKeyStore
import sparrow.peter.applockapplicationlocker.lock.enrolledFinger
import sparrow.peter.applockapplicationlocker.lock.pinTitle
import sparrow.peter.applockapplicationlocker.lock.storePattern
import sparrow.peter.applockapplicationlocker.lock.storedCells
import sparrow.peter.applockapplicationlocker.lock.typePin
import sparrow.peter.applockapplicationlocker.services.Device
import sparrow.peter.applockapplicationlocker.services.overlays
import sparrow.peter.applockapplicationlocker.usageAccess
import sparrow.peter.applockapplicationlocker.util.AppPrefs

@RunWith(RobolectricTestRunner::class)
class LockOverlayTest {
    private val device = Device()
    /**
     * Every MediaPlayer created during a test, filled by the create listener set in setUp.
     */
    private val players = mutableListOf<ShadowMediaPlayer>()
    private val vibrator get() = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)

    @Before
    fun setUp() {
        freshInstall()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        installHome()
        usageAccess(AppOpsManager.MODE_ALLOWED)
        device.lock("com.example.mail")
        storePattern()
        PinStore.savePin(app, "2580")
    }

    @After
    fun tearDown() {
        Security.removeProvider(StandInAndroidKeyStore.NAME)
        // Posts the removal event so no overlay outlives this test.
        device.removeOverlays()
    }

    /** The overlay of [lockType] over mail, once it has read the stored pattern. */
    private fun covering(lockType: String): View {
        AppPrefs.prefs.edit().putString(app.getString(R.string.key_lock_type), lockType).commit()
        val overlay = device.cover("com.example.mail")
        // LockScreenView loads its stored pattern later; its private storedPattern field is read
        // by reflection until set, so a drawn pattern is compared against it.
        if (overlay is LockScreenView) idleUntil {
            LockScreenView::class.java.getDeclaredField("storedPattern").apply { isAccessible = true }.get(overlay) != null
        }
        return overlay
    }

    @Test
    fun theStoredPatternRemovesThePatternOverlayAndRecordsTheTime() {
        val overlay = covering("0")
        // Taken before drawing, so the recorded verification time must be at least this.
        val before = System.currentTimeMillis()
        drawPattern(overlay.findViewById(R.id.pattern_view), *storedCells)
        assertTrue(overlays().isEmpty())
        assertTrue(AppPrefs.lastTimeVerified >= before)
    }

    @Test
    fun aWrongPatternIsShownWrongWithFeedbackAndClearedAfterTwoSeconds() {
        val overlay = covering("0")
        val view = overlay.findViewById<PatternView>(R.id.pattern_view)
        // The stored cells in reverse order must be judged a wrong pattern.
        drawPattern(view, *storedCells.reversedArray())
        assertEquals(app.getString(R.string.lockscreen_pattern_wrong), overlay.findViewById<TextView>(R.id.message_text).text.toString())
        assertEquals(PatternView.DisplayMode.Wrong, view.displayMode)
        assertEquals(500L, vibrator.milliseconds)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.last().state)
        // After 2 s of looper time the drawing is cleared, but the overlay stays over mail and no
        // verification time is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(view.pattern.isEmpty())
        assertEquals(listOf(overlay), overlays())
        assertEquals(0L, AppPrefs.lastTimeVerified)
    }

    @Test
    fun theStoredPinRemovesThePinOverlayAWrongOneShowsInvalidForThreeSeconds() {
        val overlay = covering("1")
        // A wrong PIN keeps the overlay, vibrates 500 ms and shows the invalid title until 3 s of
        // looper time pass.
        overlay.typePin("2581")
        assertEquals(app.getString(R.string.lockpassword_invalid_pin), overlay.pinTitle)
        assertEquals(500L, vibrator.milliseconds)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(app.getString(R.string.restr_pin_enter_pin), overlay.pinTitle)

        // The stored PIN then removes the overlay and records a verification time.
        overlay.typePin("2580")
        assertTrue(overlays().isEmpty())
        assertTrue(AppPrefs.lastTimeVerified > 0)
    }

    @Test
    fun aRecognisedFingerRemovesThePinOverlay() {
        val fingerprints = enrolledFinger()
        covering("1")
        fingerprints.authenticationSucceeds()
        // One second of looper time lets the success be handled and the overlay removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(overlays().isEmpty())
    }

    @Test
    fun backGoesHomeAndRemovesEitherOverlay() {
        // Runs for the pattern overlay and then the PIN overlay; each must be removed before the
        // next covering() can add a fresh one.
        for (lockType in listOf("0", "1")) {
            val overlay = covering(lockType)
            for (action in intArrayOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP))
                overlay.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
            assertEquals(HOME, shadowOf(app).nextStartedActivity.resolveActivity(app.packageManager).packageName)
            assertTrue(overlays().isEmpty())
        }
    }
}
