// Stand-in for Fabric (io.fabric.sdk.android): not the real SDK; starts nothing. See README.
package io.fabric.sdk.android;

/** Base of the kits passed to Fabric.with(); nothing inside. */
public abstract class Kit {}
