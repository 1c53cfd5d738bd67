/*
 * Tests the two-step pattern screen as the launcher opens it on a fresh install. A first drawing
 * is recorded, and a second must match it. A match finishes the screen with RESULT_OK and the
 * pattern's hash in the pattern_sha1 extra. Before each test the launcher is built and its
 * recorded start becomes the screen; view and message are getters, so they always read that
 * current screen. Rejected drawings show a message and the Wrong display mode, and are cleared
 * after two seconds of main-looper time.
 */
package sparrow.peter.applockapplicationlocker.lock

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.android.library.patternlockview.codec.PatternCodec
import com.android.library.patternlockview.view.PatternView
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.drawPattern
import sparrow.peter.applockapplicationlocker.freshInstall
import sparrow.peter.applockapplicationlocker.idleUntil
import sparrow.peter.applockapplicationlocker.startNext
import sparrow.peter.applockapplicationlocker.ui.entrance.EntryActivity

@RunWith(RobolectricTestRunner::class)
class SetPatternTest {
    /**
     * Four cells, which these tests show is enough. The reverse of this array serves as a
     * confirmation that does not match.
     */
    private val first = arrayOf(0 to 0, 1 to 1, 2 to 2, 2 to 1)
    private lateinit var screen: SetPatternActivity
    private val view get() = screen.findViewById<PatternView>(R.id.pattern_view)
    private val message get() = screen.findViewById<TextView>(R.id.message_text).text.toString()

    /** The set-pattern screen as the launcher opens it on a fresh install. */
    @Before
    fun openFromLauncher() {
        freshInstall()
        val entry = Robolectric.buildActivity(EntryActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        // The launcher's start is awaited on the main looper before startNext can turn it into the
        // screen.
        idleUntil { shadowOf(entry).peekNextStartedActivity() != null }
        screen = startNext(entry, SetPatternActivity::class.java).get()
    }

    @Test
    fun drawingAndConfirmingEndsWithTheHash() {
        drawPattern(view, *first)
        // After the first drawing the screen asks for confirmation instead of finishing.
        assertEquals(screen.getString(R.string.lockpattern_need_to_confirm), message)
        drawPattern(view, *first)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The expected hash comes from the same codec and the same cells, so this checks that the
        // screen returns the hash of what was drawn.
        assertEquals(PatternCodec.hashPattern(first.map { PatternView.Cell.of(it.first, it.second) }),
            shadowOf(screen).resultIntent.getStringExtra("pattern_sha1"))
    }

    @Test
    fun threeDotsAreTooShortAndClearAfterTwoSecondsFourAreEnough() {
        drawPattern(view, 0 to 0, 0 to 1, 1 to 1)
        // The format argument 4 is the minimum length quoted in the message, and three dots fall
        // one short.
        assertEquals(screen.getString(R.string.lockpattern_recording_incorrect_too_short, 4), message)
        assertEquals(PatternView.DisplayMode.Wrong, view.displayMode)
        // Advancing two seconds of looper time runs the delayed clear of the rejected drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(view.pattern.isEmpty())
        // Four dots reach the minimum, so the screen moves on to confirmation.
        drawPattern(view, 0 to 0, 0 to 1, 1 to 1, 2 to 1)
        assertEquals(screen.getString(R.string.lockpattern_need_to_confirm), message)
    }

    @Test
    fun aDifferentConfirmationIsWrongAndStaysInConfirm() {
        drawPattern(view, *first)
        // The same dots in reverse order are a different pattern, so the confirmation fails.
        drawPattern(view, *first.reversedArray())
        assertEquals(screen.getString(R.string.lockscreen_pattern_wrong), message)
        assertFalse(screen.isFinishing)
        // After the clear the first pattern is still remembered, so drawing it once more confirms
        // and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(view.pattern.isEmpty())
        drawPattern(view, *first)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }
}
