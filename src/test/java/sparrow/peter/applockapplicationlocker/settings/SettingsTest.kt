/*
 * Drives the preference screen of SettingsActivity and the LockSettingsActivity opened from an
 * unlock screen, tapping rows by title and following the screens they start for a result. The
 * tests pick PIN lock from the lock-type dialog, set or change a PIN or pattern after the current
 * one is confirmed, and fall back to pattern lock when no PIN exists or setup is cancelled. They
 * also check that switches write what AppPrefs reads, and cover feedback, the about dialog and the
 * ad slot. answer() hands a child screen's result back to the activity that requested it, and
 * idle() runs the main looper after each step so fragment and preference changes take effect.
 * setUp makes the screens share AppPrefs' SharedPreferences object, so a write on either side is
 * seen by the other.
 */
package sparrow.peter.applockapplicationlocker.settings

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import com.android.library.patternlockview.codec.PatternCodec
import com.android.library.patternlockview.view.PatternView
import com.android.library.pinlockview.hash.PinStore
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import java.io.File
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.drawPattern
import sparrow.peter.applockapplicationlocker.freshInstall
import sparrow.peter.applockapplicationlocker.idleUntil
import sparrow.peter.applockapplicationlocker.lock.SetPatternActivity
import sparrow.peter.applockapplicationlocker.lock.SetPinActivity
import sparrow.peter.applockapplicationlocker.lock.UnlockPatternActivity
import sparrow.peter.applockapplicationlocker.lock.UnlockPinActivity
import sparrow.peter.applockapplicationlocker.lock.storePattern
import sparrow.peter.applockapplicationlocker.lock.storedCells
import sparrow.peter.applockapplicationlocker.lock.typePin
import sparrow.peter.applockapplicationlocker.lock.waitForStoredKey
import sparrow.peter.applockapplicationlocker.startNext
import sparrow.peter.applockapplicationlocker.storedKey
import sparrow.peter.applockapplicationlocker.ui.main.handle
import sparrow.peter.applockapplicationlocker.ui.main.nextStarted
import sparrow.peter.applockapplicationlocker.util.AppPrefs

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // every row on screen
class SettingsTest {
    private lateinit var controller: ActivityController<SettingsActivity>

    /**
     * On a device the preference screens and AppPrefs read one SharedPreferences object; Robolectric
     * makes new ones for each test while AppPrefs (an object) keeps the first: give the screens AppPrefs' one.
     */
    @Before
    fun setUp() {
        freshInstall()
        // Opening any preference file makes sure ContextImpl's static cache holds a map for this
        // package before it is edited.
        app.getSharedPreferences("cache", 0)
        @Suppress("UNCHECKED_CAST")
        val cache = Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache")
            .apply { isAccessible = true }.get(null) as Map<String, MutableMap<File, Any>>
        cache[app.packageName]!![app.getSharedPreferencesPath("${app.packageName}_preferences")] = AppPrefs.prefs
    }

    /** Stops the screen, ending its watch of AppPrefs before the next test clears them. */
    @After
    fun tearDown() {
        // Only when a test built a settings screen; otherwise controller was never assigned.
        if (::controller.isInitialized) controller.pause().stop()
    }

    private fun idle() = ShadowLooper.idleMainLooper()
    /**
     * Keeps the controller for tearDown and idles so the fragment is attached before the test
     * reads it.
     */
    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).also { controller = it }.setup().get().also { idle() }
    private val SettingsActivity.fragment get() = supportFragmentManager.findFragmentById(R.id.frame_container) as SettingsFragment
    private fun SettingsActivity.enabled(key: Int) = fragment.findPreference<Preference>(getString(key))!!.isEnabled
    private fun Activity.request() = shadowOf(this).peekNextStartedActivityForResult().intent
    /**
     * Gathers the text of every TextView in a view tree depth first; used to find rows by title
     * and to read dialog contents.
     */
    private fun View.texts(): List<String> = if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() }
        else listOfNotNull((this as? TextView)?.text?.toString())

    private fun SettingsActivity.tap(title: Int) {
        val list = fragment.listView
        (0 until list.childCount).map { list.getChildAt(it) }.first { getString(title) in it.texts() }.performClick()
        idle()
    }

    /** Hands the result of [screen], started for a result by [from], back to [from]. */
    private fun answer(from: Activity, request: Intent, screen: Activity) {
        shadowOf(from).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
    }

    private fun SettingsActivity.pickPinLock(): Intent {
        tap(R.string.title_lock_type)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        idle()
        return request()
    }

    @Test
    fun choosingPinLockSetsAPinFirstThenOnlyChangePinIsEnabled() {
        val s = settings()
        // Before PIN lock, set-pattern is enabled and set-pin disabled; once a PIN is set and
        // returned, lockType is "1" and the two swap.
        assertTrue(s.enabled(R.string.key_set_pattern) && !s.enabled(R.string.key_set_pin))
        val request = s.pickPinLock()
        val setPin = startNext(s, SetPinActivity::class.java).get()
        // SetPinActivity gets the same PIN typed twice before its result is handed back.
        repeat(2) { setPin.typePin("1234") }
        answer(s, request, setPin)
        assertEquals("1", AppPrefs.lockType)
        assertTrue(!s.enabled(R.string.key_set_pattern) && s.enabled(R.string.key_set_pin))
    }

    @Test
    fun aPauseAndResumeLeaveOneLockTypeWatchSoPinLockAsksForOnePin() {
        val s = settings()
        // A pause and resume must not leave two watchers: after picking PIN lock, draining every
        // started-for-result intent must give a single SetPinActivity request.
        controller.pause().resume(); idle()
        s.pickPinLock()
        // generateSequence stops at the first null, so this consumes every queued request.
        val started = generateSequence { shadowOf(s).nextStartedActivityForResult }.map { it.intent.component!!.className }
        assertEquals(listOf(SetPinActivity::class.java.name), started.toList())
    }

    @Test
    fun pinLockWithoutAStoredPinFallsBackToPatternAndSoDoesACancelledSetup() {
        // Lock type "1" with no PIN saved: opening settings resets it to "0" without starting any
        // screen.
        AppPrefs.prefs.edit().putString("lock_type", "1").commit()
        val s = settings()
        assertEquals("0", AppPrefs.lockType)
        assertNull(shadowOf(s).nextStartedActivity)
        // Cancelling the PIN setup leaves pattern lock in place and set-pattern enabled.
        shadowOf(s).receiveResult(s.pickPinLock(), Activity.RESULT_CANCELED, null); idle()
        assertEquals("0", AppPrefs.lockType)
        assertTrue(s.enabled(R.string.key_set_pattern))
    }

    @Test
    fun changePatternAsksForTheCurrentOneThenStoresTheNewOne() {
        storePattern()
        val s = settings()
        s.tap(R.string.title_set_pattern)
        var request = s.request()
        val unlock = startNext(s, UnlockPatternActivity::class.java).get()
        // Waits until the unlock screen has loaded the stored key, so the drawn pattern is checked
        // against it.
        waitForStoredKey(unlock)
        drawPattern(unlock.findViewById(R.id.pattern_view), *storedCells)
        answer(s, request, unlock)
        request = s.request()
        val set = startNext(s, SetPatternActivity::class.java).get()
        // Four cells, drawn twice on SetPatternActivity before its result is returned.
        val cells = arrayOf(2 to 0, 2 to 1, 2 to 2, 1 to 2)
        repeat(2) { drawPattern(set.findViewById(R.id.pattern_view), *cells) }
        answer(s, request, set)
        // The stored key can change after the screen returns, so the looper runs until it equals
        // PatternCodec's hash of these cells.
        idleUntil { storedKey("pattern") == PatternCodec.hashPattern(cells.map { PatternView.Cell.of(it.first, it.second) }) }
    }

    @Test
    fun changePinAsksForTheCurrentOneThenStoresTheNewOne() {
        // PIN 1234 is stored and PIN lock selected, so change-PIN is the enabled row and asks for
        // 1234 first.
        PinStore.savePin(app, "1234")
        AppPrefs.prefs.edit().putString("lock_type", "1").commit()
        val s = settings()
        s.tap(R.string.title_set_pin)
        val request = s.request()
        val unlock = startNext(s, UnlockPinActivity::class.java).get()
        unlock.typePin("1234")
        answer(s, request, unlock)
        val set = startNext(s, SetPinActivity::class.java).get()
        repeat(2) { set.typePin("5678") }
        // verifyPin accepting 5678 shows the new PIN has been stored.
        assertTrue(PinStore.verifyPin(app, "5678"))
    }

    @Test
    fun switchesAreWhatAppPrefsReads() {
        val s = settings()
        // Each switch is tapped once; afterwards hide pattern reads as on and sound, vibration and
        // lock-this-app as off, all straight from AppPrefs.
        listOf(R.string.title_hide_pattern, R.string.title_enable_sound, R.string.title_enable_vibration, R.string.title_lock_this_app).forEach { s.tap(it) }
        assertTrue(AppPrefs.isHidePattern)
        assertFalse(AppPrefs.isSoundEnabled || AppPrefs.isVibrationEnabled || AppPrefs.isLockThisApp)
    }

    @Test
    fun feedbackOpensAnEmailChooserAndAboutShowsTheAppsCard() {
        handle(Intent.ACTION_CHOOSER)
        val s = settings()
        s.tap(R.string.sum_send_feedback)
        // Feedback starts a chooser whose EXTRA_INTENT carries the email MIME type message/rfc822.
        assertEquals("message/rfc822", nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        s.tap(R.string.title_about)
        val texts = ShadowDialog.getLatestDialog().window!!.decorView.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("App Lock", "Version 4.86", "© App Lock")))
    }

    @Test
    fun lockSettingsFromTheUnlockScreenShowItsPreferencesAndAdAndRecreateWhenRemoveAdsChanges() {
        storePattern()
        val unlock = Robolectric.buildActivity(UnlockPatternActivity::class.java,
            Intent(app, UnlockPatternActivity::class.java).setAction("android.intent.action.UNLOCK_APP")).setup().get()
        unlock.findViewById<View>(R.id.btn_settings).performClick()
        val lock = startNext(unlock, LockSettingsActivity::class.java).also { idle() }
        // Counts the ad container's children: 1 while ads show, 0 once remove_ads is true.
        fun ads() = lock.get().findViewById<FrameLayout>(sparrow.peter.applockapplicationlocker.R.id.ads_container).childCount
        assertTrue(lock.get().window.decorView.texts().containsAll(listOf("Hide pattern", "Sound", "Vibration")))
        assertEquals(1, ads())
        AppPrefs.prefs.edit().putBoolean("remove_ads", true).commit()
        // After remove_ads is set, a pause and resume must rebuild the screen without its ad.
        lock.pause().resume(); idle()
        assertEquals(0, ads())
    }
}
