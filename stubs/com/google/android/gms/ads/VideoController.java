// Stand-in for Google Mobile Ads (play-services-ads): not the real SDK; loads are answered locally. See README.
package com.google.android.gms.ads;

/** Video controller of an ad; the stand-in's ads have no video, so callbacks are only kept. */
public class VideoController {
    private final boolean hasVideo;
    private VideoLifecycleCallbacks callbacks;

    public VideoController() { this(false); }

    VideoController(boolean hasVideo) { this.hasVideo = hasVideo; }

    public boolean hasVideoContent() { return hasVideo; }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) { this.callbacks = callbacks; }

    public VideoLifecycleCallbacks getVideoLifecycleCallbacks() { return callbacks; }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoStart() {}
        public void onVideoEnd() {}
    }
}
