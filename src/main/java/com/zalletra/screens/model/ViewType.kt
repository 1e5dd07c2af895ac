/*
 * Names the fixed set of view kinds as enum constants.
 */
package com.zalletra.screens.model

enum class ViewType {
    GENERIC_CONTENT,
    FORM,
    WEBVIEW,
    FACILITIES,
    CONTACTS,
    NEARBY,
    REQUESTS,
    ENTITY_INFO,
    PLACES,
    COLLECTIONS,
    EVENTS,
    GENERIC_EVENT
}
