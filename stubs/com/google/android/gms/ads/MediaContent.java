// Stand-in for Google Mobile Ads (play-services-ads): not the real SDK; loads are answered locally. See README.
package com.google.android.gms.ads;

/** Media of a native ad; the stand-in's media is a plain object with nothing inside. */
public interface MediaContent {}
