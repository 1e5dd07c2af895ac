/*
 * Fixed row identifiers for the stay details list: header, then rate details.
 */
package com.zalletra.stays

internal object StaysDetailsRowID {
    const val HEADER_ROW = 1L
    const val RATE_DETAILS_ROW = 2L
}
