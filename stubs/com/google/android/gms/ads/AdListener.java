// Stand-in for Google Mobile Ads (play-services-ads): not the real SDK; loads are answered locally. See README.
package com.google.android.gms.ads;

/** Ad event callbacks; every method is empty, subclasses override what they need. */
public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdOpened() {}
    public void onAdClosed() {}
    public void onAdClicked() {}
    public void onAdLeftApplication() {}
}
