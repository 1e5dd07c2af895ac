/*
 * Wraps asynchronous OkHttp calls in RxJava Singles that subscribe on the io scheduler, then turns
 * a successful response into a string, a Gson-parsed object or a file on disk. Every public method
 * goes through request, which gets its client from getHttpClient. That Single fails with
 * ServerError on a non-2xx status, or with the IOException of a failed call. The lazy client is
 * shared, and new builders are derived from it only for progress reporting or certificate trust.
 * File downloads hold the shared locks from subscription until the Single ends.
 */
package com.renleren.common.utils

import com.renleren.common.extensions.trustAllCerts
import com.google.gson.GsonBuilder
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import kotlin.jvm.JvmStatic
import kotlin.Result
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.internal.headersContentLength
import okio.buffer
import okio.sink

object DownloadUrl {

    private val TAG : String = DownloadUrl::class.java.simpleName

    private val client by lazy { OkHttpClient.Builder().build() }

    val locks = WakeWiFiLocks(TAG)

    @JvmStatic
    fun asResultString(url: String): Single<Result<String>> =
            request(url)
                    .map { response -> Result.success(response.body?.use { it.string() } ?:"") }
                    .onErrorResumeNext { if (it is ServerError) Single.just(Result.failure(it)) else Single.error(it) }

    @JvmStatic
    fun asString(url: String, trustAllCerts: Boolean = false): Single<String> =
            request(url, trustAllCerts = trustAllCerts)
                    .map { response -> response.body?.use { it.string() } ?:"" }

    fun <T> asObject(url: String, klass: Class<T>): Single<T> =
            request(url)
                    .map { response -> with(response.body?.string()) {
                        Log.d(TAG, "GET <-- ${this}")
                        GsonBuilder().create().fromJson(this, klass) }}

    /**
     * A null body leaves postBody null, so request sends a GET; any other object is serialized to
     * JSON and sent as a POST.
     */
    fun <T> asObject(url: String, body: Any?, klass: Class<T>): Single<T> {
        val gson = GsonBuilder().create()
        val bodyText = body?.let { gson.toJson(body) }
        val requestBody = bodyText?.let { it.toRequestBody("application/json".toMediaTypeOrNull()) }
        return request(url, requestBody)
                    .map { response -> response.body.use { with(it?.string()) {
                        Log.d(TAG, "GET <-- ${this}")
                        gson.fromJson(this, klass) }}}
    }

    /**
     * Saves the response to [fileOrDir]; when it is a directory, the file inside it is named after the download.
     */
    @JvmStatic
    fun asFile(url : String, fileOrDir : File, progressListener: ProgressListener? = null): Single<File> =
            request(url, progressListener = progressListener)
            .doOnSubscribe { locks.acquire() }
            .map{response ->
                val file = if (fileOrDir.isDirectory) {
                    // For URLs containing this host the name is the quoted filename in
                    // content-disposition, e.g. filename="a.pdf" gives a.pdf; other URLs use the
                    // last path segment of the request actually sent after redirects.
                    val name = if (url.contains("drive.google.com")) {
                        response.header("content-disposition")?.let { Regex("""filename="(.*?)"""").find(it) }?.groupValues?.get(1)
                    } else {
                        response.networkResponse?.request?.url?.pathSegments?.last()
                    }
                    // A null or rejected name falls back to "download" inside the directory.
                    File(fileOrDir, baseFileName(name) ?: "download")
                } else fileOrDir

                // The whole body is streamed into the file, replacing its contents, and use closes
                // both source and sink even on failure.
                requireNotNull(response.body) { "request body is null" }.use { saceBody -> file.sink().buffer().use { it.writeAll(saceBody.source()) } }
                return@map file
            }
            .doFinally { locks.release() }

    /**
     * Keeps only the text after the last slash or backslash, so "../x/y.txt" becomes "y.txt"; an
     * empty result, "." or ".." gives null.
     */
    private fun baseFileName(name: String?): String? =
            name?.substringAfterLast('/')?.substringAfterLast('\\')
                    ?.takeUnless { it.isEmpty() || it == "." || it == ".." }

    private fun request(url: String, postBody: RequestBody? = null, progressListener: ProgressListener? = null, trustAllCerts: Boolean = false): Single<Response> = Single.create<Response> { e ->
        Log.d(TAG, "GET --> ${url}")
        val request = Request.Builder().url(url).let { if (postBody != null) it.post(postBody) else it }.build()
        val httpClient = getHttpClient(progressListener, trustAllCerts)
        val call = httpClient.newCall(request)
        val responseCallback = object : Callback {
            override fun onFailure(call: Call, ex: IOException) {
                e.onError(ex)
            }

            override fun onResponse(call: Call, response: Response) {
                // The successful response is handed on with its body still open, so each mapper
                // must read or close it.
                if (response.isSuccessful) e.onSuccess(response) else e.onError(ServerError(response))
            }
        }
        call.enqueue(responseCallback)
    }.subscribeOn(Schedulers.io())

    /**
     * Returns the shared client unless a listener or trustAllCerts asks for changes; both changes
     * can stack on one builder.
     */
    private fun getHttpClient(progressListener: ProgressListener?, trustAllCerts: Boolean): OkHttpClient {
        var httpClientBuilder: OkHttpClient.Builder? = null

        progressListener?.let {
            val client = client.newBuilder().addNetworkInterceptor { chain ->
                val response = chain.proceed(chain.request())
                // Redirects and text bodies pass through unwrapped, so progress covers only the
                // final non-text body, sized from Content-Length.
                response.takeIf { !it.isRedirect && it.body?.contentType()?.type != "text" }?.run {
                    newBuilder()
                            .body(ProgressResponseBody(body!!, headersContentLength(), it))
                            .build()
                } ?: response
            }
            httpClientBuilder = client
        }

        if (trustAllCerts) {
            httpClientBuilder = (httpClientBuilder ?: client.newBuilder()).trustAllCerts()
        }

        return httpClientBuilder?.build() ?: client
    }

    class ServerError(response: Response) : IOException("Server returned error ${response.message}.")
}
