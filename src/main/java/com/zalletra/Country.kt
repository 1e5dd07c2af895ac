/*
 * Represents a country with a code, server id and display name, and matches typed text against a
 * lazily built list of lowercase, accent-stripped aliases. The alias list joins the display name,
 * the code, any own names and fixed extras for a few codes, with duplicates removed. matches looks
 * up an exact alias, contains looks for a prefix of a whole alias or of any of its words, and
 * distanceToText returns the smallest edit distance over all aliases.
 */
package com.zalletra

import com.renleren.common.extensions.StringExtensions
import com.renleren.common.extensions.levenshteinDistance
import com.renleren.common.utils.Log
import java.util.Locale

data class Country(
    val code: String,
    val serverId: Int,
    val displayName: String,
    private val ownNames: List<String>?
) {

    override fun toString(): String = displayName

    companion object {
        /**
         * Placeholder with server id -1 and no own names, so its only alias is "none".
         */
        val NONE = Country("NONE", -1, "NONE", null)

        fun name(isoCode: String, displayLocale: Locale = Locale.ENGLISH): String =
            Locale(isoCode, isoCode).getDisplayCountry(displayLocale)!!

        fun asIsoAndName(isoCode: String) = "$isoCode ${name(isoCode)}"
    }

    // properties

    private val alternativeNames: List<String> by lazy {
        val localName = StringExtensions.stripAccents(displayName).toLowerCase()
        val localNames = listOf(localName, code.toLowerCase())
                .plus(ownNames?.map { StringExtensions.stripAccents(it).toLowerCase() } ?: listOf())
        localNames
            .let {
                // Extras are chosen by the exact code, e.g. "GB" adds seven aliases such as "uk"
                // and "wales".
                when (code) {
                    "US" -> it + listOf("usa", "u.s.a.", "america")
                    "GB" -> it + listOf(
                        "uk",
                        "u.k.",
                        "g.b.",
                        "england",
                        "scotland",
                        "wales",
                        "northern ireland"
                    )
                    "AE" -> it + listOf("uae", "u.a.e.")
                    "NL" -> it + "holland"
                    else -> it
                }
            }.distinct()
    }

    // public methods

    fun matches(text: String): Boolean = alternativeNames.contains(text)
    /**
     * Aliases are lowercase and the text is not, so uppercase text never matches; an empty string
     * matches every country.
     */
    fun contains(text: String): Boolean =
        alternativeNames.find { it.startsWith(text) || it.split(" ").any { it.startsWith(text) } } != null

    /**
     * The alias list always holds at least the name and the code, so min()!! cannot fail. A -1
     * result becomes Int.MAX_VALUE so it never wins the minimum.
     */
    fun distanceToText(text: String): Int {
        val txt = StringExtensions.stripAccents(text).toLowerCase()

        return alternativeNames.map {
            levenshteinDistance(txt, it, if (text.length == 2) 0 else 2)
                .also { d -> if (d != -1) Log.i("Country", "$displayName: $txt -> $it - $d") }
                .let { d -> if (d == -1) Int.MAX_VALUE else d }
        }.min()!!
    }
}
