/*
 * Bundles optional icon, title, ids and amount with a required chatUserId into a Parcelable value
 * that can be passed whole between Android components.
 */
package com.zalletra.bill

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CheckoutDialogConfig(
    @DrawableRes val iconRes: Int? = null,
    val iconUrl: String? = null,
    val title: CharSequence? = null,
    val entityId: Long? = null,
    val chatUserId: Long,
    val amount: String? = null
) : Parcelable
