/*
 * Declares an entity with ids, names and image URL, plus three yes-or-no capability checks.
 */
package com.zalletra.app

interface IEntity {
    val id: Int
    val name: String
    val nameEn: String
    val imageUrlEntity: String

    fun hasRequests(): Boolean
    fun hasEntityRequests(): Boolean
    fun hasChat(): Boolean
}
