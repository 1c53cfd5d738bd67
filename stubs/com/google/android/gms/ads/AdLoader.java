// Stand-in for Google Mobile Ads (play-services-ads): not the real SDK; loads are answered locally. See README.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Native ad loader: loadAd() answers on the main looper with a plain text-only ad made from the
 * request, handed to the OnUnifiedNativeAdLoadedListener, then AdListener.onAdLoaded().
 */
public final class AdLoader {
    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder b) {
        this.adUnitId = b.adUnitId;
        this.nativeListener = b.nativeListener;
        this.adListener = b.adListener;
    }

    /**
     * The request is ignored, and each load succeeds with the same fixed text ad; the real SDK
     * fetches an ad over the network and can call onAdFailedToLoad instead.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (nativeListener != null) {
                nativeListener.onUnifiedNativeAdLoaded(new PlainNativeAd(adUnitId));
            }
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public static final class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAdOptions nativeAdOptions;
        private AdListener adListener;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;

        public Builder(Context context, String adUnitId) { this.context = context; this.adUnitId = adUnitId; }

        public Builder withNativeAdOptions(NativeAdOptions options) { this.nativeAdOptions = options; return this; }

        public Builder withAdListener(AdListener listener) { this.adListener = listener; return this; }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public AdLoader build() { return new AdLoader(this); }
    }

    /** Text assets only: headline, body, advertiser (the ad unit id) and call to action. */
    private static final class PlainNativeAd extends UnifiedNativeAd {
        private final String adUnitId;
        private final MediaContent media = new MediaContent() {};
        private final VideoController videoController = new VideoController(false);

        PlainNativeAd(String adUnitId) { this.adUnitId = adUnitId; }

        @Override public String getHeadline() { return "Test ad"; }
        @Override public String getBody() { return "Test ad body"; }
        @Override public String getCallToAction() { return "Open"; }
        @Override public com.google.android.gms.ads.formats.NativeAd.Image getIcon() { return null; }
        @Override public String getPrice() { return null; }
        @Override public String getStore() { return null; }
        @Override public Double getStarRating() { return null; }
        /**
         * Gives the ad unit id, whereas the real ad gives the advertiser's name.
         */
        @Override public String getAdvertiser() { return adUnitId; }
        @Override public MediaContent getMediaContent() { return media; }
        @Override public VideoController getVideoController() { return videoController; }
        @Override public void destroy() {}
    }
}
