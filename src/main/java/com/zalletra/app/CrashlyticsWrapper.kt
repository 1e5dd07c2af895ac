/*
 * Forwards remote log calls and user keys to Crashlytics only when logToCrashlytics is true, and
 * otherwise every call does nothing. Fabric is started once in the constructor, so Crashlytics is
 * ready before any put or log call reaches it.
 */
package com.zalletra.app

import android.content.Context
import com.renleren.common.utils.Log
import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.Fabric

class CrashlyticsWrapper(context: Context, val logToCrashlytics: Boolean) : Log.RemoteLogger {

    init {
        if (logToCrashlytics) {
            Fabric.with(context, Crashlytics())
        }
    }

    override fun setUserEmail(email: String) {
        if (logToCrashlytics) {
            Crashlytics.setUserEmail(email)
        }
    }

    override fun put(key: String, value: String?) {
        if (logToCrashlytics) {
            Crashlytics.setString(key, value)
        }
    }

    override fun put(key: String, value: Boolean) {
        if (logToCrashlytics) {
            Crashlytics.setBool(key, value)
        }
    }

    override fun put(key: String, value: Double) {
        if (logToCrashlytics) {
            Crashlytics.setDouble(key, value)
        }
    }

    override fun put(key: String, value: Int) {
        if (logToCrashlytics) {
            Crashlytics.setInt(key, value)
        }
    }

    override fun log(priority: Int, tag: String, message: String, tr: Throwable?): Boolean {
        // Appends the throwable's message after a dash when there is one, e.g. "Sync failed" with
        // message "timeout" gives "Sync failed - timeout".
        val msg = "$message${if (tr == null || tr.message == null) "" else " - ${tr.message}"}"
        if (logToCrashlytics) {
            Crashlytics.log(priority, tag, msg)
            // The throwable is also recorded on its own, beside the text log line.
            tr?.let { Crashlytics.logException(it) }
            // True reports that the message was sent to Crashlytics, and false that it was
            // dropped.
            return true
        }
        return false
    }
}
