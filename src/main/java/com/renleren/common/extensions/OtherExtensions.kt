/*
 * Collects small top-level helpers used across the app: toast shortcuts, error-swallowing
 * wrappers, string trimming, timing and systrace sections, RxJava and Handler adapters, Cursor
 * iteration, argument checks, and OkHttp TLS, logging and header interceptors. The functions keep
 * no state of their own and can be called in any order. Several are inline so their lambdas may
 * return from the caller, which guard depends on.
 */
package com.renleren.common.extensions

import android.animation.Animator
import android.annotation.TargetApi
import android.database.Cursor
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.os.Trace
import androidx.fragment.app.Fragment
import com.renleren.common.CFApp
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import com.renleren.common.utils.SimpleAnimatorListener
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import java.lang.reflect.Type
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.logging.HttpLoggingInterceptor.Logger

/**
 * Returns the receiver unchanged so it can be chained; the toast is shown only when
 * CFApp.isTestDevice is true.
 */
fun String.debugToast(): String {
    if (CFApp.isTestDevice) {
        CodeUtils.toast("[Debug] $this")
    }
    return this
}

fun String.toast(): String {
    CodeUtils.toast(this)
    return this
}
fun ltoast(text: String) {
    CodeUtils.ltoast(text)
}

fun appToast(text: CharSequence) {
    CodeUtils.toast(text)
}

/**
 * Any Throwable from f, including errors, yields null; a warning is logged only when tag is
 * non-null, using msg or else the exception message. A null result from f also gives null, so
 * callers cannot tell failure from a null value.
 */
fun <T> nullIfError(tag: String? = null, msg: String? = null, f: () -> T?): T? {
    return try {
        f()
    } catch (e: Throwable) {
        tag?.let {
            Log.w(it, msg ?: e.message, e)
        }
        null
    }
}

/**
 * Catches Exception only, so Errors still propagate; whatever onException returns becomes the
 * result.
 */
inline fun <T> (() -> T).tryInvoke(onException: (Exception) -> T): T = try {
    invoke()
} catch (e: Exception) {
    onException(e)
}


/**
 * Null or whitespace-only input gives null, e.g. "  a " gives "a" and "   " gives null.
 */
fun CharSequence?.trimToNull(): CharSequence? {
    val s = this?.trim()
    if (s?.isNotEmpty() == true) {
        return s;
    }
    return null
}

fun String?.trimToNull(): String? {
    val s = this?.trim()
    if (s?.isNotEmpty() == true) {
        return s;
    }
    return null
}

/**
 * Throws below API 18 instead of running f without a section. The finally ends the section even
 * when f throws, keeping begin and end calls paired on the thread.
 */
@TargetApi(18)
inline fun <T> trace(sectionName: String, f: () -> T): T {
    if (Build.VERSION.SDK_INT < 18) {
        throw Exception("SDK 18 required")
    }
    try {
        Trace.beginSection(sectionName)
        return f()
    } finally {
        Trace.endSection()
    }
}

/**
 * Run a block and return the result and the time in miliseconds.
 */
inline fun <T> trace(f: () -> T) : Pair<T, Long> {
    // uptimeMillis stops during deep sleep, so time spent asleep is not counted.
    val startTime = SystemClock.uptimeMillis()
    val r = f()
    return r to (SystemClock.uptimeMillis() - startTime)
}

/**
 * Completes when the animator's end callback fires and never emits an error; a new listener is
 * added on each subscription.
 */
fun Animator.completes(): Completable {
    return Completable.create { emitter ->
        addListener(object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                emitter.onComplete()
            }
        })
    }
}


// Location destructuring

operator fun Location.component1(): Double = latitude
/**
 * Allows destructuring such as val (lat, lng) = location.
 */
operator fun Location.component2(): Double = longitude


/**
 * The anonymous subclass captures the reified T, so generic arguments such as List<String> survive
 * erasure for Gson.
 */
inline fun <reified T> typeToken(): Type {
    return object : TypeToken<T>() {}.type
}

// Handler

fun Handler.postDelayed(duration: CFDuration, action: () -> Unit): Runnable {
    // Returns the Runnable so the caller can later pass it to removeCallbacks.
    return Runnable(action).apply { postDelayed(this, duration.asMillis) }
}

// Cursor Helpers

inline fun Cursor.each(f: (Cursor) -> Unit) = use { c ->
    if (c.moveToFirst() && c.count > 0) {
        // use closes the cursor after the loop, even when f throws; an empty cursor calls f zero
        // times.
        while (!c.isAfterLast) {
            f(c)
            c.moveToNext()
        }
    }
}

/**
 * Same traversal as each, collecting f's result for every row into a read-only copy; the cursor is
 * closed afterward.
 */
inline fun <T> Cursor.map(f: (Cursor) -> T): List<T> {
    val list = mutableListOf<T>()
    use { c ->
        if (c.moveToFirst() && c.count > 0) {
            while (!c.isAfterLast) {
                list += f(c)
                c.moveToNext()
            }
        }
    }
    return list.toList()
}

/**
 * Null, zero and negative values all throw IllegalArgumentException carrying lazyMessage's
 * toString; the message is built only on failure.
 */
inline fun requirePositive(value: Long?, lazyMessage : () -> Any): Long {
    return if (value != null && value > 0L) {
        value
    } else {
        val message = lazyMessage()
        throw IllegalArgumentException(message.toString())
    }
}

inline fun requirePositive(value: Int?, lazyMessage : () -> Any): Int {
    return if (value != null && value > 0) {
        value
    } else {
        val message = lazyMessage()
        throw IllegalArgumentException(message.toString())
    }
}

/**
 * Despite the name, chains are checked by the default X509 trust manager from a factory
 * initialised with a null KeyStore, which selects the system trust store. first() throws if the
 * factory yields no X509TrustManager.
 */
inline fun OkHttpClient.Builder.trustAllCerts(): OkHttpClient.Builder {
    // Use the platform's default trust manager to validate certificate chains
    val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
    trustManagerFactory.init(null as KeyStore?)
    val trustManager: X509TrustManager = trustManagerFactory.trustManagers
            .filterIsInstance<X509TrustManager>()
            .first()
    // Install the trust manager
    val sslContext: SSLContext = SSLContext.getInstance("TLS")
    sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
    // Create an ssl socket factory with the trust manager
    val sslSocketFactory = sslContext.socketFactory

    return sslSocketFactory(sslSocketFactory, trustManager)
}

fun okHttpLogger(
        tag: String,
        level: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.BASIC,
        remote: Boolean = false
): HttpLoggingInterceptor = if (remote)
    /**
     * remote selects Log.r, otherwise Log.d; level defaults to BASIC.
     */
    HttpLoggingInterceptor(object : Logger { override fun log(message: String) = Log.r(tag, message) }).apply { this.level = level }
else
    HttpLoggingInterceptor(object : Logger { override fun log(message: String) = Log.d(tag, message) }).apply { this.level = level }

fun okHttpLogger(tag: String, level: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.BASIC
): HttpLoggingInterceptor = HttpLoggingInterceptor(object : Logger { override fun log(message: String) = Log.d(tag, message) }).apply { this.level = level }

fun okHttpRemoteLogger(tag: String, level: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.BASIC
): HttpLoggingInterceptor = HttpLoggingInterceptor(object : Logger { override fun log(message: String) = Log.r(tag, message) }).apply { this.level = level }

/**
 * Each log line goes to f, letting callers route the output anywhere.
 */
fun httpLoggingInterceptor(level: HttpLoggingInterceptor.Level, f: (String) -> Unit): HttpLoggingInterceptor {
    return HttpLoggingInterceptor(object: Logger {
        override fun log(message: String) = f(message)
    }).apply { this.level = level }
}

/**
 * orElse is expected to return or throw; if it finishes normally, an IllegalStateException stops
 * execution past a failed guard.
 */
inline fun guard(mustBeTrue: Boolean, orElse: () -> Unit) {
    if (!mustBeTrue) {
        orElse()
        throw IllegalStateException("Guard statement with missing return!")
    }
}


/**
 * Proceeds with the unchanged request, then rebuilds the response without any Content-Encoding
 * header when some value equals exactly "none" (case-sensitive); otherwise the response is
 * returned as is.
 */
fun removeContentEncodingNoneHeader(): (Interceptor.Chain) -> Response = {
        val res = it.proceed(it.request())
        // Drops the "Content-Encoding: none" header from the response
        val hasNoneHeader = res.headers("Content-Encoding").any { "none" == it }
        if (hasNoneHeader) {
            res.newBuilder()
                    .removeHeader("Content-Encoding")
                    .build()
        } else {
            res
        }
    }


fun Fragment.toast(message: CharSequence) {
    CodeUtils.toast(message)
}
