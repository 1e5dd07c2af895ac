/*
 * Supplies the row label for each VODLanguage in a CFArrayAdapter list: its asFlagEmoji text, the
 * language name, then a subtitles or audio marker.
 */
package com.zalletra.tv

import android.content.Context

import com.renleren.common.utils.CFArrayAdapter
import com.zalletra.app.t

import java.util.Locale

internal class LanguageTextAdapter(private val items: List<VODLanguage>,
                                   private val context: Context,
                                   private val itemRes: Int,
                                   c: Context,
                                   resource: Int,
                                   objects: List<VODLanguage>)
    : CFArrayAdapter<VODLanguage>(c, resource, objects) {

    override fun getItemText(item: VODLanguage): CharSequence {
        // displayLanguage names the code in the default locale, so "de" gives "German" on an
        // English device; subtitled selects the "subtitles" key for t, otherwise "audio".
        return item.asFlagEmoji + " " + Locale(item.lang).displayLanguage + (if (item.subtitled) " " + t("subtitles") else " " + t("audio"))
    }
}
