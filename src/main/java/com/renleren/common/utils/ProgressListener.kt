package com.renleren.common.utils

/**
 * Receives progress updates while a response body is being read.
 */
interface ProgressListener {
    /**
     * Called after every read; done is true once the source reports end of stream.
     */
    fun update(bytesRead: Long, contentLength: Long, done: Boolean)
}
