/*
 * The companion holds the context stored in onCreate, and every companion accessor goes through
 * storedContext, which throws until then. onCreate passes init the running version code and the
 * one saved by the previous run, then saves the current one. The save comes after init, so an init
 * that throws leaves the old version stored and the next launch sees the same upgrade again.
 */
package com.renleren.common

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.core.content.edit
import com.renleren.common.extensions.appVersionCode
import com.renleren.common.utils.setDensity

/**
 * Base Application: keeps the application context for the library, then calls [init] with the
 * installed version code and the one that ran before (-1 on a fresh install).
 */
abstract class CFApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first, so that setDensity, checkIfTestDevice and init can already use the companion
        // accessors.
        context = this
        setDensity(resources)
        isTestDevice = checkIfTestDevice()
        val currentVersion = appVersionCode()
        val previousVersion = appPreferences.getInt(KEY_VERSION, -1)
        init(currentVersion, previousVersion)
        appPreferences.edit { putInt(KEY_VERSION, currentVersion) }
    }

    open fun checkIfTestDevice(): Boolean = false

    abstract fun init(currentVersion: Int, previousVersion: Int)

    companion object {
        private const val KEY_VERSION = "CFApp.versionCode"

        private var context: Context? = null

        /** The application context; throws before the application is created. */
        val storedContext: Context
            @JvmName("storedContext") get() = checkNotNull(context) { "CFApp has not been created yet" }

        @JvmStatic
        fun getStoredContext(): Context = storedContext

        @JvmStatic
        var isTestDevice = false
            private set

        @JvmStatic
        val appPreferences: SharedPreferences get() = PreferenceManager.getDefaultSharedPreferences(storedContext)

        @JvmStatic
        fun getUserPreferences(name: String): SharedPreferences = storedContext.getSharedPreferences(name, Context.MODE_PRIVATE)

        @JvmStatic
        fun isTablet(): Boolean = storedContext.resources.configuration.smallestScreenWidthDp >= 600
    }
}
