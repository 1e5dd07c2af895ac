/*
 * The kinds of content a RequestContent can point to.
 */
package com.zalletra.guestassistant.requests

enum class RequestContentType {
    GENERIC, PLACE, COLLECTION, EVENT
}
