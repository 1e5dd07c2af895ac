/*
 * Extension helpers for the five RxJava 2 stream types: logging wrappers, subscribe shortcuts that
 * log an error instead of leaving it unhandled, maps that drop nulls, timeouts that report a named
 * exception, and retry schedules. canLog is read when a chain is built, not at each event, so
 * turning console logging on or off later leaves chains already built as they were.
 */
package com.renleren.common.extensions

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import java.util.concurrent.TimeUnit

/** Whether the Rx helpers below log subscriptions and events (they do while console logging is on). */
val canLog: Boolean get() = Log.consoleLogging

/**
 * Evaluated when doOnSubscribe runs, so it reports the thread that subscribed.
 */
private fun subscribeText(msg: String) = "$msg [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else ""

/** Logs an error of the stream named msg; each cause of a CompositeException on its own line. */
fun logError(tag: String, msg: String): Consumer<Throwable> = Consumer { e ->
    if (e is CompositeException) {
        // The summary line carries no stack trace; each cause follows with its own.
        Log.w(tag, "$msg: error: ${e.message}")
        e.exceptions.forEach { Log.w(tag, "  \\--> $msg: error ${it.message}", it) }
    } else {
        Log.w(tag, "$msg: error: $e", e)
    }
}

/**
 * Completion is logged at debug level, while errors go out as warnings.
 */
fun logCompleted(tag: String, msg: String): Action = Action { Log.d(tag, "$msg: completed") }

/**
 * Logs at verbose level whatever canLog says; the subscribe helpers check canLog before adding it.
 */
fun <T> Observable<T>.logSubscribe(tag: String, msg: String): Observable<T> = doOnSubscribe { Log.v(tag, subscribeText(msg)) }
fun <T> Flowable<T>.logSubscribe(tag: String, msg: String): Flowable<T> = doOnSubscribe { Log.v(tag, subscribeText(msg)) }
fun <T> Single<T>.logSubscribe(tag: String, msg: String): Single<T> = doOnSubscribe { Log.v(tag, subscribeText(msg)) }
fun <T> Maybe<T>.logSubscribe(tag: String, msg: String): Maybe<T> = doOnSubscribe { Log.v(tag, subscribeText(msg)) }
fun Completable.logSubscribe(tag: String, msg: String): Completable = doOnSubscribe { Log.v(tag, subscribeText(msg)) }

// Subscribes, logging the subscription (when canLog), errors and completion; values are ignored.

fun <T> Observable<T>.subscribeErrors(tag: String, msg: String): Disposable =
    (if (canLog) logSubscribe(tag, msg) else this).subscribe(Functions.emptyConsumer(), logError(tag, msg), logCompleted(tag, msg))

fun <T> Flowable<T>.subscribeErrors(tag: String, msg: String): Disposable =
    (if (canLog) logSubscribe(tag, msg) else this).subscribe(Functions.emptyConsumer(), logError(tag, msg), logCompleted(tag, msg))

/**
 * A Single has no completion, so its success goes to the empty consumer and nothing is logged for
 * it.
 */
fun <T> Single<T>.subscribeErrors(tag: String, msg: String): Disposable =
    (if (canLog) logSubscribe(tag, msg) else this).subscribe(Functions.emptyConsumer(), logError(tag, msg))

fun <T> Maybe<T>.subscribeErrors(tag: String, msg: String): Disposable =
    (if (canLog) logSubscribe(tag, msg) else this).subscribe(Functions.emptyConsumer(), logError(tag, msg), logCompleted(tag, msg))

/**
 * Completable.subscribe takes the completion action first and the error consumer second.
 */
fun Completable.subscribeErrors(tag: String, msg: String): Disposable =
    (if (canLog) logSubscribe(tag, msg) else this).subscribe(logCompleted(tag, msg), logError(tag, msg))

// Like subscribeErrors, also logging each value.

fun <T> Observable<T>.subscribeLogs(tag: String, msg: String) = debugLog(tag, msg).subscribeErrors(tag, msg)
/**
 * With logging on, the subscription is logged twice: once by debugLog's own subscribe entry and
 * once by the verbose line from subscribeErrors.
 */
fun <T> Flowable<T>.subscribeLogs(tag: String, msg: String) = debugLog(tag, msg).subscribeErrors(tag, msg)
fun <T> Single<T>.subscribeLogs(tag: String, msg: String) = debugLog(tag, msg).subscribeErrors(tag, msg)
fun <T> Maybe<T>.subscribeLogs(tag: String, msg: String) = debugLog(tag, msg).subscribeErrors(tag, msg)
fun Completable.subscribeLogs(tag: String, msg: String) = debugLog(tag, msg).subscribeErrors(tag, msg)

// Logs values, errors, completion, subscription and disposal when canLog; otherwise returns the stream as is.

fun <T> Observable<T>.debugLog(tag: String, msg: String): Observable<T> = debugLog { Log.d(tag, "$msg $it") }
/**
 * Each entry is msg followed by the bracketed event, for example "load [Next: 3]".
 */
fun <T> Flowable<T>.debugLog(tag: String, msg: String): Flowable<T> = debugLog { Log.d(tag, "$msg $it") }
fun <T> Single<T>.debugLog(tag: String, msg: String): Single<T> = debugLog { Log.d(tag, "$msg $it") }
fun <T> Maybe<T>.debugLog(tag: String, msg: String): Maybe<T> = debugLog { Log.d(tag, "$msg $it") }
fun Completable.debugLog(tag: String, msg: String): Completable = debugLog { Log.d(tag, "$msg $it") }

/**
 * When canLog is false, the stream comes back unwrapped, with no handlers added.
 */
fun <T> Observable<T>.debugLog(log: (String) -> Unit): Observable<T> = if (!canLog) this else
    doOnNext { log("[Next: $it]") }.doOnError { log("[Error: $it]") }.doOnComplete { log("[Completed]") }
        .doOnDispose { log("[Disposed]") }.doOnSubscribe { log(subscribeText("")) }

/**
 * Flowable has no doOnDispose, so cancellation is logged under the same [Disposed] label.
 */
fun <T> Flowable<T>.debugLog(log: (String) -> Unit): Flowable<T> = if (!canLog) this else
    doOnNext { log("[Next: $it]") }.doOnError { log("[Error: $it]") }.doOnComplete { log("[Completed]") }
        .doOnCancel { log("[Disposed]") }.doOnSubscribe { log(subscribeText("")) }

/**
 * Success takes the place of next and completion; apart from it, a Single's only terminal event is
 * an error.
 */
fun <T> Single<T>.debugLog(log: (String) -> Unit): Single<T> = if (!canLog) this else
    doOnSuccess { log("[Success: $it]") }.doOnError { log("[Error: $it]") }
        .doOnDispose { log("[Disposed]") }.doOnSubscribe { log(subscribeText("")) }

fun <T> Maybe<T>.debugLog(log: (String) -> Unit): Maybe<T> = if (!canLog) this else
    doOnSuccess { log("[Success: $it]") }.doOnError { log("[Error: $it]") }.doOnComplete { log("[Completed]") }
        .doOnDispose { log("[Disposed]") }.doOnSubscribe { log(subscribeText("")) }

/**
 * A Completable carries no values, so only error, completion, disposal and subscription are
 * logged.
 */
fun Completable.debugLog(log: (String) -> Unit): Completable = if (!canLog) this else
    doOnError { log("[Error: $it]") }.doOnComplete { log("[Completed]") }
        .doOnDispose { log("[Disposed]") }.doOnSubscribe { log(subscribeText("")) }

fun <T> Observable<T>.logD(tag: String, msg: String): Observable<T> = debugLog(tag, msg)

// Maps and drops the values mapped to null.

fun <T, R : Any> Observable<T>.mapNotNull(f: (T) -> R?): Observable<R> = flatMapMaybe { Maybe.fromCallable { f(it) } }
/**
 * Maybe.fromCallable completes empty when f returns null, so that value is dropped. Each Maybe
 * finishes as soon as it is subscribed, so values keep their order. An exception from f errors the
 * stream.
 */
fun <T, R : Any> Flowable<T>.mapNotNull(f: (T) -> R?): Flowable<R> = flatMapMaybe { Maybe.fromCallable { f(it) } }
/**
 * A Single whose value maps to null ends as an empty Maybe.
 */
fun <T, R : Any> Single<T>.mapNotNull(f: (T) -> R?): Maybe<R> = flatMapMaybe { Maybe.fromCallable { f(it) } }
fun <T, R : Any> Maybe<T>.mapNotNull(f: (T) -> R?): Maybe<R> = flatMap { Maybe.fromCallable { f(it) } }

/** Maps each value to an Optional, so a null result is still emitted (as an empty Optional). */
fun <T, R : Any> Observable<T>.mapOptional(f: (T) -> R?): Observable<Optional<R>> = map { Optional(f(it)) }

/** While the last value is true, mirrors the stream f gives; a false value disposes it. */
fun <R> Observable<Boolean>.flatMapWhenTrue(f: () -> ObservableSource<R>): Observable<R> =
    switchMap { if (it) f() else Observable.empty() }

// Fails with a TimeoutException that names tag.msg when nothing arrives within the duration.

fun <T> Observable<T>.timeout(duration: CFDuration, tag: String, msg: String): Observable<T> =
    timeout(duration.longValue, duration.asTimeUnit).onErrorResumeNext(MapErrorObservable<T, T>(TimeoutExceptionMapper(tag, msg)))

/**
 * onErrorResumeNext sees every upstream error, not only the timeout, and hands each one to
 * TimeoutExceptionMapper.
 */
fun <T> Maybe<T>.timeout(duration: CFDuration, tag: String, msg: String): Maybe<T> =
    timeout(duration.longValue, duration.asTimeUnit).onErrorResumeNext(MapErrorMaybe<T, T>(TimeoutExceptionMapper(tag, msg)))

/**
 * Applies the same mapper inline and re-emits its result as the error.
 */
fun <T> Single<T>.timeout(duration: CFDuration, tag: String, msg: String): Single<T> =
    timeout(duration.longValue, duration.asTimeUnit).onErrorResumeNext { Single.error(TimeoutExceptionMapper(tag, msg)(it)) }

fun Completable.timeout(duration: CFDuration, tag: String, msg: String): Completable =
    timeout(duration.longValue, duration.asTimeUnit).onErrorResumeNext(MapErrorCompletable<Any, Any>(TimeoutExceptionMapper(tag, msg)))

// Retries: each failure waits its delay (in unit) and resubscribes; once the delays run out the error goes on.

fun Completable.retryWithDelays(retryTimes: LongArray, unit: TimeUnit, logTag: String, title: String): Completable =
    retryWhen(RetryWithDelaysHandler(retryTimes, unit, logTag, title))

/** Never gives up: after the last delay, every further failure waits the last delay again. */
fun Completable.retryWithDelaysInf(retryTimes: LongArray, unit: TimeUnit, logTag: String, title: String): Completable =
    retryWhen(RetryWithDelaysInf1Handler(retryTimes, unit, logTag, title))

/** Subscribes as subscribeErrors, resubscribing up to [tries] times, [delaySecs] after each error. */
fun <T> Observable<T>.subscribeRetryOnError(tag: String, msg: String, tries: Int = 3, delaySecs: Long = 1): Disposable =
    retryWhen(RetryWithDelaysObservable<T, T>(LongArray(tries) { delaySecs }, TimeUnit.SECONDS, tag, msg)).subscribeErrors(tag, msg)

/**
 * Uses the tries-based handler instead of a delay array, passing tries and delaySecs on.
 */
fun Completable.subscribeRetryOnError(tag: String, msg: String, tries: Int = 3, delaySecs: Long = 1): Disposable =
    retryWhen(RetryWithTries3<Any, Any>(tries, delaySecs, tag, msg, null)).subscribeErrors(tag, msg)

/**
 * Seconds indexed by failure: the first failure waits 1, and the fifth and every later one wait
 * 60. subscribeInfRetryOnError converts the Observable's error stream to a buffering Flowable so
 * the Flowable handler can serve it, then converts the result back.
 */
private val INF_RETRY_DELAYS = longArrayOf(1, 5, 10, 30, 60)

/** Subscribes as subscribeErrors and resubscribes after every error, waiting 1, 5, 10, 30 and then 60 seconds. */
fun <T> Observable<T>.subscribeInfRetryOnError(tag: String, msg: String): Disposable =
    retryWhen { attempts ->
        RetryWithDelaysInf1Handler(INF_RETRY_DELAYS, TimeUnit.SECONDS, tag, msg).apply(attempts.toFlowable(io.reactivex.BackpressureStrategy.BUFFER)).toObservable()
    }.subscribeErrors(tag, msg)
