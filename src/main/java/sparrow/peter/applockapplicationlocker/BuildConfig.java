package sparrow.peter.applockapplicationlocker;

/**
 * Build constants (Gradle generated this class; the Maven build keeps it here).
 */
public final class BuildConfig {
    /** Device ids that are sent test ads. */
    public static final String[] testDeviceIds = {};
}
