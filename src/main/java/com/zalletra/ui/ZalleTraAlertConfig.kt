/*
 * Parcelable alert options passed inside an Intent; every field defaults to null, so callers set
 * only what they need.
 */
package com.zalletra.ui

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ZalleTraAlertConfig(@DrawableRes val iconRes: Int? = null, val iconUrl: String? = null, val title: CharSequence? = null, val message: String? = null) : Parcelable {


}
