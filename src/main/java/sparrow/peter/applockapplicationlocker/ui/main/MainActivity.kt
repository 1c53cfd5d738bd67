/*
 * Hosts the main screen: it starts the lock service, builds the toolbar and navigation drawer,
 * shows the banner and drawer-header ads, and swaps content fragments into a single container.
 * Menu and navigation selections go to the injected presenter. Each time the screen resumes, it
 * checks for usage-stats access and overlay permission. It shows or dismisses a tagged
 * AlertDialogFragment for each one. onPositiveClicked uses those same tags to decide which system
 * settings page to open.
 */
package sparrow.peter.applockapplicationlocker.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import com.google.android.material.navigation.NavigationView
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_main.*
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.di.AppModule
import sparrow.peter.applockapplicationlocker.services.LockService
import sparrow.peter.applockapplicationlocker.services.event.EventPoster
import sparrow.peter.applockapplicationlocker.services.event.LockEvent
import sparrow.peter.applockapplicationlocker.ui.dialogs.AlertDialogFragment
import sparrow.peter.applockapplicationlocker.util.AppUtils
import sparrow.peter.applockapplicationlocker.util.AppPrefs
import sparrow.peter.applockapplicationlocker.ads.view.AdHelper
import sparrow.peter.applockapplicationlocker.utils.fragmentManager as fm
import sparrow.peter.applockapplicationlocker.utils.startActivityIfExported
import sparrow.peter.applockapplicationlocker.usage.ForegroundAppDetector
import sparrow.peter.applockapplicationlocker.utils.isLollipopOrNewer
import sparrow.peter.applockapplicationlocker.utils.isMarshmallowOrNewer
import timber.log.Timber

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    AlertDialogFragment.ButtonClickListener, MainView {


    @Inject
    lateinit var mPresenter: MainPresenter


    /* ######################################################################
     * # Lifecycle
     * ######################################################################*/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before setupNavigationDrawer, which calls the presenter through
        // onNavigationItemSelected; reading the lateinit mPresenter before it is set throws.
        AppModule.ActivityModule.inject(this)

        // Start lock service.
        startService(Intent(this, LockService::class.java))

        // Setup navigation drawer.
        setupNavigationDrawer()

        // Setup ads.
        setupAds()

        AppUtils.showDialog(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onDestroy() {
        EventPoster.post(LockEvent(2))
        // isChangingConfigurations lets the presenter tell a rotation or other recreation apart
        // from the screen really finishing.
        mPresenter.onDestroy(isChangingConfigurations)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back first closes an open drawer, and only when the drawer was already closed does the
        // default behaviour run.
        if (!closeDrawerIfOpen()) {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()

        // These checks run on every resume, so returning from the settings page with access
        // granted dismisses the prompt, and denying it shows the prompt again.
        if (isLollipopOrNewer) {
            if (ForegroundAppDetector.hasUsageStatsAccess(this)) {
                // findFragmentByTag gives null when the dialog is not showing, so nothing happens
                // then; the cast throws if some other fragment type holds this tag.
                fm.findFragmentByTag("dialog_usage_access")?.let { dialogFragment ->
                    dialogFragment as AlertDialogFragment
                    dialogFragment.dismiss()
                }

            } else {
                val message = resources.getString(R.string.dialog_message_allow_usage_access)
                AlertDialogFragment.show(fm, "dialog_usage_access", message)
            }
        }

        if (isMarshmallowOrNewer) {
            // canDrawOverlays exists only from API 23, which the isMarshmallowOrNewer guard
            // ensures.
            if (Settings.canDrawOverlays(app)) {
                fm.findFragmentByTag("dialog_overlay_permission")?.let { dialogFragment ->
                    dialogFragment as AlertDialogFragment
                    dialogFragment.dismiss()
                }

            } else {
                val message = resources.getString(R.string.message_allow_permission)
                AlertDialogFragment.show(fm, "dialog_overlay_permission", message)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return mPresenter.handleOptionsItem(item)
    }


    /* ######################################################################
     * # Navigation
     * ######################################################################*/

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return mPresenter.handleNavigationItem(item)
    }

    /**
     * Returns true only when it actually closed the drawer, so callers know the event was
     * consumed.
     */
    fun closeDrawerIfOpen(): Boolean {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
            return true

        } else {
            return false
        }
    }

    /**
     * Fragments are tagged with their class name, and an existing instance is reused; the title is
     * updated even when no transaction happens.
     */
    fun showFragment(fragment: Fragment, title: String?) {
        if (null != title) {
            setTitle(title)
        }

        var findFragment = fm.findFragmentByTag(fragment.javaClass.name)
        if (null == findFragment) {
            findFragment = fragment
        }

        Timber.d("f=$findFragment")
        // Showing the same fragment class twice finds the already-added instance on the second
        // call, so no duplicate transaction or back-stack entry is made. Because addToBackStack is
        // used, Back returns to the previous fragment.
        if (!findFragment.isAdded && !findFragment.isVisible) {
            fm.beginTransaction()
                .addToBackStack(null)
                .replace(R.id.frame_container, findFragment, findFragment.javaClass.name)
                .commit()
        }
    }

    private fun setupNavigationDrawer() {
        // The synthetic views used below and in setupAds (toolbar, drawer_layout, nav_view,
        // ad_view_container) exist only after this inflation, so onCreate must call this before
        // setupAds.
        setContentView(R.layout.activity_main)

        // Set a Toolbar to replace the ActionBar.
        setSupportActionBar(toolbar)

        val drawerToggle = ActionBarDrawerToggle(
            this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )

        // Tie DrawerLayout events to the ActionBarToggle
        drawer_layout.addDrawerListener(drawerToggle)

        // Setup toggle to display hamburger icon with nice animation
        drawerToggle.syncState()

        // Setup drawer view
        nav_view.setNavigationItemSelectedListener(this)

        // Select default.
        val selectedIndex = 0
        // This routes the first menu item through the presenter as if the user had tapped it, on
        // every onCreate including recreation.
        onNavigationItemSelected(nav_view.menu.getItem(selectedIndex))

        // Remove ads removal.
        nav_view.menu.findItem(R.id.nv_remove_ads).setVisible("passcode" == "pattern")
    }

    private fun setupAds() {
        if (AppPrefs.isAdsRemoved) {
            // Hide the banner and the remove-ads entry.
            ad_view_container.visibility = View.GONE
            // The remove-ads item is hidden because the purchase is already recorded.
            nav_view.menu.findItem(R.id.nv_remove_ads).isVisible = false

        } else {
            AdHelper.loadBanner(ad_view_container)
            // Index 0 is the drawer's first header view, which holds the ads container.
            val adsContainer = nav_view.getHeaderView(0)
                .findViewById<FrameLayout>(sparrow.peter.applockapplicationlocker.R.id.ads_container)
            AdHelper.addAdView(adsContainer, resources.getString(R.string.ad_unit_id_navigation_drawer_top))
        }
    }


    /* ######################################################################
     * # Dialog
     * ######################################################################*/
    override fun onNegativeClicked(dialogView: View?) {
    }

    override fun onNeutralClicked(dialogView: View?) {
    }

    /**
     * The dialog is identified by which tag is present, in a fixed order: usage access, then
     * security settings, then overlay. If both the usage and overlay dialogs are showing, the
     * usage one wins.
     */
    override fun onPositiveClicked(dialogView: View?) {
        if (null != fm.findFragmentByTag("dialog_usage_access")) {
            // When the usage-access settings screen cannot be opened and this returns false, a
            // second dialog points the user to the general security settings instead.
            if (!startActivityIfExported(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))) {
                val message = resources.getString(R.string.dialog_message_show_security_settings)
                AlertDialogFragment.show(fm, "dialog_security_settings", message)
            }

        } else if (null != fm.findFragmentByTag("dialog_security_settings")) {
            startActivityIfExported(Intent(Settings.ACTION_SECURITY_SETTINGS))

        } else if (null != fm.findFragmentByTag("dialog_overlay_permission")) {
            // The package URI opens the overlay toggle for this app directly rather than the full
            // list of apps.
            startActivityIfExported(
                Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:${app.packageName}")
                )
            )
        }
    }

}
