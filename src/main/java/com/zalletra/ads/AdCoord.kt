/*
 * Holds a latitude and longitude with an optional label, built from a map or a Parcel. It is
 * written to a Parcel in lat, lng, label order, which the Parcel constructor reads back.
 */
package com.zalletra.ads

import android.os.Parcel
import android.os.Parcelable

data class AdCoord(
    val lat: Double,
    val lng: Double,
    val label: String?): Parcelable {

    /**
     * lat and lng must be present and already Double, otherwise the cast throws. A label that is
     * not a String becomes null.
     */
    constructor(source: Map<String, Any?>) : this(
            source["lat"]!! as Double,
            source["lng"]!! as Double,
            source["label"] as? String
    )

    constructor(source: Parcel) : this(
            source.readDouble(),
            source.readDouble(),
            source.readString()
    )

    /**
     * The order here must match the Parcel constructor above.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeDouble(lat)
        dest?.writeDouble(lng)
        dest?.writeString(label)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdCoord> = object : Parcelable.Creator<AdCoord> {
            override fun createFromParcel(source: Parcel): AdCoord = AdCoord(source)
            override fun newArray(size: Int): Array<AdCoord?> = arrayOfNulls(size)
        }
    }
}
