/*
 * Maps a row of the services table. Summary and description are read by passing their stored codes
 * to t, and entity is a foreign field that is also marked transient.
 */
package com.zalletra.services

import com.zalletra.app.t
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.misc.BaseDaoEnabled
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "services")
data class Service(
    @DatabaseField(id = true)
    var id: Int = 0,
    @DatabaseField private val summaryCode: String? = null,
    @DatabaseField private val descriptionCode: String? = null,
    @DatabaseField(foreign = true) @Transient var entity: Entity? = null,
    @DatabaseField var multimedia: String? = null
) : BaseDaoEnabled<Service, Int>() {

    val summary: String get() = t(summaryCode)
    /**
     * Unlike Facility.description, a null descriptionCode is passed to t as is.
     */
    val description: String get() = t(descriptionCode)

    /**
     * Prints only the id, so the entity is kept out of the output.
     */
    override fun toString(): String {
        return "Entity.Service(id=$id)"
    }
}
