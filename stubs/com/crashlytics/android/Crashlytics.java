// Stand-in for Crashlytics (Fabric): not the real SDK; records nothing. See README.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;
import io.fabric.sdk.android.Kit;

/** Crash reporting kit; logException() records nothing. */
public class Crashlytics extends Kit {
    private final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) { this.core = core; }

    public CrashlyticsCore getCore() { return core; }

    public static void logException(Throwable throwable) {}

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) { this.core = core; return this; }

        public Crashlytics build() { return new Crashlytics(core); }
    }
}
