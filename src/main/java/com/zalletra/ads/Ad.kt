/*
 * Holds one ad's data, built either from a loosely typed map whose keys match the field names or
 * from a Parcel. It is written back with writeToParcel in the same order the Parcel constructor
 * reads. It also derives other views: the screens list is parsed lazily into AdScreen objects and
 * cached, points become map items, and id plus short or title form an analytics label.
 */
package com.zalletra.ads

import android.os.Parcel
import android.os.Parcelable

data class Ad(
        val id: Long,
        val short: String?,
        val title: String,
        val description: String?,
        val url: String?,
        private val url_only: Boolean?,
        val app: String?,
        val photo_large: String?,
        val photo_standard: String,
        val photo_small: String,
        val gallery: List<String>,
        val points: List<AdCoord>,
        val screens: List<String>) : Parcelable {

    /**
     * Missing description, photo_large or gallery become empty values, and absent points become an
     * empty list. A null or mistyped id, title, photo_standard, photo_small or screens makes the
     * cast throw.
     */
    constructor(source: Map<String, Any?>) : this(
            source["id"] as Long,
            source["short"] as String?,
            source["title"] as String,
            source["description"] as? String ?: "",
            source["url"] as String?,
            source["url_only"] as Boolean?,
            source["app"] as String?,
            source["photo_large"] as? String ?: "",
            source["photo_standard"] as String,
            source["photo_small"] as String,
            source["gallery"] as? List<String> ?: emptyList(),
            (source["points"] as? List<Map<String, *>>)?.map { AdCoord(it) } ?: emptyList(),
            source["screens"] as List<String>
    )

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one must be
     * mirrored in the other. The url_only int maps -1 back to null, 1 to true and anything else to
     * false.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readString()!!,
            source.readString(),
            source.readString(),
            source.readInt().let { if (it == -1) null else it == 1 },
            source.readString(),
            source.readString(),
            source.readString()!!,
            source.readString()!!,
            ArrayList<String>().apply { source.readStringList(this) },
            ArrayList<AdCoord>().apply { source.readList(this as MutableList<Any?>, AdCoord::class.java.classLoader) },
            source.createStringArrayList()!!
    )

    /**
     * Declared outside the primary constructor, so it is left out of equals, copy and the Parcel,
     * and is rebuilt after unparceling.
     */
    private var _adScreens: List<AdScreen>? = null

    val adScreens: List<AdScreen>
        get() {
            // Returns the cached list if one exists. Otherwise it parses screens once through
            // AdScreen.from and stores the result.
            val screens = _adScreens
            if (screens != null) return screens
            val updatedScreens = AdScreen.from(this.screens)
            _adScreens = updatedScreens
            return updatedScreens
        }


    /**
     * For example, id 42 with a null short and title "Sale" gives "42:Sale".
     */
    val analyticsLabel: String
        get() {
            return "${id}:${short ?: title}"
        }

    /**
     * For example, url_only null with a blank description and a non-blank url gives true. url_only
     * true with a blank url gives false.
     */
    fun isUrlOnly(): Boolean = (url_only == true || description.isNullOrBlank()) && !url.isNullOrBlank()

    /**
     * With a null dest every write is skipped and nothing is written.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeLong(id)
        dest?.writeString(short)
        dest?.writeString(title)
        dest?.writeString(description)
        dest?.writeString(url)
        // -1 stands for a missing url_only flag
        dest?.writeInt(url_only?.let { if (it) 1 else 0 } ?: -1)
        dest?.writeString(app)
        dest?.writeString(photo_large)
        dest?.writeString(photo_standard)
        dest?.writeString(photo_small)
        dest?.writeStringList(gallery)
        dest?.writeList(points)
        dest?.writeStringList(screens)
    }

    fun mapItems(): List<AdMapItem> {
        // Each point uses its own label, or the ad title when the point has no label.
        return points.map { AdMapItem(it.label ?: title, it.lat, it.lng) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Ad> = object : Parcelable.Creator<Ad> {
            override fun createFromParcel(source: Parcel): Ad = Ad(source)
            override fun newArray(size: Int): Array<Ad?> = arrayOfNulls(size)
        }
    }

    override fun toString(): String = "[Ad($title, $screens)]"
}
