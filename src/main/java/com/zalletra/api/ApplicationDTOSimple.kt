/*
 * Holds a single optional numeric id, which defaults to null when omitted.
 */
package com.zalletra.api

data class ApplicationDTOSimple(
    val id: Long? = null
)
