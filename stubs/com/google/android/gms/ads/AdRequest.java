// Stand-in for Google Mobile Ads (play-services-ads): not the real SDK; loads are answered locally. See README.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** An ad request; it only carries the test device ids it was built with. */
public final class AdRequest {
    private final Set<String> testDevices;

    private AdRequest(Set<String> testDevices) {
        this.testDevices = Collections.unmodifiableSet(new LinkedHashSet<>(testDevices));
    }

    public Set<String> getTestDevices() { return testDevices; }

    public static final class Builder {
        private final Set<String> testDevices = new LinkedHashSet<>();

        public Builder addTestDevice(String deviceId) { testDevices.add(deviceId); return this; }

        public AdRequest build() { return new AdRequest(testDevices); }
    }
}
