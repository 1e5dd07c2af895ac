/*
 * Parcelable display settings in which icon and title are optional and default to null; iconRes is
 * a drawable resource id.
 */
package com.zalletra.checkinnonius

import android.os.Parcelable

import androidx.annotation.DrawableRes

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CheckNoniusRequirementsConfig(
	@DrawableRes val iconRes: Int? = null,
	val iconUrl: String? = null,
	val title: CharSequence? = null
) : Parcelable
