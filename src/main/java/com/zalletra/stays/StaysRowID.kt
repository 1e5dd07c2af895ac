package com.zalletra.stays

/**
 * Fixed row identifiers for the stays list: header, then reservation form.
 */
internal object StaysRowID {
    const val HEADER_ROW = 1L
    const val RESERVATION_FORM_ROW = 2L
}
