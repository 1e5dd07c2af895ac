package com.zalletra.tv

/** A movie language; [subtitled] marks the subtitled version of it */
data class VODLanguage(val lang: String, val subtitled: Boolean) : Comparable<VODLanguage> {

    /**
     * Non-subtitled versions sort before subtitled ones, then by language code, so each language's
     * plain version is listed ahead of every subtitled one.
     */
    override operator fun compareTo(other: VODLanguage): Int {
        var r = subtitled.compareTo(other.subtitled)
        if (r == 0) r = lang.compareTo(other.lang)
        return r
    }

    /** Maps each letter of the code to its regional indicator symbol, forming a flag */
    val asFlagEmoji by lazy {
        // 0x1F1A5 plus an uppercase letter gives its regional indicator, e.g. 'G' (0x47) becomes
        // 0x1F1EC; "en" is shown as the GB flag.
        lang.let { if (it == "en") "gb" else it }
            .toUpperCase()
            .map { it.toInt() + 0x1F1A5 }
            .flatMap { Character.toChars(it).asSequence() }
            .toCharArray()
            .let(::String)
    }
}
