/*
 * Bundles the settings for a check-in dialog into a Parcelable value, so it can be passed in an
 * Intent or Bundle.
 */
package com.zalletra.checkinnonius

import android.content.Intent
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CheckinDialogConfig(
    val feature: String,
    val pendingIntent: Intent?,
    val icon: Int? = null,
    val title: CharSequence? = null,
    val initialMessage: CharSequence? = null,
    val successMessage: CharSequence? = null,
    val successContinueButton: String? = null,
    val waitForRegistration: Boolean = false,
    val mandatoryAdditionalGuests: Boolean = false,
    val reservationNumber: String? = null,
) : Parcelable
