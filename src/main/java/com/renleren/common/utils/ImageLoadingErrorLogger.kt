/*
 * Logs an image-loading failure at a level chosen by its failure type. IO, network-denied and
 * out-of-memory failures go to Log.i. Decoding and all other failures go to Log.w. Each log call
 * wraps the message "uri - cause" and the cause in a throwable of its own type. The object gives
 * Java callers a static entry point.
 */
package com.renleren.common.utils

import com.nostra13.universalimageloader.core.assist.FailReason

fun log(tag: String, imageUri: String, failReason: FailReason) {
    when (failReason.type) {
        FailReason.FailType.IO_ERROR -> Log.i(tag, ImageLoadingIOError(imageUri + " - " + failReason.cause, failReason.cause))
        FailReason.FailType.DECODING_ERROR -> Log.w(tag, ImageLoadingDecodingError(imageUri + " - " + failReason.cause, failReason.cause))
        FailReason.FailType.NETWORK_DENIED -> Log.i(tag, ImageLoadingNetDeniedError(imageUri + " - " + failReason.cause, failReason.cause))
        FailReason.FailType.OUT_OF_MEMORY -> Log.i(tag, ImageLoadingOOMError(imageUri + " - " + failReason.cause, failReason.cause))
        else -> Log.w(tag, ImageLoadingUnknownError(imageUri + " - " + failReason.cause, failReason.cause))
    }
}

object ImageLoadingErrorLogger {
    /**
     * The fully qualified call reaches the top-level function, not this same-named member.
     */
    @JvmStatic fun log(tag: String, imageUri: String, failReason: FailReason) = com.renleren.common.utils.log(tag, imageUri, failReason)
}
