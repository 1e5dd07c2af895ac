/*
 * Builds the country list from a space-separated resource of code:phone entries, names each
 * country in the given locale, and sorts the list by that name.
 */
package com.zalletra

import android.content.res.Resources
import com.zalletra.common.R
import java.util.Locale

/**
 * Countries from the server's country id list, sorted by display name.
 */
class Countries(resources: Resources, locale: Locale) {
    /**
     * Maps each country code to all available locales for it; it is first read while countries is
     * built.
     */
    private val countryLocales by lazy {
        Locale.getAvailableLocales()
                .groupBy { it.country }
    }

    val countries = resources.getString(R.string.server_country_ids)
            .split(" ")
            .map { it.split(":") }
            .map {
                val code = it[0]
                // An entry such as "AB:7" gives code "AB" and phone code 7; a missing colon or a
                // non-numeric part throws here.
                val phoneCode = it[1].toInt()

                val displayCountry = Locale(code, code).getDisplayCountry(locale)

                // Each locale's own-language name for the country, minus the main name; null when
                // no locale has this code.
                val list = countryLocales[code]?.map { it.getDisplayCountry(it) }?.filter { it != displayCountry }
                Country(code, phoneCode, displayCountry, list)
            }
            .sortedBy { it.displayName }

}
