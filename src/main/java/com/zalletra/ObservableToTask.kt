/*
 * Bridges RxJava Completable and Single into Bolts tasks. Each extension subscribes at once and
 * then returns the task of a TaskCompletionSource. That source is completed on success, or faulted
 * with the stream's error.
 */
package com.zalletra

import bolts.Task
import bolts.TaskCompletionSource

import io.reactivex.Completable
import io.reactivex.Single

fun Completable.toTask(): Task<Unit> {
    val source = TaskCompletionSource<Unit>()
    subscribe(
            { source.setResult(null) },
            { source.setError(it as Exception) }
    )
    return source.task
}

fun <T> Single<T>.toTask(): Task<T> {
    val source = TaskCompletionSource<T>()
    subscribe(
            { source.setResult(it) },
            { source.setError(it as Exception) }
    )
    return source.task
}

/**
 * The emitted value is dropped, and the Void task completes with null.
 */
fun <T> Single<T>.toVoidTask(): Task<Void> {
    val source = TaskCompletionSource<Void>()
    subscribe(
            { source.setResult(null) },
            { source.setError(it as Exception) }
    )
    return source.task
}
