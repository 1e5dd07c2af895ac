/*
 * Makes a blocking HTTPS HEAD request and completes when the status code falls in the expected
 * range. Otherwise it errors with UnexpectedResponseCodeException carrying the code.
 */
package com.zalletra.app

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import java.net.URL
import javax.net.ssl.HttpsURLConnection

private class PingCompletable(private val prefix: String, private val url: String, private val expectation: IntRange) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        // Refuses the main thread, because the request below can block for up to 2000 ms to
        // connect plus 2000 ms to read.
        check(!CodeUtils.isMainThread()) { "Is On Main Thread!" }
        Log.v(NetworkObservable.TAG, "$prefix...")
        val urlc = URL(url).openConnection() as HttpsURLConnection
        urlc.requestMethod = "HEAD"
        urlc.connectTimeout = 2000
        urlc.readTimeout = 2000
        urlc.setRequestProperty("Connection", "close")
        urlc.setRequestProperty("User-Agent", "Ping by Staybell Android")
        // Reading responseCode sends the request, and exceptions thrown here escape subscribe.
        val responseCode: Int = urlc.responseCode
        if (responseCode in expectation) {
            emitter.onComplete()
        } else {
            emitter.tryOnError(UnexpectedResponseCodeException("$prefix returned unexpected status code: $responseCode"))
        }
    }

}
