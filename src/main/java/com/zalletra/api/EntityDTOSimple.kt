package com.zalletra.api

/**
 * An entity that contains only the entity ID
 */
data class EntityDTOSimple(
    val id: Long? = null
)
