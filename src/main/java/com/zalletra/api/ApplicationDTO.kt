/*
 * Gson-mapped application record with an optional id, name and linked entity, each read from its
 * serialized JSON key.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so Kotlin callers may build it with any subset of fields.
 */
data class ApplicationDTO (
        /* Unique identifier */
        @SerializedName("id")
        val id: Long? = null,
        /* Application name */
        @SerializedName("name")
        val name: String? = null,
        /* Linked Entity */
        @SerializedName("entity")
        val entity: EntityDTO? = null
)
