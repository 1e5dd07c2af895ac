// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics, not served by Maven Central; crash
// reporting cannot be had here): what the app would send is written to the log (android.util.Log, tag
// "Crashlytics") instead. Like Crashlytics, it must be started with Fabric.with first.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    private static void checkInitialized() {
        if (Fabric.getKit(Crashlytics.class) == null) {
            throw new IllegalStateException("Crashlytics must be initialized by calling Fabric.with(Context) prior to calling Crashlytics.getInstance()");
        }
    }

    public static void setUserEmail(String email) {
        checkInitialized();
        Log.i(TAG, "user email: " + email);
    }

    public static void setString(String key, String value) {
        checkInitialized();
        Log.i(TAG, key + " = " + value);
    }

    public static void setBool(String key, boolean value) {
        checkInitialized();
        Log.i(TAG, key + " = " + value);
    }

    public static void setDouble(String key, double value) {
        checkInitialized();
        Log.i(TAG, key + " = " + value);
    }

    public static void setInt(String key, int value) {
        checkInitialized();
        Log.i(TAG, key + " = " + value);
    }

    /** Logs the message at its priority under its tag, as Crashlytics also does. */
    public static void log(int priority, String tag, String msg) {
        checkInitialized();
        Log.println(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        checkInitialized();
        Log.e(TAG, "non-fatal", throwable);
    }
}
