/*
 * Keeps guest values (country, country id, checkout text, check-in and checkout dates, check-in
 * location) as properties delegated to PrefsHelper pref objects, with prefs taken from the
 * "guest_prefs" user preferences.
 */
package com.zalletra.concierge

import android.content.SharedPreferences
import android.location.Location
import com.renleren.common.CFApp
import com.renleren.common.PrefsHelper
import com.renleren.common.PrefsHelper.DatePref
import com.renleren.common.PrefsHelper.PositiveIntPref
import com.renleren.common.PrefsHelper.StringPref
import com.renleren.common.PrefsHelper.StringSerializer
import java.util.Date

class GPOldPrefs : PrefsHelper {

    /**
     * Fetched once per instance when the object is built and exposed as the store that PrefsHelper
     * requires.
     */
    override val prefs: SharedPreferences = CFApp.getUserPreferences("guest_prefs")

    private val countryPref = StringPref()
    var country: String? by countryPref


    private val countryIdPref = PositiveIntPref()
    var countryId: Int? by countryIdPref


    private val checkoutPref = StringPref()
    var checkout: String? by checkoutPref


    private val checkoutDatePref = DatePref()
    var checkoutDate: Date? by checkoutDatePref


    private val checkinDatePref = DatePref()
    var checkinDate: Date? by checkinDatePref


    // Stored as "latitude|longitude"
    private val checkinLocationPref = StringSerializer<Location>(
            null,
            { "${it.latitude}|${it.longitude}" },
            { it.split("|").let { parts -> Location("").apply { latitude = parts[0].toDouble(); longitude = parts[1].toDouble() } } }
    )

    /**
     * Only latitude and longitude survive a save and load, so a stored 48.85|2.35 comes back as a
     * Location with just those two values set; altitude, accuracy and time are not kept.
     */
    var checkinLocation: Location? by checkinLocationPref

}
