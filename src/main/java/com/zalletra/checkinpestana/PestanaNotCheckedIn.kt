/*
 * Exception with no message or cause, so callers can only tell it apart by its type.
 */
package com.zalletra.checkinpestana

class PestanaNotCheckedIn() : Exception()
