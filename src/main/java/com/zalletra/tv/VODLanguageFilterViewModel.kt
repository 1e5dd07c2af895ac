/*
 * Pairs a language with whether its filter checkbox is currently checked.
 */
package com.zalletra.tv

data class VODLanguageFilterViewModel(val lang: VODLanguage, var active: Boolean)
