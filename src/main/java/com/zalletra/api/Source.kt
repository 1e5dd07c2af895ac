/*
 * Lists three source values in declaration order, with Undefined first at ordinal zero.
 */
package com.zalletra.api

enum class Source {
    Undefined,
    ZalleTra,
    Twilio
}
