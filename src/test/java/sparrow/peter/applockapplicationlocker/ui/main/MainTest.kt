/*
 * Robolectric tests that build MainActivity on a fresh install and drive its toolbar, navigation
 * drawer, options menu, back key and permission dialogs, checking the fragment shown, the dialogs
 * opened and the intents started. Each test first sets the usage-access and overlay grants with
 * grant() and registers the outside screens it needs with handle(), and only then builds the
 * activity, so implicit intents resolve and the permission dialogs are decided at start. Started
 * intents come from the application's shadow queue through nextStarted(), and each read removes
 * one, so assertions follow the order of the clicks.
 */
package sparrow.peter.applockapplicationlocker.ui.main

import android.app.AppOpsManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Settings
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import com.google.android.material.navigation.NavigationView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.freshInstall
import sparrow.peter.applockapplicationlocker.settings.SettingsActivity
import sparrow.peter.applockapplicationlocker.ui.ExitActivity
import sparrow.peter.applockapplicationlocker.ui.fragments.FreeAppsFragment
import sparrow.peter.applockapplicationlocker.ui.locker.LockerFragment
import sparrow.peter.applockapplicationlocker.ui.navigation.NavigationPresenter
import sparrow.peter.applockapplicationlocker.usageAccess
import sparrow.peter.applockapplicationlocker.util.AppPrefs

/** Registers an exported activity for [action], as a device's own screens (Robolectric has none). */
fun handle(action: String, scheme: String? = null) {
    // Each action gets its own class name, so two actions give two activities; calling handle
    // again for the same action leaves the existing activity in place.
    val cn = ComponentName("device", "device.$action")
    shadowOf(app.packageManager).addActivityIfNotPresent(cn).exported = true
    // Implicit intents passed to startActivity match only filters that carry CATEGORY_DEFAULT, and
    // an intent with data matches only a filter listing its scheme, so the overlay test passes
    // "package" to match its package: URI.
    shadowOf(app.packageManager).addIntentFilterForActivity(cn, IntentFilter(action).apply {
        addCategory(Intent.CATEGORY_DEFAULT); scheme?.let { addDataScheme(it) }
    })
}

/**
 * Gives null once the queue is empty; the tests use this to prove that nothing else was started.
 */
fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

@RunWith(RobolectricTestRunner::class)
class MainTest {
    @Before
    fun setUp() = freshInstall()

    /**
     * MODE_ERRORED, not MODE_DEFAULT, is the refused usage state, and both grants must be set
     * before main().
     */
    private fun grant(usage: Boolean, overlay: Boolean) {
        usageAccess(if (usage) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)
        ShadowSettings.setCanDrawOverlays(overlay)
    }

    /**
     * setup() runs create, start and resume, and the idle then runs work those steps posted to the
     * main looper, such as the stubbed ad loads, before any assertion; the controller is returned
     * so tests can recreate, pause and resume.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
    private fun idle() = ShadowLooper.idleMainLooper()

    /** Runs the drawer's slide: it moves while its parent draws (computeScroll), which Robolectric never does. */
    private fun settle(main: MainActivity) = repeat(40) {
        // Forty steps of 20 ms advance the clock by 800 ms, and each step draws the decor view
        // into a 1x1 bitmap only so that computeScroll runs.
        shadowOf(main.mainLooper).idleFor(Duration.ofMillis(20))
        main.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
    }

    private val MainActivity.drawer get() = findViewById<DrawerLayout>(R.id.drawer_layout)
    /**
     * mPresenter is cast to NavigationPresenter so the tests can reach its viewRef.
     */
    private val MainActivity.presenter get() = mPresenter as NavigationPresenter
    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.frame_container)
    /**
     * The nullable cast turns a missing tag into null, which the overlay test asserts once the
     * permission is granted.
     */
    private fun MainActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
    private fun MainActivity.nav(id: Int) = findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
    /**
     * Sends the id through the activity's options-item handling, as a tap on that menu entry
     * would.
     */
    private fun MainActivity.menu(id: Int) = shadowOf(this).clickMenuItem(id)
    /**
     * Fails with a NullPointerException if no activity was started or the intent names no
     * component.
     */
    private fun started() = nextStarted()!!.component!!.className

    /**
     * The idle lets work posted by the click, such as a follow-up dialog, run before the caller
     * checks the result.
     */
    private fun ok(dialog: DialogFragment?) {
        (dialog!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun startShowsTheLockerUnderTheToolbarWithTheRateDialogAndTheToggleOpensTheDrawer() {
        // With both grants set, no permission dialog opens, so the rate dialog is the only shown
        // dialog and single() holds.
        grant(usage = true, overlay = true)
        val main = main().get()
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        assertEquals("Locker", toolbar.title)
        assertTrue(main.shown() is LockerFragment)
        assertTrue(ShadowDialog.getShownDialogs().single().isShowing) // the rate dialog
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        settle(main)
        assertTrue(main.drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun rotationKeepsThePresenterPointedAtTheNewActivity() {
        val controller = main()
        val presenter = controller.get().presenter
        // recreate() destroys the activity and builds a new one, as a rotation does.
        controller.recreate()
        assertSame(presenter, controller.get().presenter)
        // The kept presenter must point at the new activity, not the destroyed one.
        assertSame(controller.get(), presenter.viewRef.get())
    }

    @Test
    fun drawerItemsOpenTheirPagesAndScreens() {
        // Get apps opens an https view, and share and feedback are wrapped in a chooser whose
        // EXTRA_INTENT holds the real intent.
        handle(Intent.ACTION_VIEW, "https")
        handle(Intent.ACTION_CHOOSER)
        val main = main().get()
        main.nav(R.id.nv_free_apps); idle()
        assertTrue(main.shown() is FreeAppsFragment)
        main.nav(R.id.nv_locker); idle()
        assertTrue(main.shown() is LockerFragment)
        main.nav(R.id.nv_get_apps)
        assertEquals(Intent.ACTION_VIEW, nextStarted()!!.action)
        main.nav(R.id.nv_share)
        val share = nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("http://play.google.com/store/apps/details?id=${app.packageName}", share.getStringExtra(Intent.EXTRA_TEXT))
        main.nav(R.id.nv_feedback)
        val mail = nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("message/rfc822", mail.type)
        assertEquals(main.getString(R.string.email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        // Counting first lets the check ignore the rate dialog shown at start.
        val dialogs = ShadowDialog.getShownDialogs().size
        main.nav(R.id.nv_rate)
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size)
        main.nav(R.id.nv_settings)
        assertEquals(SettingsActivity::class.java.name, started())
    }

    @Test
    fun backClosesAnOpenDrawerFirst() {
        val main = main().get()
        // false opens the drawer at once, so no settle is needed before pressing back.
        main.drawer.openDrawer(GravityCompat.START, false)
        main.onBackPressed()
        settle(main)
        // The drawer must be closed and the activity still running.
        assertFalse(main.drawer.isDrawerOpen(GravityCompat.START) || main.isFinishing)
    }

    @Test
    fun optionsMenuRatesSharesOpensTheGiftDialogButLeavesUnknownIds() {
        handle(Intent.ACTION_CHOOSER)
        val main = main().get()
        val dialogs = ShadowDialog.getShownDialogs().size
        main.menu(R.id.action_rate)
        main.menu(R.id.action_ads)
        // Rate and the gift entry each add one dialog.
        assertEquals(dialogs + 2, ShadowDialog.getShownDialogs().size)
        main.menu(R.id.action_share)
        assertEquals(Intent.ACTION_CHOOSER, nextStarted()!!.action)
        // An id the menu does not handle must give false so the item passes on to other handlers.
        assertFalse(main.onOptionsItemSelected(RoboMenuItem(R.id.nv_locker)))
    }

    @Test
    fun settingsOpenOnceAfterTheInterstitialClosesOrAtOnceWithoutAds() {
        val main = main().get()
        // The interstitial stub loads during main()'s idle, and its show() calls onAdClosed at
        // once, so settings start right away.
        main.menu(R.id.action_settings) // the interstitial loaded at start closes at once
        assertEquals(SettingsActivity::class.java.name, started())
        // Settings opened only once.
        assertNull(nextStarted())
        AppPrefs.prefs.edit().putBoolean("remove_ads", true).commit()
        // With remove_ads set, settings must open directly.
        main.menu(R.id.action_settings)
        assertEquals(SettingsActivity::class.java.name, started())
    }

    @Test
    fun withoutUsageAccessSettingsOkShowsTheSecurityDialogWhoseOkOpensThem() {
        grant(usage = false, overlay = true)
        handle(Settings.ACTION_SECURITY_SETTINGS)
        val main = main().get()
        // OK on the usage dialog starts nothing and shows the security settings dialog instead.
        ok(main.dialog("dialog_usage_access"))
        assertNull(nextStarted())
        ok(main.dialog("dialog_security_settings"))
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, nextStarted()!!.action)
    }

    @Test
    fun withoutOverlayOkOpensItsSettingsForThisPackageOnceGrantedTheDialogGoes() {
        grant(usage = true, overlay = false)
        handle(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, "package")
        val controller = main()
        // A second resume re-checks the grant, and the count below proves no duplicate dialog is
        // added.
        controller.pause().resume(); idle()
        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it.tag == "dialog_overlay_permission" })
        ok(controller.get().dialog("dialog_overlay_permission"))
        // The overlay settings intent targets this package through a package: URI.
        assertEquals("package:${app.packageName}", nextStarted()!!.dataString)
        ShadowSettings.setCanDrawOverlays(true)
        // After the grant, resuming removes the dialog.
        controller.pause().resume(); idle()
        assertNull(controller.get().dialog("dialog_overlay_permission"))
    }

    @Test
    fun withBothDialogsOpenOkServesUsageAccessFirst() {
        grant(usage = false, overlay = false)
        handle(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        val main = main().get()
        // OK on the overlay dialog still opens usage access settings, because that grant is served
        // first.
        ok(main.dialog("dialog_overlay_permission"))
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextStarted()!!.action)
    }

    @Test
    fun exitStartsACleanTaskThatFinishesOrElseFinishesTheCaller() {
        val main = main().get()
        ExitActivity.exitApp(main)
        val intent = nextStarted()!!
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Masking with both flags checks that both are set and ignores any others.
        assertEquals(flags, intent.flags and flags)
        // ExitActivity finishes itself as soon as it is set up.
        assertTrue(Robolectric.buildActivity(ExitActivity::class.java, intent).setup().get().isFinishing)
        assertFalse(main.isFinishing)
        // Without a resolvable ExitActivity, exitApp finishes the caller itself.
        shadowOf(app.packageManager).removeActivity(ComponentName(app, ExitActivity::class.java))
        ExitActivity.exitApp(main)
        assertTrue(main.isFinishing)
    }
}
