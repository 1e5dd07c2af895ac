/*
 * Wraps a response body so that reading it reports running progress to a ProgressListener.
 * source() returns a lazily built buffered source over a forwarding source, so every read goes
 * through it and reports the byte total so far, the expected length, and whether the end was
 * reached. The expected length is the wrapped body's own when positive, else the constructor
 * value.
 */
package com.renleren.common.utils

import java.io.IOException

import okhttp3.MediaType
import okhttp3.ResponseBody

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

class ProgressResponseBody(
    private val responseBody: ResponseBody,
    val contentLength: Long,
    val progressListener: ProgressListener
) : ResponseBody() {
    private val bufferedSource: BufferedSource by lazy { source(responseBody.source()).buffer() }

    override fun contentType() = responseBody.contentType()

    /**
     * A wrapped body reporting -1 (unknown) or 0 falls back to the constructor's contentLength.
     */
    override fun contentLength() = responseBody.contentLength().takeIf { it > 0 } ?: contentLength

    override fun source() = bufferedSource

    // Wraps the source so every read reports the accumulated byte count to the listener
    private fun source(source: Source): Source {

        return object : ForwardingSource(source) {
            var totalBytesRead = 0L
            /**
             * Read once, when the forwarding source is built.
             */
            val contentLength = contentLength()

            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // Read returns -1 at end of stream, so nothing is added and the listener gets done
                // = true with the final total.
                totalBytesRead += if (bytesRead != -1L) bytesRead else 0L
                progressListener.update(totalBytesRead, contentLength, bytesRead == -1L)
                return bytesRead
            }
        }
    }
}
