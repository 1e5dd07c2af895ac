package com.renleren.common.utils

import android.content.res.Configuration
import com.renleren.common.CFApp
import java.util.Locale

/**
 * Turns language codes into Locales, picks the best app language for a list of locales, and
 * switches the process and the app's resources to a chosen language.
 */
object LocalizationUtils {

    /** An app language by its code: "pt", or with a country "pt-BR" / "pt_BR". Shown as its own name. */
    data class Lang(val code: String) {

        /**
         * Recomputed from code on every read rather than stored.
         */
        val locale: Locale get() = getLocale(code)

        override fun toString(): String = locale.getDisplayName(locale)

        companion object {
            /**
             * The first of the locales (null ones skipped) that a lang matches, language and country
             * first, then language only; null when none matches.
             */
            @JvmStatic
            fun getBest(langs: List<Lang>, vararg locales: Locale?): Lang? {
                // Each locale gets both passes before the next one is tried, so an earlier locale
                // wins even on a language-only match: langs [pt-BR, en] and locales [pt_PT, en_US]
                // give pt-BR.
                for (locale in locales.filterNotNull()) {
                    langs.firstOrNull { it.locale == locale }?.let { return it }
                    langs.firstOrNull { it.locale.language == locale.language }?.let { return it }
                }
                return null
            }

            @JvmStatic
            fun makeLangs(codes: Collection<String>): List<Lang> = codes.map { Lang(it) }

            @JvmStatic
            fun toCodeList(langs: Collection<Lang>): List<String> = langs.map { it.code }
        }
    }

    /**
     * Five characters with '-' or '_' in the middle split into a language and an upper-cased
     * country, so "pt_br" gives pt and BR; anything else is used whole as the language.
     */
    @JvmStatic
    fun getLocale(code: String): Locale =
        if (code.length == 5 && (code[2] == '-' || code[2] == '_')) Locale(code.substring(0, 2), code.substring(3, 5).uppercase(Locale.ROOT))
        else Locale(code)

    /**
     * Read from the system Resources, which setSystemLanguage leaves alone, so it keeps giving the
     * device's first language.
     */
    @JvmStatic
    fun getSystemLocale(): Locale = android.content.res.Resources.getSystem().configuration.locales[0]

    /** Makes the language the default locale of the process and of the app's resources. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun setSystemLanguage(code: String) {
        val locale = getLocale(code)
        Locale.setDefault(locale)
        val resources = CFApp.storedContext.resources
        // Copies the current configuration so only its locale changes.
        val configuration = Configuration(resources.configuration).apply { setLocale(locale) }
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
