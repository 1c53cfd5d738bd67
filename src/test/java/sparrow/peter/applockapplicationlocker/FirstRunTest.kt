/*
 * Walks a fresh install from the launcher activity, through pattern setup, to the main screen.
 * EntryActivity starts SetPatternActivity for a result. The test draws the same four-cell pattern
 * twice in that activity. It then hands the result back to the entry activity by hand, starts the
 * main screen the entry activity asks for, and waits until the database holds the pattern's hash.
 */
package sparrow.peter.applockapplicationlocker

import android.content.Intent
import com.android.library.patternlockview.codec.PatternCodec
import com.android.library.patternlockview.view.PatternView
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sparrow.peter.applockapplicationlocker.lock.SetPatternActivity
import sparrow.peter.applockapplicationlocker.ui.entrance.EntryActivity
import sparrow.peter.applockapplicationlocker.ui.main.MainActivity

@RunWith(RobolectricTestRunner::class)
class FirstRunTest {
    @Before
    fun setUp() = freshInstall()

    @Test
    fun launcherSetsUpPatternThenOpensMain() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val entryController = Robolectric.buildActivity(EntryActivity::class.java, launch).setup()
        val entry = entryController.get()
        // The request may appear only after work on other threads, so the looper runs until it
        // does. Its intent is kept so that receiveResult can match the result to it.
        idleUntil { shadowOf(entry).peekNextStartedActivityForResult() != null }
        val request = shadowOf(entry).peekNextStartedActivityForResult().intent

        val setPattern = startNext(entry, SetPatternActivity::class.java).get()
        val view = setPattern.findViewById<PatternView>(R.id.pattern_view)
        val cells = arrayOf(0 to 0, 0 to 1, 0 to 2, 1 to 2)
        drawPattern(view, *cells)
        drawPattern(view, *cells)
        idleUntil { setPattern.isFinishing }

        // Robolectric does not deliver results between separately built activities, so the code
        // and intent recorded on the finishing activity are passed on explicitly.
        val result = shadowOf(setPattern)
        shadowOf(entry).receiveResult(request, result.resultCode, result.resultIntent)
        assertTrue(entry.isFinishing)
        val main = startNext(entry, MainActivity::class.java).get()
        entryController.pause().stop().destroy()
        val hash = PatternCodec.hashPattern(cells.map { PatternView.Cell.of(it.first, it.second) })
        // The stored key may be written after the main screen opens, so the test polls until it
        // equals the hash of the same cells.
        idleUntil { storedKey("pattern") == hash }
        assertNotNull(main.findViewById(R.id.recycler_view))
    }
}
