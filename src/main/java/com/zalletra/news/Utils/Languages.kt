/*
 * Turns a fixed table of codes and locale strings into display entries sorted by name, worded in
 * the device's default locale.
 */
package com.zalletra.news.Utils

import com.zalletra.news.Objects.LanguageObject
import java.util.Locale

object Languages {

	/**
	 * Each table string holds one dash, so split gives exactly two parts, and an empty side
	 * becomes an empty language or country.
	 */
	fun getLanguages(): List<LanguageObject> {
		return mapOf(
				"PT" to "-PT",
				"EN" to "-GB",
				"FR" to "fr-",
				"ES" to "-es",
				"DE" to "de-",
				"DA" to "da-",
				"AR" to "ar-",
				"NL" to "-nl",
				"MX" to "-mx",
				"BR" to "-BR",
				"RU" to "-ru",
				"FR_CA" to "fr-CA",
				"CA" to "en-CA",
				"EN_US" to "-US"
		)
				.mapValues { it.value.split("-") }
				.mapValues { Locale(it.value[0], it.value[1]).toS() }
				.map { LanguageObject(it.value.capitalize(), it.key) }
				.sortedBy { it.name }
	}

	/**
	 * In an English locale, ("fr", "CA") gives "Canada (French)", ("", "GB") gives "United
	 * Kingdom", and ("fr", "") gives "French".
	 */
	fun Locale.toS(): String {
		return if (country != "") displayCountry + (if (language.isNotEmpty()) " ($displayLanguage)" else "") else displayLanguage
	}
}
