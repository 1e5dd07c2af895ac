package com.zalletra.tv

/** Filter state chosen in the filter dialog */
data class VODFilter(val languages: List<VODLanguage>? = null) {
    /**
     * Null and an empty list both mean no language filter is applied.
     */
    val hasLanguageFilter get() = languages?.isNotEmpty() ?: false
}
