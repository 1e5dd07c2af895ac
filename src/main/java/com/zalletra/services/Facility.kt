/*
 * Maps a row of the facilities table, which Gson can also fill from JSON where "multimedia" lands
 * in iconURL and "multimediaFacility" in multimediaURL. The stored codes become text only when
 * read, by passing them to t, and entity is an ORMLite foreign field.
 */
package com.zalletra.services

import android.webkit.URLUtil
import com.google.gson.annotations.SerializedName
import com.zalletra.app.t
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.misc.BaseDaoEnabled
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "facilities")
data class Facility(
    @DatabaseField(id = true)
    var id: Int = 0,
    @DatabaseField private val nameCode: String? = null,
    @DatabaseField private val descriptionCode: String? = null,
    @SerializedName("multimedia")
    @DatabaseField
    var iconURL: String? = null,
    @SerializedName("multimediaFacility")
    @DatabaseField
    var multimediaURL: String? = null,
    @DatabaseField(foreign = true) var entity: Entity? = null,
    @DatabaseField private val link: String? = null
) : BaseDaoEnabled<Facility, Int>() {

    val name: String get() = t(nameCode)

    /**
     * A null descriptionCode gives null without calling t, while name passes nameCode to t even
     * when it is null.
     */
    val description: String? get() = if (descriptionCode != null) t(descriptionCode) else null

    // Only network (http/https) links are exposed
    fun getLink(): String? = if (link != null && URLUtil.isNetworkUrl(link)) link else null

    /**
     * Overrides the data-class toString so that only the id is printed and the foreign entity is
     * left out.
     */
    override fun toString(): String {
        return "Entity.Facility(id=$id)"
    }

}
