/*
 * Fixed Long identifiers that tell bill header rows from detail rows.
 */
package com.zalletra.bill

object BillRowID {

    const val HEADER_ROW  = 1L
    const val DETAILS_ROW = 2L

}
