/*
 * Persisted ObjectBox entity pairing a guest's data with optional free-text comments.
 */
package com.zalletra.checkinpestana

import com.zalletra.checkinpestana.pestana.Guest

import io.objectbox.annotation.Entity

@Entity
data class CheckinGuestFormResult(val comments: String?, val guestData: Guest)
