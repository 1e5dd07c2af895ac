/*
 * Exception for invalid room information, carrying only a message.
 */
package com.zalletra.checkinnonius

class InvalidRoomInfoException(msg:String) : IllegalStateException(msg)
