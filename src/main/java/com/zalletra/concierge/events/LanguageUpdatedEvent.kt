/*
 * Event object carrying a newly selected language as a plain string.
 */
package com.zalletra.concierge.events

class LanguageUpdatedEvent(val language: String)
