// Stand-in for Crashlytics (Fabric): not the real SDK; records nothing. See README.
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

/** Core crash reporting kit; only holds its disabled flag. */
public class CrashlyticsCore extends Kit {
    private final boolean disabled;

    private CrashlyticsCore(boolean disabled) { this.disabled = disabled; }

    public boolean isDisabled() { return disabled; }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) { this.disabled = disabled; return this; }

        public CrashlyticsCore build() { return new CrashlyticsCore(disabled); }
    }
}
