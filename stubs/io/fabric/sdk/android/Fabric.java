// Stand-in for Fabric (io.fabric.sdk.android:fabric, not served by Maven Central; crash reporting cannot be had
// here): keeps the started kits.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Fabric {
    private static final Map<Class<? extends Kit>, Kit> kits = new ConcurrentHashMap<>();

    /**
     * Every call here adds its kits; the library ignores calls after the first.
     */
    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Fabric.kits.put(kit.getClass(), kit);
            Log.i("Fabric", "Initializing " + kit.getClass().getSimpleName());
        }
        return new Fabric();
    }

    /** The started kit of that class, or null. */
    public static <T extends Kit> T getKit(Class<T> type) {
        return type.cast(kits.get(type));
    }
}
