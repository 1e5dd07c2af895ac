/*
 * Chooses the unit system for distances and formats distances in it. getSystem first reads the
 * user's stored choice from the app preferences. If there is none, it uses the default set through
 * setDefaultSystem. stringForDistance calls getSystem on every call, so a new choice applies to
 * the next string without any refresh.
 */
package com.renleren.common.utils

import androidx.core.content.edit
import com.renleren.common.CFApp
import java.util.Locale
import kotlin.math.roundToInt

/** The unit system distances are shown in: the user's choice, else the one the hotel set, else metric. */
object UnitUtils {

    /**
     * Choices are stored in the preferences by constant name, so renaming a constant makes a
     * stored choice unreadable and getSystem falls back to the default.
     */
    enum class System {
        METRIC, IMPERIAL;

        /** The temperature unit's letter: "C" or "F". */
        fun temperature(): String = if (this == METRIC) "C" else "F"

        fun temperatureCompleteName(): String = if (this == METRIC) "Celsius" else "Fahrenheit"
    }

    private const val KEY_SYSTEM = "UnitUtils.system"

    private var defaultSystem = System.METRIC

    /** Sets the hotel's system by its name (case ignored); an unknown or null name means metric. */
    @JvmStatic
    fun setDefaultSystem(name: String?) {
        // equals with ignoreCase returns false for every constant when the name is null, so null
        // ends at METRIC just as an unknown name does; "imperial" gives IMPERIAL.
        defaultSystem = System.values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: System.METRIC
    }

    /**
     * Unlike setDefaultSystem, this needs an exact name match; setSystem writes system.name, so
     * its own values always match. A stored name that matches no constant falls back to
     * defaultSystem.
     */
    @JvmStatic
    fun getSystem(): System =
        CFApp.appPreferences.getString(KEY_SYSTEM, null)?.let { name -> System.values().firstOrNull { it.name == name } } ?: defaultSystem

    /** The user's choice, kept across runs. */
    @JvmStatic
    fun setSystem(system: System) = CFApp.appPreferences.edit { putString(KEY_SYSTEM, system.name) }

    /** "850 m" / "1.2 km", or "500 ft" / "1.2 mi". */
    @JvmStatic
    fun stringForDistance(meters: Int): String = when (getSystem()) {
        // Below 1000 m the whole meters are shown; from 1000 up it shows one decimal in the
        // default locale, so 1234 gives "1.2 km" (or "1,2 km" where a comma is the decimal sign).
        System.METRIC -> if (meters < 1000) "$meters m" else String.format(Locale.getDefault(), "%.1f km", meters / 1000.0)
        // The switch happens at 1000 feet, about 305 m: 300 m gives 984 ft, while 400 m is 1312 ft
        // and so shows "0.2 mi".
        System.IMPERIAL -> (meters * 3.28084).let { feet ->
            if (feet < 1000) "${feet.roundToInt()} ft" else String.format(Locale.getDefault(), "%.1f mi", meters / 1609.344)
        }
    }

    /** As for whole meters; null for an unknown (NaN) distance. */
    @JvmStatic
    fun stringForDistance(meters: Float): String? = if (meters.isNaN()) null else stringForDistance(meters.toInt())
}
