/*
 * fromId scans the constants for a matching id and gives null for any other number. For example, 2
 * gives GROUP and 0 gives null.
 */
package com.zalletra.services

/**
 * What the configured app shows: one entity (hotel), a group of entities, or a member of a group.
 * [id] is the configuration's entityTypeId.
 */
enum class EntityType(val id: Int) {
    ENTITY(1), GROUP(2), GROUP_MEMBER(3);

    companion object {
        fun fromId(id: Int): EntityType? = values().firstOrNull { it.id == id }
    }
}
