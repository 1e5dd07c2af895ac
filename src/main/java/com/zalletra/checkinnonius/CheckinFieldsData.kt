/*
 * Holds the three optional check-in form values, each defaulting to null.
 */
package com.zalletra.checkinnonius

data class CheckinFieldsData(val reservation : String? = null, val lastName : String? = null, val roomNumber : String? = null)
