/*
 * Three document types, whose constant names are the values sent.
 */
package com.zalletra.checkinpestana.pestana

/**
 * Identity document types, sent by name in [Identity.type].
 */
enum class Type {
    CitizenCard,
    Passport,
    Other
}
