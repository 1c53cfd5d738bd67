/*
 * Tests the app's ad and crash-reporting wiring under Robolectric, using shadows that replace SDK
 * entry points and record their arguments in companion fields. FreshApp empties AdController's
 * static interstitial map before the App starts. setUp resets the database, preferences and
 * destroyed-ad record, because statics outlive each test's App. Each test builds activities or the
 * locker adapter and runs the main looper until ad loads answer. It then checks which ad unit each
 * view shows, read through the advertiser text, which these tests expect to equal the unit id.
 */
package sparrow.peter.applockapplicationlocker.ads

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.material.navigation.NavigationView
import io.fabric.sdk.android.Fabric
import io.fabric.sdk.android.Kit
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import sparrow.peter.applockapplicationlocker.App
import sparrow.peter.applockapplicationlocker.ads.view.AdContainerView
import sparrow.peter.applockapplicationlocker.ads.view.AdController
import sparrow.peter.applockapplicationlocker.ads.view.AdLoadState
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.freshInstall
import sparrow.peter.applockapplicationlocker.idleUntil
import sparrow.peter.applockapplicationlocker.installApp
import sparrow.peter.applockapplicationlocker.services.event.EventPoster
import sparrow.peter.applockapplicationlocker.services.event.LockEvent
import sparrow.peter.applockapplicationlocker.settings.LockSettingsActivity
import sparrow.peter.applockapplicationlocker.settings.SettingsActivity
import sparrow.peter.applockapplicationlocker.ui.locker.AdLoadListener
import sparrow.peter.applockapplicationlocker.ui.locker.PackageAdapter
import sparrow.peter.applockapplicationlocker.ui.main.MainActivity
import sparrow.peter.applockapplicationlocker.util.AppPrefs
import timber.log.Timber
import java.lang.ref.WeakReference
import sparrow.peter.applockapplicationlocker.R.id as ViewIds

/**
 * The stand-ins keep nothing: these shadows record what the app hands the services (the SDK's app id,
 * the crash kits, the messages reported, the native ads destroyed).
 */
@Implements(MobileAds::class)
class RecordingMobileAds {
    companion object {
        var appId: String? = null
        /**
         * Static, so the app's MobileAds.initialize call lands here and only the app id it passed
         * is kept.
         */
        @JvmStatic @Implementation fun initialize(context: Context, appId: String) { this.appId = appId }
    }
}

@Implements(Fabric::class)
class RecordingFabric {
    companion object {
        var kits: List<Kit> = emptyList()
        /**
         * Keeps the kits passed to Fabric.with and returns null, so the caller gets no Fabric
         * instance back.
         */
        @JvmStatic @Implementation fun with(context: Context, vararg kits: Kit): Fabric? { this.kits = kits.toList(); return null }
    }
}

/**
 * Targets App.CrashReporter's companion by class name; each message sent to logToCrashlytics is
 * appended to reported.
 */
@Implements(className = "sparrow.peter.applockapplicationlocker.App\$CrashReporter\$Companion")
class RecordingCrashReporter {
    @Implementation fun logToCrashlytics(priority: Int, tag: String?, message: String) { reported += message }
    companion object { val reported = mutableListOf<String>() }
}

@Implements(className = "com.google.android.gms.ads.AdLoader\$PlainNativeAd")
class RecordingNativeAd {
    /**
     * Bound by Robolectric to the shadowed native ad, so destroy can record which ad it was by its
     * advertiser text.
     */
    @RealObject lateinit var ad: UnifiedNativeAd
    @Implementation fun destroy() { destroyed += ad.advertiser }
    /**
     * Static and shared by all tests, so setUp clears it.
     */
    companion object { val destroyed = mutableListOf<String>() }
}

/** The App, started with AdController holding no interstitial of an earlier test's App. */
class FreshApp : App() {
    override fun onCreate() {
        // Cleared before super.onCreate, because the App's start loads an interstitial into this
        // static map, and an entry left by an earlier test's App would otherwise be found.
        loadedAds().clear()
        super.onCreate()
    }
}

/**
 * Reads AdController's private loadedAds by reflection; get(null) works because the field is
 * static. Its keys are ad unit ids, as the interstitial lookups below show.
 */
@Suppress("UNCHECKED_CAST")
private fun loadedAds() = AdController::class.java.getDeclaredField("loadedAds")
    .apply { isAccessible = true }.get(null) as HashMap<String, InterstitialAd>

/**
 * FreshApp is the application for every test here, and all four recording shadows apply to each of
 * them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = FreshApp::class,
    shadows = [RecordingMobileAds::class, RecordingFabric::class, RecordingCrashReporter::class, RecordingNativeAd::class])
class AdsTest {
    // Tests drive it with idle, which runs every due task, or runOneTask, which runs exactly one,
    // to step ad loads in order.
    private val mainLooper = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() {
        freshInstall()
        RecordingNativeAd.destroyed.clear()
    }

    // Looks up a string resource, such as an ad unit id, so expectations use the same values as
    // the resources.
    private fun unit(id: Int) = app.getString(id)

    private fun startMain() =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()

    // Depth-first search in child order, with this view checked first; it returns null when no
    // view is an instance of cls.
    private fun <T : View> View.first(cls: Class<T>): T? = when {
        cls.isInstance(this) -> cls.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).first(cls) }
        else -> null
    }

    /** The native ad shown in [container], once its load has answered. */
    private fun adIn(container: View): UnifiedNativeAdView {
        // A native ad view can exist before its ad is bound, so the test waits for nativeAd to be
        // set and then searches again to return the view.
        idleUntil { container.first(UnifiedNativeAdView::class.java)?.nativeAd != null }
        return container.first(UnifiedNativeAdView::class.java)!!
    }

    private fun advertiser(ad: UnifiedNativeAdView) = (ad.advertiserView as TextView).text.toString()

    @Test
    fun appStartInitialisesAdsAndCrashReportingAndPlantsTheReleaseTree() {
        // The App was created before the test body ran, so the recorded app id and kit list come
        // from its onCreate.
        assertEquals(unit(R.string.admob_app_id), RecordingMobileAds.appId)
        val crashlytics = RecordingFabric.kits.single() as Crashlytics
        // Exactly one kit is passed, it must be Crashlytics, and its core must not be disabled.
        assertFalse(crashlytics.core.isDisabled)
        mainLooper.idle()
        // Idling lets the interstitial load started at app start answer.
        assertTrue(loadedAds().getValue(unit(R.string.ad_unit_id_interstitial)).isLoaded)

        // The last planted Timber tree must be the App's release tree.
        val tree = Timber.forest().last() as App.ReleaseTree
        RecordingCrashReporter.reported.clear()
        tree.v("verbose"); tree.d("debug"); tree.i("info"); tree.w("warn"); tree.e(Exception(), "error")
        // Verbose and debug are not reported, while info and warn are reported in order. The error
        // message comes third, and only its start is checked because more text may follow it.
        assertEquals(listOf("info", "warn"), RecordingCrashReporter.reported.take(2))
        assertTrue(RecordingCrashReporter.reported[2].startsWith("error"))
    }

    @Test
    fun mainScreenAddsTheBannerAtItsFootOnceLoaded() {
        // Only create runs here, so the container can be checked empty before the activity starts
        // and resumes.
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).create()
        val container = controller.get().findViewById<FrameLayout>(ViewIds.ad_view_container)
        assertEquals(0, container.childCount)
        controller.start().resume().visible()
        mainLooper.idle()
        // Once resumed and idled, the container's first child is a banner AdView with the banner
        // unit id.
        assertEquals(unit(R.string.ad_unit_id_banner), (container.getChildAt(0) as AdView).adUnitId)
    }

    @Test
    fun removedAdsHideTheBannerAndTheRemoveAdsEntryAndLeaveTheNativeSlotsEmpty() {
        // Committed before any activity is built, so every screen below sees the preference
        // already set.
        AppPrefs.prefs.edit().putBoolean("remove_ads", true).commit()
        val main = startMain().get()
        mainLooper.idle()
        val nav = main.findViewById<NavigationView>(ViewIds.nav_view)
        assertEquals(View.GONE, main.findViewById<View>(ViewIds.ad_view_container).visibility)
        assertFalse(nav.menu.findItem(ViewIds.nv_remove_ads).isVisible)
        // With ads removed, neither the drawer header nor, below, the lock settings screen gets a
        // native ad view added.
        assertEquals(0, nav.getHeaderView(0).findViewById<FrameLayout>(ViewIds.ads_container).childCount)
        val settings = Robolectric.buildActivity(LockSettingsActivity::class.java).setup().get()
        assertEquals(0, settings.findViewById<FrameLayout>(ViewIds.ads_container).childCount)
    }

    @Test
    fun drawerFreeAppsAndLockSettingsShowTheirNativeAdHidingMissingAssets() {
        val main = startMain().get()
        val nav = main.findViewById<NavigationView>(ViewIds.nav_view)
        val header = adIn(nav.getHeaderView(0).findViewById(ViewIds.ads_container))
        assertEquals(unit(R.string.ad_unit_id_navigation_drawer_top), advertiser(header))
        assertEquals("Test ad", (header.headlineView as TextView).text)
        assertEquals("Test ad body", (header.bodyView as TextView).text)
        assertEquals("Open", (header.callToActionView as TextView).text)
        assertEquals(View.VISIBLE, header.advertiserView.visibility)
        assertEquals(View.GONE, header.iconView.visibility) // the stand-in gives no icon, price, store nor stars
        // Price, store and star rating end up INVISIBLE, while the icon is GONE; distinct reduces
        // the three visibilities to one value.
        assertEquals(listOf(View.INVISIBLE), listOf(header.priceView, header.storeView, header.starRatingView).map { it.visibility }.distinct())

        // Choosing Free apps shows a screen whose own ads_container is found through the activity.
        nav.menu.performIdentifierAction(ViewIds.nv_free_apps, 0)
        mainLooper.idle()
        val freeApps = adIn(main.findViewById(ViewIds.ads_container))
        assertEquals(unit(R.string.ad_unit_id_native_free_apps), advertiser(freeApps))

        val settings = Robolectric.buildActivity(LockSettingsActivity::class.java).setup().get()
        assertEquals(unit(R.string.ad_unit_id_native_lock_settings), advertiser(adIn(settings.findViewById(ViewIds.ads_container))))
    }

    @Test
    fun lockerAdSlotsLoadOneAtATimeAndAFailedSlotIsTriedAgainOnTheNextPass() {
        repeat(8) { installApp("com.example.app$it", "App $it") }
        mainLooper.idle() // the App's interstitial load answered: each task below is one slot's load
        // An adapter with the unit id locker-unit; setLockedPackages with an empty list builds the
        // items, where positions 0 and 8 hold ad containers among the eight installed apps.
        val adapter = PackageAdapter(app, "locker-unit", true, true, null).apply { setLockedPackages(emptyList()) }
        val (first, second) = listOf(0, 8).map { adapter.items[it] as AdContainerView }
        // Only the first slot starts loading; the second has no state until the first load
        // answers.
        assertEquals(listOf(AdLoadState.LOADING, null), listOf(first.state, second.state))
        // Each runOneTask answers one pending load, and the first slot's answer starts the load of
        // the second.
        mainLooper.runOneTask()
        assertEquals(listOf(AdLoadState.LOADED, AdLoadState.LOADING), listOf(first.state, second.state))
        mainLooper.runOneTask()
        assertEquals(AdLoadState.LOADED, second.state)

        // Calls the failure callback for slot 8 directly, passing an error code as the SDK would.
        AdLoadListener(second, WeakReference(adapter), 8).onAdFailedToLoad(3) // as the SDK reports a failure
        assertEquals(AdLoadState.FAILED, second.state)
        adapter.loadAdAt(0)
        // A new pass from position 0 leaves the loaded first slot alone and starts the failed
        // second slot again.
        assertEquals(listOf(AdLoadState.LOADED, AdLoadState.LOADING), listOf(first.state, second.state))
        mainLooper.idle()
        assertEquals(AdLoadState.LOADED, second.state)
        // The retried slot shows an ad from the adapter's own unit id.
        assertEquals("locker-unit", advertiser(adIn(second)))
    }

    @Test
    fun onlyTheMainScreensDestroyEventDestroysTheHeldAd() {
        val controller = startMain()
        val nav = controller.get().findViewById<NavigationView>(ViewIds.nav_view)
        adIn(nav.getHeaderView(0).findViewById(ViewIds.ads_container))
        // A lock event posted on the bus must not destroy the drawer's native ad.
        EventPoster.post(LockEvent(0))
        assertEquals(emptyList<String>(), RecordingNativeAd.destroyed)
        controller.pause().stop().destroy()
        // Destroying MainActivity destroys the held ad, identified by the drawer-top unit id as
        // its advertiser.
        assertTrue(unit(R.string.ad_unit_id_navigation_drawer_top) in RecordingNativeAd.destroyed)
    }

    @Test
    fun interstitialIsShownWhenLoadedThenReloadedElseReloadedWhileSettingsOpenAtOnce() {
        val main = startMain().get()
        mainLooper.idle()
        val interstitial = loadedAds().getValue(unit(R.string.ad_unit_id_interstitial))
        fun openSettings() {
            shadowOf(main).clickMenuItem(ViewIds.action_settings)
            assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
            // Each click must start exactly one activity, SettingsActivity; a null on the second
            // read shows nothing else was started.
            assertNull(shadowOf(main).nextStartedActivity)
        }
        assertTrue(interstitial.isLoaded)
        openSettings() // shown (the stand-in closes it at once), settings opened from its listener
        // Showing the interstitial consumes it, and the reload it triggers has not answered yet.
        assertFalse(interstitial.isLoaded)
        openSettings() // not loaded yet: settings open at once
        mainLooper.idle()
        assertTrue(interstitial.isLoaded)
        // After idling, the reload has finished, and the map still holds a single interstitial
        // under the same unit id.
        assertEquals(1, loadedAds().size)
    }

    @Test
    fun giftOptionShowsANativeAdDialogThatCancellingEmpties() {
        val main = startMain().get()
        // The gift menu item opens a dialog whose native ad comes from the gift unit.
        shadowOf(main).clickMenuItem(ViewIds.action_ads)
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        val ad = adIn(dialog.window!!.decorView)
        assertEquals(unit(R.string.ad_unit_id_native_gift), advertiser(ad))
        // The ad view's grandparent is the frame the ad was added into.
        val frame = ad.parent.parent as FrameLayout
        dialog.cancel()
        mainLooper.idle()
        // Cancelling the dialog empties that frame once the looper has run.
        assertEquals(0, frame.childCount)
    }
}
