/*
 * Bundles one entity, one application settings value and four lists into a single object.
 */
package com.zalletra.services

import com.zalletra.screens.model.AppScreen

/**
 * Defaults supply empty nested objects and empty lists, and the types are non-null, so no part is
 * ever null.
 */
data class ConfigurationJson(
    val entity: ConfigurationEntity = ConfigurationEntity(),
    val mobileApplication: ConfigurationApplication = ConfigurationApplication(),
    val screens: List<AppScreen> = emptyList(),
    val requestTypes: List<RequestType> = emptyList(),
    val ratingTypes: List<RatingTypes> = emptyList(),
    val availableLanguages: List<String> = emptyList()
)
