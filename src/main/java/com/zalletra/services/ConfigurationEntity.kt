/*
 * Holds ids and optional strings; defaults let it be built with no arguments.
 */
package com.zalletra.services

data class ConfigurationEntity(
    val id: Int = 0,
    val nameCode: String? = null,
    val descriptionCode: String? = null,
    val entityTypeId: Int = 0,
    val logoBC: String? = null,
    val logoSC: String? = null,
)
