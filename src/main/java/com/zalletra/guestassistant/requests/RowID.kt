/*
 * Fixed list item ids for the non-request rows; request rows use REQUEST_SUM plus the request id.
 */
package com.zalletra.guestassistant.requests

object RowID {
    const val EMPTY = 0L
    const val SHORTCUTS = 2L
    const val OFFLINE = 5L

    const val SHORTCUTS_HEADER = 1L
    const val CURRENT_REQS_HEADER = 3L
    const val PAST_REQS_HEADER = 4L
    const val REQUEST_SUM = 10L
}
