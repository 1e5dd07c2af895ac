/*
 * Layouts an entity's configuration can name; Sections is the only one.
 */
package com.zalletra.api

/**
 * The app layouts an entity's configuration names (AppConfigurationDTO.layout holds the name).
 */
enum class Layout {
    Sections
}
