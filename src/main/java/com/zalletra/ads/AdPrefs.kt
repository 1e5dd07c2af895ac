/*
 * Remembers, in the private ad_prefs preferences, when each ad was first started, and reports only
 * that first start to GuestHelper.
 */
package com.zalletra.ads

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.zalletra.guest.GuestHelper
import java.util.Date

class AdPrefs(internal val prefs: SharedPreferences) {

    fun startAd(ad: Ad) {
        val prefStartKey = "start-${ad.id}"
        // -1 marks an ad with no stored start, so a second call for the same id neither writes nor
        // logs.
        val long = prefs.getLong(prefStartKey, -1)
        if (long == -1L) {
            prefs.edit {
                putLong(prefStartKey, Date().time)
            }
            GuestHelper.get().logStartingAd(ad)
        }
    }

    companion object {
        private val TAG = AdPrefs::class.java.simpleName
        /**
         * Reading get before init throws.
         */
        lateinit var get: AdPrefs
            private set

        fun init(context: Context) {
            val prefs = context.getSharedPreferences("ad_prefs", Context.MODE_PRIVATE)
            AdPrefs.get = AdPrefs(prefs)
        }
    }
}
