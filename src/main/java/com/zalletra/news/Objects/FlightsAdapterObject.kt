/*
 * Holds one flight row as strings and derives two lazily cached display values: a short place
 * label and a local clock time. Both are computed on first access, so later changes to the var
 * fields do not update them.
 */
package com.zalletra.news.Objects

import com.renleren.common.extensions.FormatterCache
import java.io.Serializable
import java.util.Locale
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset

data class FlightsAdapterObject(
    var ident: String,
    var airline: String,
    var placeName: String,
    var placeCity: String,
    var time: String,
    var status: String,
    var gate: String,
    var terminal: String,
    var airportCode: String
) : Serializable {
    // Airport code followed by the shorter of the trimmed place name and city
    val placeShortestName: String by lazy {
        val split = arrayOf("/", "Intl", "Int.", "Int'l", ",", "(", "Airport")
        // Each string is cut at the first separator found. For example, "John F. Kennedy Intl
        // Airport" becomes "John F. Kennedy" and "New York, NY" becomes "New York", so the result
        // is "JFK New York". On a tie, the place name is kept.
        val name = placeName.split(*split, limit = 2)[0].trim().let {
            val b = placeCity.split(*split, limit = 2)[0].trim()
            if (b.length >= it.length) it else b
        }
        "$airportCode $name"
    }

    val timeUTC: String by lazy {
        // time holds epoch seconds, hence the ×1000. A non-numeric value throws on first access.
        // Despite the name, the result is shown in the system zone.
        Instant.ofEpochMilli(time.toLong()*1000).atOffset(ZoneOffset.UTC).let { utcDate ->
            utcDate.atZoneSameInstant(ZoneId.systemDefault())
                .format(FormatterCache.get(Locale.getDefault(), FormatterCache.Style.ShortTime))!!
        }
    }
}
