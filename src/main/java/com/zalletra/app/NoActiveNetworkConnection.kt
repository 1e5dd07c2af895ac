/*
 * IOException signalling no active network connection, with a default message.
 */
package com.zalletra.app

import java.io.IOException

class NoActiveNetworkConnection(msg: String? = "No Active Network Connection") : IOException(msg)
