/*
 * An IOException subtype that adds nothing beyond its message, so IOException handlers catch it.
 */
package com.zalletra.app

import java.io.IOException

class UnexpectedResponseCodeException(msg: String) : IOException(msg)
