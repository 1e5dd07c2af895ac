/*
 * Holds an optional content id and screen name, both null by default.
 */
package com.zalletra.app

data class NotificationAction(
    val contentId: Long? = null,
    val screen: String? = null,
) {
    override fun toString(): String {
        return "NotificationAction(contentId=$contentId, screen=$screen)"
    }
}
