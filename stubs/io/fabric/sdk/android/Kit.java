// Stand-in for Fabric (io.fabric.sdk.android:fabric, not served by Maven Central; crash reporting cannot be had
// here): a kit that Fabric.with starts.
package io.fabric.sdk.android;

/**
 * Empty here; the library's Kit makes each kit implement getIdentifier, getVersion and
 * doInBackground.
 */
public abstract class Kit {
}
