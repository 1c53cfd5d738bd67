/*
 * Places AdMob banner and container ads into layouts and opens an ad inside a dialog, handing
 * interstitials to AdController. initAds initializes the SDK and preloads the interstitials. Ad
 * views are built from the application context. Listeners and posted tasks reach views and layouts
 * only through weak references, so a pending load does not keep a layout alive.
 */
package sparrow.peter.applockapplicationlocker.ads.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import dsl.ui.dialogs.alert
import sparrow.peter.applockapplicationlocker.app
import java.lang.ref.WeakReference
import timber.log.Timber

/**
 * Handles AdMob related resources.
 * The class itself uses Weak references to prevent Memory Leaks.
 */
object AdHelper {
    private fun getAdSize(layout: FrameLayout): AdSize {

        val outMetrics = DisplayMetrics()
        val display = (app.getSystemService(Context.WINDOW_SERVICE) as WindowManager).getDefaultDisplay()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        // An unmeasured layout reports width 0, so the full screen width is used instead.
        val adWidthPixels = if (layout.width == 0) {
            outMetrics.widthPixels
        } else {
            layout.width
        }

        // Adaptive banner sizes take dp, so 1080 px at density 3.0 gives 360.
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(app, adWidth)
    }

    fun initAds(appId: String, interstitialIds: Array<String>) {
        MobileAds.initialize(app, appId)

        AdController.loadAds(app, interstitialIds)
    }

    fun loadBanner(container: FrameLayout) {

        val adView = AdView(app)
        adView.adUnitId=(adView.context.resources.getString(R.string.ad_unit_id_banner))
        adView.adSize = (getAdSize(container))

        val weakAdView = WeakReference(adView)
        val weakLayout = WeakReference(container)

        adView.adListener = (object: AdListener() {

            override fun onAdLoaded() {
                // The banner is added only once it has loaded. It is first detached from any
                // previous parent, because adding a view that already has a parent throws.
                val ad = weakAdView.get() ?: return
                val parent = ad.parent

                if (parent is ViewGroup) {
                    parent.removeView(ad)
                }

                weakLayout.get()?.addView(ad)
            }
        })

        adView.loadAd(AdRequests.testRequest)
    }

    fun addAdView(layout: FrameLayout, adUnitId: String, startMuted: Boolean = true) {

        val adView = AdContainerView(app)

        val weak = WeakReference(adView)

        // Posting defers the load until after the addView call below, so the container is already
        // attached when loading starts.
        layout.post {
            weak.get()?.loadAd(adUnitId, AdRequests.testRequest, startMuted)
        }

        layout.addView(adView)
    }

    fun showInterstitial(activity: Activity?, startMuted: Boolean, adUnitId: String): DialogInterface? {
        if (activity == null) {
            return null
        }

        return alert(activity) {

            val adView = FrameLayout(activity)
            val weak = WeakReference(adView)

            this.customView(adView)
            addAdView(adView, adUnitId, startMuted)

            // Clearing the frame on cancel drops the ad view together with the dialog.
            this.onCancelled {
                Timber.d("Removing ad dialog.")
                weak.get()?.removeAllViews()
            }
        }?.show()
    }

    fun tryShowInterstitial(ctx: Context, adId: String, listener: AdListener?): Boolean {
        return AdController.showAd(ctx, adId, listener)
    }

}
