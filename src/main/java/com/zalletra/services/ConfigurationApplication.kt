/*
 * Holds an id and eight optional strings; every property has a default, so it can be built with no
 * arguments.
 */
package com.zalletra.services

data class ConfigurationApplication(
    val id: Int = 0,
    val hexBackground: String? = null,
    val hexInactive: String? = null,
    val hexMain: String? = null,
    val hexMainText: String? = null,
    val hexSecondary: String? = null,
    val hexSubtitle: String? = null,
    val multimediaBackground: String? = null,
    val multimediaSplashScreen: String? = null,
)
