/*
 * Maps one request row in the EntityRequests table, linked to its Entity through a foreign column.
 * The database generates the id on insert. requestType is looked up from the configuration by
 * requestTypeId once, on first access, and needs a loaded configuration.
 */
package com.zalletra.services

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.misc.BaseDaoEnabled
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "EntityRequests")
data class EntityRequest(

        @DatabaseField(generatedId = true)
        var id: Int? = null,

        @DatabaseField
        var requestTypeId: Int = 0,

        @DatabaseField
        var email: String? = null,

        @DatabaseField
        var requestURL: String? = null,

        @DatabaseField
        private var timeChange: String? = null,

        @DatabaseField(foreign = true)
        var entity: Entity? = null

) : BaseDaoEnabled<EntityRequest, Int>() {

    val requestType: RequestType? by lazy { ConfigurationManager.getConfiguration()!!.getRequestTypeById(requestTypeId) }

    override fun toString(): String {
        // Prints only the type id, not the email, URL or entity.
        return "Entity.EntityRequest(requestTypeId=$requestTypeId)"
    }
}
