/*
 * Turns drawer and options-menu selections into actions on the hosting MainActivity: showing
 * fragments, sharing, the rate dialog, feedback, ads and settings. The view is held only weakly,
 * and each action looks up the activity when it runs. Most actions are skipped if the view has
 * been collected or is not a MainActivity. Destruction is forwarded to a MainPresenterImpl that is
 * built around this presenter.
 */
package sparrow.peter.applockapplicationlocker.ui.navigation

import android.content.Intent
import android.view.MenuItem
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import com.google.android.gms.ads.AdListener
import java.lang.ref.WeakReference
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.settings.SettingsActivity
import sparrow.peter.applockapplicationlocker.ui.fragments.FreeAppsFragment
import sparrow.peter.applockapplicationlocker.ui.locker.LockerFragment
import sparrow.peter.applockapplicationlocker.ui.main.DrawerToggleListener
import sparrow.peter.applockapplicationlocker.ui.main.MainActivity
import sparrow.peter.applockapplicationlocker.ui.main.MainPresenter
import sparrow.peter.applockapplicationlocker.ui.main.MainPresenterImpl
import sparrow.peter.applockapplicationlocker.ui.main.MainView
import sparrow.peter.applockapplicationlocker.util.AppPrefs
import sparrow.peter.applockapplicationlocker.util.AppUtils
import sparrow.peter.applockapplicationlocker.ads.view.AdHelper
import sparrow.peter.applockapplicationlocker.utils.openDeveloperApps
import sparrow.peter.applockapplicationlocker.utils.sendFeedback
import sparrow.peter.applockapplicationlocker.utils.shareApp

class NavigationPresenter(view: MainView) : MainPresenter {

    /**
     * A weak reference, so the presenter does not keep the view alive; get() returns null once the
     * view is collected.
     */
    var viewRef = WeakReference(view)
    val model: DrawerToggleListener = MainPresenterImpl(this)

    /**
     * Returns null both for a cleared reference and for any MainView that is not a MainActivity.
     */
    private fun currentActivity(): MainActivity? {
        val view = viewRef.get()
        return if (view is MainActivity) view else null
    }

    override fun onDestroy(isChangingConfigurations: Boolean) {
        model.onToggled(isChangingConfigurations)
    }

    /**
     * Always returns true, even for ids matched by no branch. Settings returns early without
     * closing the drawer; every other path, unmatched ids included, closes it afterward.
     */
    override fun handleNavigationItem(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nv_locker -> {
                currentActivity()?.showFragment(LockerFragment(), app.resources.getString(R.string.nv_locker))
            }
            R.id.nv_get_apps -> {
                currentActivity()?.also {
                    it.openDeveloperApps()
                }
            }
            R.id.nv_free_apps -> {
                currentActivity()?.also {
                    it.showFragment(FreeAppsFragment(), app.resources.getString(R.string.nv_ads))
                }
            }
            R.id.nv_rate -> {
                AppUtils.showDialog(currentActivity())
            }
            R.id.nv_share -> {
                currentActivity()?.also {
                    it.shareApp()
                }
            }
            R.id.nv_feedback -> {
                // Called on the application object rather than the activity, so it does not depend
                // on currentActivity().
                app.sendFeedback(
                    app.resources.getString(R.string.email),
                    app.resources.getString(R.string.sum_send_feedback)
                )
            }
            R.id.nv_settings -> {
                openSettings()
                return true
            }
        }
        currentActivity()?.closeDrawerIfOpen()
        return true
    }

    /**
     * Unmatched ids return false so the item is reported as not handled here; every matched id
     * returns true.
     */
    override fun handleOptionsItem(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_rate -> {
                AppUtils.showDialog(currentActivity())
            }
            R.id.action_share -> {
                currentActivity()?.also {
                    it.shareApp()
                }
            }
            R.id.action_ads -> {
                AdHelper.showInterstitial(currentActivity(), false, app.resources.getString(R.string.ad_unit_id_native_gift))
            }
            R.id.action_settings -> {
                openSettings()
            }
            else -> {
                return false
            }
        }

        return true
    }

    // Unless ads are removed, an interstitial is tried first and settings are then opened from its listener.
    private fun openSettings() {
        if(!AppPrefs.isAdsRemoved) {
            // When an interstitial is shown, settings open only in onAdClosed. The activity is
            // looked up again at that point, so if it is gone by then, nothing opens.
            if(AdHelper.tryShowInterstitial(app, app.resources.getString(R.string.ad_unit_id_interstitial), object : AdListener() {
                    override fun onAdClosed() {
                        currentActivity()?.also {
                            it.startActivity(Intent(it, SettingsActivity::class.java))
                        }
                    }
                })) {
                // Stops settings from being started a second time below while the ad is still
                // showing.
                return
            }
        }

        // Reached when ads are removed or when no interstitial was shown.
        currentActivity()?.also {
            it.startActivity(Intent(it, SettingsActivity::class.java))
        }
    }

}
