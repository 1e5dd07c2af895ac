/*
 * Builds threetenbp DateTimeFormatters for a locale and one of five styles, and keeps them in a
 * map keyed by the locale and style pair so repeated lookups reuse the same instance. get checks
 * the map and builds a formatter only on a miss. The two combined date-and-time styles are built
 * by recursive get calls for their date and time parts, so those parts are cached too. ShortTime
 * ignores the locale and picks a fixed 12-hour or 24-hour pattern from the device setting at the
 * moment it is first built.
 */
package com.renleren.common.extensions

import android.text.format.DateFormat
import com.renleren.common.CFApp
import java.text.SimpleDateFormat
import java.util.Locale
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeFormatterBuilder
import org.threeten.bp.format.FormatStyle

/**
 * Caches date and time formatters by locale and style.
 */
object FormatterCache {
    enum class Style {
        ShortDate,
        MediumDate,
        ShortTime,
        ShortDateTime,
        MediumDateShortTime,
    }

    /**
     * Entries are never removed, so a cached ShortTime, and any combined style built from it,
     * keeps the 12/24-hour choice made when it was first built.
     */
    private val cache = mutableMapOf<Pair<Locale, Style>, DateTimeFormatter>()

    /**
     * For 15:05, FMT_12 prints "3:05 PM" and FMT_24 prints "15:05"; neither depends on the locale
     * passed to get.
     */
    private val FMT_12 = DateTimeFormatter.ofPattern("h:mm a")
    private val FMT_24 = DateTimeFormatter.ofPattern("HH:mm")

    operator fun get(locale: Locale, style: Style): DateTimeFormatter {

        val pair = locale to style
        var i = cache[pair]

        if (i == null) {
            i = when (style) {
                Style.ShortDate -> DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).withLocale(locale)
                Style.MediumDate -> DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale)
                Style.ShortTime -> if (is24h()) FMT_24 else FMT_12
                // The result is the ShortDate text, one literal space, then the ShortTime text,
                // each taken from the cache or built and cached by the nested get.
                Style.ShortDateTime -> DateTimeFormatterBuilder()
                        .append(get(locale, Style.ShortDate))
                        .appendLiteral(" ")
                        .append(get(locale, Style.ShortTime))
                        .toFormatter()
                Style.MediumDateShortTime -> DateTimeFormatterBuilder()
                        .append(get(locale, Style.MediumDate))
                        .appendLiteral(" ")
                        .append(get(locale, Style.ShortTime))
                        .toFormatter()
            }

            // Nested get calls for combined styles have already stored their parts, so only the
            // requested style is added here.
            cache[pair] = i
        }
        // The non-null assertion holds because every branch of the when above assigns a formatter
        // on a miss.
        return i!!
    }

    /**
     * Reads the system 12/24-hour setting through CFApp.storedContext, and runs only when a
     * ShortTime formatter is being built.
     */
    private fun is24h() = DateFormat.is24HourFormat(CFApp.storedContext)

    private fun getNew(locale: Locale, style: Style): DateTimeFormatter {
        val fixedLocale = locale
        return when (style) {
            Style.ShortDate -> DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).withLocale(fixedLocale)
            Style.MediumDate -> DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(fixedLocale)
            Style.ShortTime -> if (is24h()) FMT_24 else FMT_12
            Style.ShortDateTime -> DateTimeFormatterBuilder()
                    .append(get(fixedLocale, Style.ShortDate))
                    .appendLiteral(" ")
                    .append(get(fixedLocale, Style.ShortTime))
                    .toFormatter()
            Style.MediumDateShortTime -> DateTimeFormatterBuilder()
                    .append(get(fixedLocale, Style.MediumDate))
                    .appendLiteral(" ")
                    .append(get(fixedLocale, Style.ShortTime))
                    .toFormatter()
        }
    }

    private val ptLocale = Locale("pt")

    private fun fixLocale(locale: Locale): Locale {
        return if (locale.language == ptLocale.language && requiresFixForPT(locale)) {
            ptLocale
        } else {
            locale
        }
    }

    // Portuguese locales whose short time pattern starts with a 12-hour 'h'
    private fun requiresFixForPT(locale: Locale) =
            if (locale.language == ptLocale.language) {
                val idf: SimpleDateFormat? = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, locale) as? SimpleDateFormat
                val pattern = idf?.toPattern()
                pattern?.first() == 'h'
            } else {
                false
            }
}
