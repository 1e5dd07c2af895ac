/*
 * Represents one video entry that Simple XML reads from a "metadata" element and that Android
 * passes between components as a Parcelable. Attributes carry the ids and the purchase state.
 * Child elements carry descriptive text, a price object and an inline list of URLs. The language
 * list and the expiration date are derived from those fields lazily, so each is computed once on
 * first access and is not recomputed if urls, purchased or expiration_date change afterwards.
 * isValid relies on the cached expiration date and may clear purchased.
 */
package com.zalletra.tv.xml

import android.os.Parcelable
import com.zalletra.tv.VODLanguage
import kotlinx.android.parcel.Parcelize
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root
import org.simpleframework.xml.Transient
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

@Parcelize
@Root(name = "metadata")
data class VideoMetadata(
    @field:Attribute(required = false)
    var expiration_date: String? = null,

    @field:Attribute(required = false)
    var purchased: Boolean = false,

    @field:Attribute
    var id: String? = null,

    @field:Attribute(name = "object_id")
    var objectId: Long? = null,

    @field:Element
    var name: String? = null,

    @field:Element
    var year: String? = null,

    @field:Element
    var image: String? = null,

    @field:Element
    var duration: Int? = null,

    @field:Element
    var description: String? = null,

    @field:Element(name = "price")
    var priceObj: Price? = null,

    @field:ElementList(required = false, empty = false, type = VideoUrl::class, inline = true)
    var urls: List<VideoUrl> = ArrayList(),

    @field:Element
    var cast: String? = null,

    @field:Element
    var certificate: String? = null,

    @field:Element(name = "audiotracks")
    var audioTracks: String? = null,

    @field:Element
    var added: String? = null,

    @field:Element
    var director: String? = null,

    // Not mapped to XML.
    var genre: String? = null
) : Parcelable {
    /**
     * Get the base price of the video, or null if there is no price.
     */
    val price: String?
        get() = priceObj?.price

    /**
     * Is the video free?
     *
     * NOTE: This function returns null if there is no price.
     */
    val isFree: Boolean?
        get() = priceObj?.isFree

    /**
     * List of available languages, loaded lazily.
     */
    val languages by lazy { urls.asSequence().mapNotNull { it.asLanguage }.toList() }

    /**
     * Produces text like VideoMetadata[#42, "Title", 1999, en,fr*], where * marks a subtitled
     * language. A null name or year prints as null. Calling this forces the lazy languages list to
     * be built.
     */
    override fun toString() = "VideoMetadata["+
    /*               id: */"#$objectId, "+
    /*             name: */("\"${name.toString()}\", "+
    /*             year: */"${year.toString()}, ")+
    /*        languages: */(languages.asSequence().map { it.lang + (if (it.subtitled) "*" else "") }.joinToString(",") + "]")

    /**
     * Expiration date for the video. If this was a purchase, when will it expire?
     */
    @Transient
    val expirationDate: LocalDateTime? by lazy {
        // Yields null when purchased is false or expiration_date is null. Otherwise the string
        // must match the pattern exactly, or parse throws. Truncating to minutes drops the
        // seconds, so isValid compares at minute resolution.
        expiration_date?.takeIf { purchased }?.let { LocalDateTime.parse(it, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).truncatedTo(ChronoUnit.MINUTES) }
    }

    /**
     * Ensure that the video is not registered as owned if it has expired.
     */
    fun isValid(): Boolean {
        // The precondition is a purchased item with an expiration string; otherwise expirationDate
        // is null and !! throws. Both sides are truncated to minutes, so a video expiring in the
        // current minute already counts as invalid.
        val isValid = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES) < expirationDate!!
        // The expirationDate value is already cached at this point, so later calls still get a
        // non-null date and keep returning false instead of throwing.
        if (!isValid) purchased = false
        return isValid
    }

    /**
     * No file descriptors are written into the parcel, so no flags are reported.
     */
    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoMetadata) return false
        // Compares every constructor field, including the unmapped genre. The lazy languages and
        // expirationDate values are left out because they derive from urls and expiration_date.
        return (expiration_date == other.expiration_date &&
                purchased == other.purchased &&
                id == other.id &&
                objectId == other.objectId &&
                name == other.name &&
                year == other.year &&
                image == other.image &&
                duration == other.duration &&
                description == other.description &&
                priceObj == other.priceObj &&
                urls == other.urls &&
                cast == other.cast &&
                certificate == other.certificate &&
                audioTracks == other.audioTracks &&
                added == other.added &&
                director == other.director &&
                genre == other.genre)
    }

    override fun hashCode(): Int {
        // Builds the hash from the same fields in the same order as equals, using the usual
        // multiply-by-31 accumulation. A null field adds 0 and purchased adds 1 or 0, so objects
        // that are equal get equal hashes.
        var result = expiration_date?.hashCode() ?: 0
        result = 31 * result + (if (purchased) 1 else 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (objectId?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (year?.hashCode() ?: 0)
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + (duration?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (priceObj?.hashCode() ?: 0)
        result = 31 * result + urls.hashCode()
        result = 31 * result + (cast?.hashCode() ?: 0)
        result = 31 * result + (certificate?.hashCode() ?: 0)
        result = 31 * result + (audioTracks?.hashCode() ?: 0)
        result = 31 * result + (added?.hashCode() ?: 0)
        result = 31 * result + (director?.hashCode() ?: 0)
        result = 31 * result + (genre?.hashCode() ?: 0)
        return result
    }
}
