/*
 * Drives the launcher EntryActivity through its branches. On a fresh install it opens
 * SetPatternActivity. With a stored pattern it asks UnlockPatternActivity for a result, and with
 * lock-this-app off it opens MainActivity directly. Robolectric only records started intents, so
 * each test reads the recorded intent, builds the next screen with startNext and passes that
 * screen's result back with receiveResult. The helpers launch and unlockThen follow the order this
 * needs: launch, wait for the start, open the screen, wait for the key, act, then return the
 * result.
 */
package sparrow.peter.applockapplicationlocker.lock

import android.os.Looper
import com.android.library.patternlockview.view.PatternView
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import org.junit.Assert.assertEquals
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
import sparrow.peter.applockapplicationlocker.drawPattern
import sparrow.peter.applockapplicationlocker.freshInstall
import sparrow.peter.applockapplicationlocker.idleUntil
import sparrow.peter.applockapplicationlocker.startNext
import sparrow.peter.applockapplicationlocker.storedKey
import sparrow.peter.applockapplicationlocker.ui.entrance.EntryActivity
import sparrow.peter.applockapplicationlocker.ui.main.MainActivity
import sparrow.peter.applockapplicationlocker.util.AppPrefs

/** The launcher, with a pattern stored unless the test says otherwise. */
@RunWith(RobolectricTestRunner::class)
class EntryTest {
    @Before
    fun setUp() = freshInstall()

    /**
     * The default controller uses the real launcher intent. A test passes its own controller when
     * it must pause the entry by hand later. idleUntil runs the looper until a start is recorded,
     * so callers can read it at once.
     */
    private fun launch(controller: ActivityController<EntryActivity> = Robolectric.buildActivity(EntryActivity::class.java,
        app.packageManager.getLaunchIntentForPackage(app.packageName))): EntryActivity {
        val entry = controller.setup().get()
        idleUntil { shadowOf(entry).peekNextStartedActivity() != null }
        return entry
    }

    /** Android pauses the finishing entry at once but stops it only once main is shown, mostly after the key is saved. */
    @Test
    fun theNewPatternSavedWhileTheFinishingEntryIsPausedOpensNoUnlockScreen() {
        // The controller is kept so the entry can be paused after main is started.
        val controller = Robolectric.buildActivity(EntryActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
        val entry = launch(controller)
        // The request intent is captured now because receiveResult must be given the intent the
        // entry started for result.
        val request = shadowOf(entry).peekNextStartedActivityForResult().intent
        val setPattern = startNext(entry, SetPatternActivity::class.java).get()
        // The first drawing records the pattern and the second confirms it, which finishes the set
        // screen with its result.
        repeat(2) { drawPattern(setPattern.findViewById(R.id.pattern_view), *storedCells) }
        shadowOf(entry).receiveResult(request, shadowOf(setPattern).resultCode, shadowOf(setPattern).resultIntent)
        startNext(entry, MainActivity::class.java)
        // Pausing here, with the key possibly not yet in the database, is the window under test.
        // If the paused entry reacted to the new key, it would start the unlock screen.
        controller.pause()
        idleUntil { storedKey("pattern") != null }
        Thread.sleep(300) // Room tells its observers from a background thread
        // Idling after the sleep delivers any observer callback that was posted back to the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle()
        // Nothing more may have been started, so in particular no UnlockPatternActivity for the
        // pattern just saved.
        assertNull(shadowOf(entry).nextStartedActivity)
    }

    /** Opens the unlock screen the entry asked for and hands its result back to the entry. */
    private fun unlockThen(entry: EntryActivity, action: (UnlockPatternActivity) -> Unit) {
        val request = shadowOf(entry).peekNextStartedActivityForResult().intent
        // The request must carry UNLOCK_MAIN, unlike the UNLOCK_APP action used when the screen
        // guards another package.
        assertEquals("android.intent.action.UNLOCK_MAIN", request.action)
        val screen = startNext(entry, UnlockPatternActivity::class.java).get()
        // The action runs only after the screen's private pattern field is filled, so it works on
        // a screen that holds the key.
        waitForStoredKey(screen)
        action(screen)
        // Every action given here must end the screen, whether by a correct pattern or by back,
        // before its result goes back to the entry.
        assertTrue(screen.isFinishing)
        shadowOf(entry).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    @Test
    fun lockedAppAsksForThePatternThenOpensMain() {
        storePattern()
        val entry = launch()
        unlockThen(entry) { drawPattern(it.findViewById<PatternView>(R.id.pattern_view), *storedCells) }
        // After a correct pattern the entry finishes itself, and MainActivity must be its next
        // start.
        assertTrue(entry.isFinishing)
        startNext(entry, MainActivity::class.java)
    }

    @Test
    fun backOnTheUnlockScreenEndsTheApp() {
        storePattern()
        val entry = launch()
        unlockThen(entry) { it.onBackPressed() }
        assertTrue(entry.isFinishing)
        // After back the entry finishes and starts nothing more, so the app closes.
        assertNull(shadowOf(entry).nextStartedActivity)
    }

    @Test
    fun withoutLockThisAppMainOpensDirectly() {
        storePattern()
        // commit, not apply, writes the preference before the entry reads it.
        AppPrefs.prefs.edit().putBoolean(app.getString(R.string.key_lock_this_app), false).commit()
        val entry = launch()
        assertEquals(MainActivity::class.java.name, shadowOf(entry).nextStartedActivity.component?.className)
        assertTrue(entry.isFinishing)
    }
}
