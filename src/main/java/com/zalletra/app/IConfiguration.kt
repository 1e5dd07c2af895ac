/*
 * Declares the configuration contract: numeric ids, an optional group, and a name lookup by
 * request id.
 */
package com.zalletra.app

interface IConfiguration {
    val id: Int
    val groupId: Int?
    val entityId: Int
    fun getRequestNameById(id: Int): String?
}
