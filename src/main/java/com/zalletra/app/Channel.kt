/*
 * Describes a notification channel by its id, name, description and importance level.
 */
package com.zalletra.app

open class Channel(val id: String, val name: String, val description: String, val importance: Int)
