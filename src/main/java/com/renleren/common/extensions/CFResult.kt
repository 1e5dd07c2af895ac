/*
 * Holds the outcome of an operation as either a Success with a value or a Failure with a
 * Throwable. Every accessor branches on the subclass: Failure yields null, a default or a rethrow,
 * while onSuccess and onFailure run an action and return the same instance so calls can be
 * chained.
 */
package com.renleren.common.extensions

/**
 * Like [kotlin.Result], holding either a value or an exception.
 */
sealed class CFResult<out T> {
    companion object {
        fun <T> success(value: T): Success<T> = Success(value)

        fun <T> failure(exception: Throwable): Failure<T> = Failure(exception)
    }

    fun getOrNull(): T? = when (this) {
        is Success -> this.value
        is Failure -> null
    }

    fun getOrThrow(): T = when (this) {
        is Success -> this.value
        is Failure -> throw this.exception
    }

    fun exceptionOrNull(): Throwable? = when (this) {
        is Success -> null
        is Failure -> this.exception
    }

    @Suppress("UNCHECKED_CAST")
    fun <R> fold(
        onSuccess: (T) -> R,
        onFailure: (Throwable) -> R
    ): R = when (this) {
        is Success -> onSuccess(this.value)
        is Failure -> onFailure(this.exception)
    }

    fun onFailure(action: (Throwable) -> Unit): CFResult<T> =
        when (this) {
            is Success -> this
            is Failure -> apply { exception?.let { action(it) } }
        }

    inline fun onSuccess(action: (T) -> Unit): CFResult<T> {
        // The class is sealed with exactly two subclasses, so being not a Failure means this is a
        // Success and the cast below cannot fail.
        if (isSuccess()) {
            action((this as Success).value)
        }
        return this
    }

    override fun toString(): String =
        when (this) {
            is Success -> "Success($value)"
            is Failure -> "Failure($exception)"
        }

    fun isSuccess(): Boolean {
        return this !is Failure
    }

    fun isFailure(): Boolean {
        return this is Failure
    }

    /**
     * UnsafeVariance lets the covariant T appear as a parameter type.
     */
    fun getOrDefault(defaultValue: @UnsafeVariance T): T {
        return when {
            // A Success holding null also falls back, so Success(null).getOrDefault(5) returns 5.
            this is Success -> value ?: defaultValue
            this is Failure -> defaultValue
            else -> defaultValue
        }
    }

    /**
     * Describes a successful attempt with a value.
     */
    class Success<out T>(val value: T) : CFResult<T>()

    /**
     * Describes a failed attempt with an exception.
     */
    class Failure<out T>(val exception: Throwable) : CFResult<T>()
}
