/*
 * Displays a Google Mobile Ads unified native ad inside a frame that inflates its own ad layout.
 * loadAd builds muted-by-default video options and an AdLoader, and each ad the loader delivers
 * goes to populateAdView together with the inflated root view. populateAdView binds the asset
 * views, found through a lazily filled id cache, and fills in or hides each asset. It keeps only
 * the latest ad in nativeAd. The view is registered on an event bus while attached to a window,
 * and a LockEvent of type 2 destroys the held ad.
 */
package sparrow.peter.applockapplicationlocker.ads.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sparrow.peter.applockapplicationlocker.R.id as ViewIds
import sparrow.peter.applockapplicationlocker.services.event.LockEvent
import sparrow.peter.applockapplicationlocker.services.event.getEventBus
import sparrow.peter.applockapplicationlocker.services.event.registerIfNot
import timber.log.Timber

class AdContainerView(
        ctx: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(ctx, attrs, defStyleAttr) {

    var state: AdLoadState? = null
    /**
     * The ad currently shown; it is destroyed when a newer ad arrives or when a type 2 LockEvent
     * is received.
     */
    private var nativeAd: UnifiedNativeAd? = null
    /**
     * Maps view ids to the views found for them, so each lookup searches the hierarchy once; the
     * map is created on the first findCachedView call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        // Attaching to this frame makes the inflated root child 0, which loadAd's callback casts
        // to UnifiedNativeAdView, so the layout root must be that type and no other child may come
        // before it.
        LayoutInflater.from(ctx).inflate(R.layout.ad_unified, this, true)
    }

    private fun populateAdView(ad: UnifiedNativeAd, view: UnifiedNativeAdView) {
        // The previously held ad is destroyed before being replaced, so nativeAd only ever
        // refers to the latest ad.
        nativeAd?.destroy()
        nativeAd = ad

        // Set the media view.
        view.mediaView = findCachedView(ViewIds.ad_media) as MediaView?

        // Set other ad assets.
        view.headlineView = findCachedView(ViewIds.ad_headline)
        view.bodyView = findCachedView(ViewIds.ad_body)
        view.callToActionView = findCachedView(ViewIds.ad_call_to_action)
        view.iconView = findCachedView(ViewIds.ad_app_icon)
        view.priceView = findCachedView(ViewIds.ad_price)
        view.starRatingView = findCachedView(ViewIds.ad_stars)
        view.storeView = findCachedView(ViewIds.ad_store)
        view.advertiserView = findCachedView(ViewIds.ad_advertiser)

        (view.headlineView as TextView).text = ad.headline
        view.mediaView.setMediaContent(ad.mediaContent)

        // Optional assets are hidden when the ad doesn't provide them.
        if (ad.body == null) {
            // INVISIBLE keeps the view's space, so the layout doesn't shift when an asset is
            // missing.
            view.bodyView.visibility = View.INVISIBLE
        } else {
            view.bodyView.visibility = View.VISIBLE
            (view.bodyView as TextView).text = ad.body
        }
        if (ad.callToAction == null) {
            view.callToActionView.visibility = View.INVISIBLE
        } else {
            view.callToActionView.visibility = View.VISIBLE
            (view.callToActionView as Button).text = ad.callToAction
        }
        if (ad.icon == null) {
            // The icon uses GONE instead, so a missing icon takes up no space.
            view.iconView.visibility = View.GONE
        } else {
            (view.iconView as ImageView).setImageDrawable(ad.icon.drawable)
            view.iconView.visibility = View.VISIBLE
        }
        if (ad.price == null) {
            view.priceView.visibility = View.INVISIBLE
        } else {
            view.priceView.visibility = View.VISIBLE
            (view.priceView as TextView).text = ad.price
        }
        if (ad.store == null) {
            view.storeView.visibility = View.INVISIBLE
        } else {
            view.storeView.visibility = View.VISIBLE
            (view.storeView as TextView).text = ad.store
        }
        if (ad.starRating == null) {
            view.starRatingView.visibility = View.INVISIBLE
        } else {
            (view.starRatingView as RatingBar).rating = ad.starRating!!.toFloat()
            view.starRatingView.visibility = View.VISIBLE
        }
        if (ad.advertiser == null) {
            view.advertiserView.visibility = View.INVISIBLE
        } else {
            (view.advertiserView as TextView).text = ad.advertiser
            view.advertiserView.visibility = View.VISIBLE
        }

        // Every asset view is assigned and filled before the ad is attached to the ad view.
        view.setNativeAd(ad)

        // Get the video controller for the ad.
        val vc = ad.videoController

        // Callbacks are attached only when hasVideoContent() is true; AdCallbackStub overrides nothing.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(AdCallbackStub())
        }
    }

    /**
     * Each call builds a new AdLoader, and every ad it delivers replaces the one shown; startMuted
     * defaults to true, and the listener is attached only when it isn't null.
     */
    fun loadAd(adUnitId: String, request: AdRequest, startMuted: Boolean = true, adListener: AdListener? = null) {
        val videoOptions = VideoOptions.Builder()
                .setStartMuted(startMuted)
                .build()

        val adOptions = NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build()

        var adLoaderBuilder = AdLoader.Builder(context, adUnitId)
                .withNativeAdOptions(adOptions)
        if (adListener != null)
            adLoaderBuilder = adLoaderBuilder.withAdListener(adListener)
        val adLoader = adLoaderBuilder
                .forUnifiedNativeAd { ad -> populateAdView(ad, getChildAt(0) as UnifiedNativeAdView) }
                .build()
        adLoader.loadAd(request)
    }

    /**
     * A miss calls findViewById and stores the result; a stored null counts as a miss, so an id
     * with no view is searched again on every call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Timber.d("onAttachedToWindow")
        // Registering here and unregistering on detach limits event delivery to the time the view
        // is in a window.
        getEventBus().registerIfNot(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Timber.d("onDetachedFromWindow")
        getEventBus().unregister(this)
    }

    /**
     * The MAIN thread mode makes EventBus deliver this handler on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LockEvent) {
        Timber.d("event=$event type=${event.type}")
        when (event.type) {
            // Only type 2 acts, destroying the held ad; every other type is ignored.
            2 -> {
                nativeAd?.destroy()
            }
        }
    }

    internal class AdCallbackStub : VideoController.VideoLifecycleCallbacks()
}
