// Stand-in for Fabric (io.fabric.sdk.android): not the real SDK; starts nothing. See README.
package io.fabric.sdk.android;

import android.content.Context;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Kit host; with() only keeps the kits it was given. */
public final class Fabric {
    private final List<Kit> kits;

    private Fabric(Kit[] kits) { this.kits = Collections.unmodifiableList(Arrays.asList(kits.clone())); }

    public List<Kit> getKits() { return kits; }

    public static Fabric with(Context context, Kit... kits) { return new Fabric(kits); }
}
