/*
 * Exception that reports check-in is unavailable and carries no message.
 */
package com.zalletra.checkinpestana

class PestanaCheckinUnavailableError : Exception()
