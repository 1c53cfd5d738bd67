/*
 * Drives UnlockPinActivity under Robolectric against the PIN 2580 saved in setUp. It is reached
 * two ways: through EntryActivity when the lock type is "1", and opened directly with the unlock
 * action and a package extra, the way a guarded app launch does. The tests type PINs, click
 * settings, dispatch back keys and feed fingerprint outcomes. They then read the activity's
 * result, AppPrefs.lastTimeVerified, the vibrator and media player shadows, and the intents it
 * started. A correct PIN or a recognised finger finishes the screen with RESULT_OK, while a wrong
 * PIN keeps it open, gives feedback and restores the prompt title after a delay.
 */
package sparrow.peter.applockapplicationlocker.lock

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Vibrator
import android.view.KeyEvent
import android.view.View
import com.android.library.pinlockview.hash.PinStore
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import java.security.Security
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.database.AppDatabase
import sparrow.peter.applockapplicationlocker.database.Key
import sparrow.peter.applockapplicationlocker.freshInstall
import sparrow.peter.applockapplicationlocker.idleUntil
import sparrow.peter.applockapplicationlocker.installHome
import sparrow.peter.applockapplicationlocker.settings.LockSettingsActivity
import sparrow.peter.applockapplicationlocker.startNext
import sparrow.peter.applockapplicationlocker.ui.ExitActivity
import sparrow.peter.applockapplicationlocker.ui.entrance.EntryActivity
import sparrow.peter.applockapplicationlocker.ui.main.MainActivity
import sparrow.peter.applockapplicationlocker.util.AppPrefs

@RunWith(RobolectricTestRunner::class)
class UnlockPinTest {
    @Before
    fun setUp() {
        freshInstall()
        // Each test starts with this PIN stored, so "2580" unlocks and "2581", one digit off, is a
        // wrong PIN.
        PinStore.savePin(app, "2580")
    }

    @After
    fun tearDown() {
        // Drops the security provider registered under StandInAndroidKeyStore.NAME, so a provider
        // added during one test is not still installed when the next begins.
        Security.removeProvider(StandInAndroidKeyStore.NAME)
    }

    // as LockService asks for the PIN before another app opens
    private fun guarding() = Robolectric.buildActivity(
        UnlockPinActivity::class.java,
        Intent(app, UnlockPinActivity::class.java).setAction("android.intent.action.UNLOCK_APP")
            .putExtra("android.intent.extra.PACKAGE", "com.example.locked"),
    ).setup()

    /**
     * A getter, so each read shadows the vibrator of the current test's application; milliseconds
     * is the vibration length the code under test requested.
     */
    private val vibrator get() = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)

    @Test
    fun entryWithPinLockAsksForThePinThenOpensMain() {
        // Lock type "1" selects the PIN screen, and a stored "pattern" key is inserted before
        // EntryActivity is created; with both in place the entry screen goes on to request
        // UnlockPinActivity.
        AppPrefs.prefs.edit().putString(app.getString(R.string.key_lock_type), "1").commit()
        runBlocking { AppDatabase.getDatabase(app).keyDao().insertKey(Key("pattern", "x")) }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val entry = Robolectric.buildActivity(EntryActivity::class.java, launch).setup().get()
        // The entry screen may request the unlock screen only after background work, so the looper
        // runs until a started-for-result intent appears; that request is kept to return the
        // result later.
        idleUntil { shadowOf(entry).peekNextStartedActivityForResult() != null }
        val request = shadowOf(entry).peekNextStartedActivityForResult().intent

        val unlock = startNext(entry, UnlockPinActivity::class.java).get()
        unlock.typePin("2580")
        assertTrue(unlock.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).resultCode)
        assertTrue(AppPrefs.lastTimeVerified > 0)

        // Delivers the unlock screen's result back to EntryActivity as the framework would; on
        // RESULT_OK the next screen the entry starts must be MainActivity.
        shadowOf(entry).receiveResult(request, shadowOf(unlock).resultCode, shadowOf(unlock).resultIntent)
        startNext(entry, MainActivity::class.java)
    }

    @Test
    fun wrongPinShowsInvalidTitleGivesFeedbackAndResets() {
        val players = mutableListOf<ShadowMediaPlayer>()
        // Every data source gets empty media info so shadow players can prepare and start, and
        // each player created is collected to check the failure sound.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        val unlock = guarding().get()
        unlock.typePin("2581")
        assertFalse(unlock.isFinishing)
        assertEquals(app.getString(R.string.lockpassword_invalid_pin), unlock.pinTitle)
        // A failed attempt vibrates for 500 ms, starts exactly one player and leaves
        // lastTimeVerified at 0.
        assertEquals(500L, vibrator.milliseconds)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
        assertEquals(0L, AppPrefs.lastTimeVerified)
        // After 3 s of main-looper time the invalid-PIN title reverts to the enter-PIN prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(app.getString(R.string.restr_pin_enter_pin), unlock.pinTitle)
    }

    @Test
    fun guardingAnAppSettingsBackAndLeavingAsOnThePatternScreen() {
        val home = installHome()
        val controller = guarding()
        val unlock = controller.get()
        val shadow = shadowOf(unlock)

        unlock.findViewById<View>(R.id.btn_settings).performClick()
        // Settings opens LockSettingsActivity, and the pause that follows must start nothing more,
        // so going to settings is not treated as leaving the lock screen.
        assertEquals(LockSettingsActivity::class.java.name, shadow.nextStartedActivity.component?.className)
        controller.pause()
        assertNull(shadow.nextStartedActivity)

        controller.resume()
        // Back is sent as a down then an up event and must start the home app that installHome
        // registered.
        for (action in intArrayOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP))
            unlock.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        assertEquals(home.packageName, shadow.nextStartedActivity.resolveActivity(app.packageManager).packageName)

        // A pause after going home starts ExitActivity.
        controller.pause()
        assertEquals(ExitActivity::class.java.name, shadow.nextStartedActivity.component?.className)
    }

    @Test
    fun recognisedFingerUnlocksUnrecognisedOneCountsAsFailedTry() {
        val fingerprints = enrolledFinger()
        val unlock = guarding().get()

        // An unrecognised finger shows the not-recognised toast and vibrates 500 ms, but the
        // screen stays open.
        fingerprints.authenticationFails()
        assertEquals(app.getString(R.string.biometric_not_recognized), ShadowToast.getTextOfLatestToast())
        assertEquals(500L, vibrator.milliseconds)
        assertFalse(unlock.isFinishing)

        fingerprints.authenticationSucceeds()
        // The success is handled through the main looper, so one second of looper time runs before
        // the result is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(unlock.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).resultCode)
    }
}
