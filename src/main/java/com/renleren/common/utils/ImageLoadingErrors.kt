/*
 * Five plain Exception subclasses, one per load failure, each with a message and an optional
 * cause, so logs tell the kinds apart.
 */
package com.renleren.common.utils

// The failure kinds of Universal Image Loader, as exceptions to log (see ImageLoadingErrorLogger).

class ImageLoadingIOError(message: String, cause: Throwable?) : Exception(message, cause)

class ImageLoadingDecodingError(message: String, cause: Throwable?) : Exception(message, cause)

class ImageLoadingNetDeniedError(message: String, cause: Throwable?) : Exception(message, cause)

class ImageLoadingOOMError(message: String, cause: Throwable?) : Exception(message, cause)

class ImageLoadingUnknownError(message: String, cause: Throwable?) : Exception(message, cause)
