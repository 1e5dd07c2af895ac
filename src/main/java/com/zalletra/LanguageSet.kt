/*
 * Holds the configured language list and the position of the current language, and switches the
 * app language. Each setNewLanguage variant ends in the Lang overload, which applies the change,
 * updates settings, publishes it on AppObservables and resets time formatters.
 */
package com.zalletra

import android.content.Context
import com.renleren.common.utils.LocalizationUtils
import com.zalletra.app.AppObservables
import com.zalletra.services.Configuration
import com.zalletra.services.ConfigurationManager
import com.zalletra.settings.SettingsAdapter
import com.zalletra.util.TimeUtils
import java.util.Locale
import pt.beware.common.Localization

/**
 * The default argument throws if no configuration is loaded.
 */
class LanguageSet(val context:Context, configuration: Configuration = ConfigurationManager.getConfiguration()!!) {

    val langs: List<LocalizationUtils.Lang>
    val indexOfCurrentLang: Int

    init {
        this.langs = configuration.langs
        // indexOfCurrentLang is -1 when the current language is not in the list.
        indexOfCurrentLang = langs.indexOf(Localization.getCurrentLang())
    }

    fun setNewLanguage(newLang: LocalizationUtils.Lang): LocalizationUtils.Lang {
        val langCode = newLang.code
        // When the code is unchanged, nothing runs, so subscribers see no repeat emission.
        if (Localization.getLanguageCode() != langCode) {
            Localization.setLanguage(langCode)
            SettingsAdapter.setSystemLangInBackgroundIfGuestPhone(context, langCode)
            AppObservables.currentLanguage.onNext(newLang)
            TimeUtils.resetFormattersLocale()
        }
        return newLang
    }

    fun setNewLanguage(position: Int): LocalizationUtils.Lang {
        // The position must be inside langs; position 0 on an empty list throws.
        return setNewLanguage(langs[position])
    }

    fun setNewLanguage(code: String) {
        val config = ConfigurationManager.getConfiguration()!!
        // Matches against a fresh configuration rather than langs, falling back to English. A null
        // match selects the first listed language.
        val lang = LocalizationUtils.Lang.getBest(config.langs, LocalizationUtils.getLocale(code), Locale.ENGLISH)
        if (lang == null) {
            setNewLanguage(0)
        } else setNewLanguage(lang)
    }

    fun resetLanguage() {
        val code = Locale.ENGLISH.language
        // Resets to English if it is listed, otherwise to the first language.
        if (langs.any { it.code.equals(code, ignoreCase = true) }) {
            setNewLanguage(code)
        } else {
            setNewLanguage(0)
        }
    }
}
