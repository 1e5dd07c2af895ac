/*
 * Maps a ViewType to one of four content kinds. PLACES, EVENTS and COLLECTIONS have their own
 * kinds, and every other type, including GENERIC_CONTENT, falls to IsGeneric.
 */
package com.zalletra.screens.layouts

import com.zalletra.screens.model.ViewType

/**
 * What a content view lists, which decides the compact cells it uses.
 */
enum class ContentType {
    IsGeneric, IsPlaces, IsEvents, IsCollections;

    companion object {
        fun of(type: ViewType) = when (type) {
            ViewType.PLACES -> IsPlaces
            ViewType.EVENTS -> IsEvents
            ViewType.COLLECTIONS -> IsCollections
            else -> IsGeneric
        }
    }
}
