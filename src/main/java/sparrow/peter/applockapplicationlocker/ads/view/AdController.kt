/*
 * Keeps one interstitial ad per ad unit id and shows it on demand. loadAd creates and caches an ad
 * only for ids not yet in the map. showAd shows an ad that is ready; otherwise it asks the ad to
 * load again and returns false. Every method locks the singleton.
 */
package sparrow.peter.applockapplicationlocker.ads.view

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd

object AdController {

    private val loadedAds = HashMap<String, InterstitialAd>()

    @Synchronized
    fun loadAd(ctx: Context, adUnitId: String) {
        if (loadedAds.containsKey(adUnitId)) return

        val interstitialAd = InterstitialAd(ctx)
        interstitialAd.setAdUnitId(adUnitId)
        interstitialAd.setImmersiveMode(true)

        interstitialAd.loadAd(AdRequests.testRequest)

        loadedAds.put(adUnitId, interstitialAd)
    }

    @Synchronized
    fun loadAds(ctx: Context, adUnitIds: Array<String>) {
        for (adId in adUnitIds) {
            loadAd(ctx, adId)
        }
    }


    @Synchronized
    fun showAd(ctx: Context, adUnitId: String, listener: AdListener?): Boolean {
        val ad = loadedAds.get(adUnitId)

        if (ad != null) {
            if (ad.isLoaded) {
                ad.setAdListener(listener)
                ad.show()
                // Requesting the next ad into the same cached object keeps this id ready for a
                // later showAd.
                ad.loadAd(AdRequests.testRequest)

                return true

            } else if (!ad.isLoaded) {
                ad.loadAd(AdRequests.testRequest)
                return false
            }
        }

        // Ad was null
        loadAd(ctx, adUnitId)
        return false
    }

}
