/*
 * Models the screens that ads can target as a sealed set of fixed screen objects plus category and
 * free-form screens, built from name strings by from.
 */
package com.zalletra.ads

import com.zalletra.app.t

sealed class AdScreen(val name: String, val parentName: String? = null) {
    // A category screen also matches its parent screen
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AdScreen) return false
        if (other.name == name) return true
        // For example, a PlacesCategory named X equals Places, because its parentName PLACES is
        // Places.name. Two categories under PLACES with different names are not equal to each
        // other.
        if (parentName == other.name) return true
        if (other.parentName == name) return true
        return false
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun toString(): String {
        // A category under PLACES named X prints as PLACES+X.
        return if (parentName != null) "$parentName+$name" else name
    }

    companion object {
        fun from(list: List<String>): List<AdScreen> = list.map { AdScreen.from(it) }

        /**
         * Known names map to their object. Names starting with ContentCategory_name become a
         * PlacesCategory whose name is the result of t, and any other string becomes Other.
         */
        @JvmStatic
        fun from(it: String): AdScreen = when (it) {
            "LOCK" -> Lock
            "SAVER" -> Saver
            "PLACES" -> Places
            "COLLECTIONS" -> Collections
            "FLIGHTS" -> Flights
            "NEWS" -> News
            "WEATHER" -> Weather
            "HOME" -> Home
            "PHONE" -> Phone
            "EVENTS" -> Events
            "APPS" -> Apps
            "HOTSPOT" -> Hotspot
            else -> if (it.startsWith("ContentCategory_name")) PlacesCategory(t.invoke(it)) else Other(it)
        }
    }


    object Lock : AdScreen("LOCK")
    object Saver : AdScreen("SAVER")
    object Places : AdScreen("PLACES")
    object Collections : AdScreen("COLLECTIONS")
    object Flights : AdScreen("FLIGHTS")
    object News : AdScreen("NEWS")
    object Weather : AdScreen("WEATHER")
    object Home : AdScreen("HOME")
    object Phone : AdScreen("PHONE")
    object Events : AdScreen("EVENTS")
    object Apps : AdScreen("APPS")
    object Hotspot : AdScreen("HOTSPOT")
    class PlacesCategory(translation: String) : AdScreen(translation, "PLACES")
    class EventsCategory(translation: String) : AdScreen(translation, "EVENTS")
    class Other(name: String) : AdScreen(name)
}
