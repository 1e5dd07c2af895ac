/*
 * Describes one content item of a view, built from JSON, from an Android parcel or by Java
 * serialization, and exposed as requestable named content. After JSON parsing,
 * afterDeserialization clears blank link fields. The name accessors fall back from the English
 * title to the plain title. The parcel constructor must read the fields in the same order that
 * writeToParcel writes them.
 */
package com.zalletra.screens.model

import android.os.Parcel
import android.os.Parcelable

import com.renleren.common.utils.JSONDeserializable

import java.io.Serializable

import pt.beware.RouteCore.Content
import pt.beware.RouteCore.Requestable
import pt.beware.RouteCore.Utils

data class ViewContent(
    val id: Int = 0,
    private val viewId: Int = 0,
    private val isMainContent: Boolean = false,
    var url: String? = null,
    private val requestTypeId: Int = 0,
    private var requestURL: String? = null,
    private val displayOrder: Int = 0,
    private val timeChange: String? = null,
    val title: String? = null,
    private val titleEn: String? = null,
    private val description: String? = null,
    val images: ArrayList<String>? = null,
    var icon: String? = null
) : Requestable, Parcelable, Content, Serializable, JSONDeserializable {

    // Trims the link fields and turns empty ones into null
    override fun afterDeserialization() {
        requestURL = requestURL?.trim()?.takeIf { it.isNotEmpty() }
        url = url?.trim()?.takeIf { it.isNotEmpty() }
        icon = icon?.trim()?.takeIf { it.isNotEmpty() }
    }

    override fun getName(): String? = title

    /**
     * If titleEn is null, the plain title is used, so this is null only when both titles are
     * missing.
     */
    val nameEn: String? get() = titleEn ?: title

    override fun getDescription(): String? = description

    override fun isRequestable() = Utils.isRequestable(this as Requestable)

    override fun getRequestTypeId(): Int = requestTypeId

    /**
     * The id is returned as a nullable Int, but it is never null here.
     */
    override fun getRequestContentId(): Int? = id

    override fun getRequestURL(): String? = requestURL

    /**
     * Reads the fields in writeToParcel's order, so adding or reordering a field means changing
     * both places. The boolean is read back as true only for 1.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        1 == source.readInt(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.createStringArrayList(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeInt(viewId)
        writeInt(if (isMainContent) 1 else 0)
        writeString(url)
        writeInt(requestTypeId)
        writeString(requestURL)
        writeInt(displayOrder)
        writeString(timeChange)
        writeString(title)
        writeString(titleEn)
        writeString(description)
        // A null list is written so that createStringArrayList reads it back as null instead of as
        // an empty list.
        writeStringList(images)
        writeString(icon)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ViewContent> = object : Parcelable.Creator<ViewContent> {
            override fun createFromParcel(source: Parcel): ViewContent = ViewContent(source)
            override fun newArray(size: Int): Array<ViewContent?> = arrayOfNulls(size)
        }
    }
}
