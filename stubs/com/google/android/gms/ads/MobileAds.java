// Stand-in for Google Mobile Ads (play-services-ads): not the real SDK; loads are answered locally. See README.
package com.google.android.gms.ads;

import android.content.Context;

/** SDK entry point; initialize() does nothing. */
public final class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context, String appId) {}
}
