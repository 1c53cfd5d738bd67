/*
 * Tests UnlockPatternActivity when it is started over another app. It also defines storedCells,
 * storePattern and waitForStoredKey, which EntryTest uses too. Each test resets the install and
 * writes the pattern key through the key DAO. overApp then starts the screen with the UNLOCK_APP
 * action and a package extra and waits until the screen's pattern field is filled. The tests cover
 * a correct unlock, a wrong attempt with its vibration, stealth mode, the settings button, and
 * leaving by back.
 */
package sparrow.peter.applockapplicationlocker.lock

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Vibrator
import android.widget.TextView
import com.android.library.patternlockview.codec.PatternCodec
import com.android.library.patternlockview.view.PatternView
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import java.time.Duration
import kotlinx.coroutines.runBlocking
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
import org.robolectric.android.controller.ActivityController
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.database.AppDatabase
import sparrow.peter.applockapplicationlocker.database.Key
import sparrow.peter.applockapplicationlocker.drawPattern
import sparrow.peter.applockapplicationlocker.freshInstall
import sparrow.peter.applockapplicationlocker.idleUntil
import sparrow.peter.applockapplicationlocker.installHome
import sparrow.peter.applockapplicationlocker.settings.LockSettingsActivity
import sparrow.peter.applockapplicationlocker.ui.ExitActivity
import sparrow.peter.applockapplicationlocker.util.AppPrefs

/**
 * Five dots as (row, column) pairs. Reversed, they make a pattern that does not match.
 */
val storedCells = arrayOf(0 to 0, 0 to 1, 0 to 2, 1 to 1, 2 to 1)

/** Stores [storedCells] as the "pattern" key, as the entry screen does after the pattern is set. */
fun storePattern() = runBlocking {
    AppDatabase.getDatabase(app).keyDao()
        .insertKey(Key("pattern", PatternCodec.hashPattern(storedCells.map { PatternView.Cell.of(it.first, it.second) })))
}

/** Waits until the screen has read the stored key from the database. */
fun waitForStoredKey(screen: UnlockPatternActivity) =
    idleUntil { UnlockPatternActivity::class.java.getDeclaredField("pattern").apply { isAccessible = true }.get(screen) != null }

@RunWith(RobolectricTestRunner::class)
class UnlockPatternTest {
    @Before
    fun setUp() {
        freshInstall()
        storePattern()
    }

    /** The screen as LockService.launchUnlockActivity starts it over a locked app. */
    private fun overApp(): ActivityController<UnlockPatternActivity> {
        // The package named in the extra is the app the screen is shown over.
        val intent = Intent(app, UnlockPatternActivity::class.java).setAction("android.intent.action.UNLOCK_APP")
            .putExtra("android.intent.extra.PACKAGE", "com.android.settings")
        return Robolectric.buildActivity(UnlockPatternActivity::class.java, intent).setup().also { waitForStoredKey(it.get()) }
    }

    private val Activity.view get() = findViewById<PatternView>(R.id.pattern_view)

    @Test
    fun theStoredPatternUnlocksAndRecordsTheTime() {
        val screen = overApp().get()
        // Taken before drawing, so a time the unlock records must be at least this value.
        val before = System.currentTimeMillis()
        drawPattern(screen.view, *storedCells)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(AppPrefs.lastTimeVerified >= before)
    }

    @Test
    fun aWrongPatternIsShownWrongClearedAfterTwoSecondsAndVibratesOnlyWhenOn() {
        val screen = overApp().get()
        val vibrator = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        drawPattern(screen.view, *storedCells.reversedArray())
        assertFalse(screen.isFinishing)
        assertEquals(screen.getString(R.string.lockscreen_pattern_wrong), screen.findViewById<TextView>(R.id.message_text).text.toString())
        assertEquals(PatternView.DisplayMode.Wrong, screen.view.displayMode)
        // A wrong pattern vibrates for 500 ms while vibration is on, as it is at this point.
        assertEquals(500L, vibrator.milliseconds)
        // Two seconds of looper time clear the pattern, and by then the vibration has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(screen.view.pattern.isEmpty())
        assertFalse(vibrator.isVibrating)

        // Vibration is switched off under the literal key, and commit writes it before the next
        // wrong drawing, which must not vibrate.
        AppPrefs.prefs.edit().putBoolean("enable_vibration", false).commit()
        drawPattern(screen.view, *storedCells.reversedArray())
        assertFalse(vibrator.isVibrating)
    }

    @Test
    fun hidePatternPutsTheViewInStealthMode() {
        AppPrefs.prefs.edit().putBoolean(app.getString(R.string.key_hide_pattern), true).commit()
        val view = overApp().get().view
        // The private field is read by reflection to confirm the hide-pattern preference put the
        // view into stealth mode.
        assertTrue(PatternView::class.java.getDeclaredField("inStealthMode").apply { isAccessible = true }.getBoolean(view))
    }

    @Test
    fun theSettingsButtonOpensLockSettingsWithoutExiting() {
        val controller = overApp()
        controller.get().findViewById<android.view.View>(R.id.btn_settings).performClick()
        // Pausing mimics leaving for settings. Only LockSettingsActivity may be started, so no
        // exit screen follows.
        controller.pause()
        assertEquals(LockSettingsActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component?.className)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun overAnAppBackGoesHomeAndLeavingStartsExit() {
        val home = installHome()
        val controller = overApp()
        controller.get().onBackPressed()
        // Back starts an intent that resolves to the home activity that installHome registered.
        assertEquals(home, shadowOf(controller.get()).nextStartedActivity.resolveActivity(app.packageManager))
        // Once the screen is paused after going home, its next start is ExitActivity.
        controller.pause()
        assertEquals(ExitActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component?.className)
    }
}
