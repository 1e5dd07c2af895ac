/*
 * Maps a price element: its text becomes price and its isfree attribute becomes isFree, and
 * Parcelize lets instances pass between Android components.
 */
package com.zalletra.tv.xml

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

@Root(name = "price")
@Parcelize
data class Price(@field:Text var price: String? = null, @field:Attribute(name = "isfree") var isFree: Boolean? = null) : Parcelable
