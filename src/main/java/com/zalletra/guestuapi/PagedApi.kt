/*
 * Turns list responses into PagedResults by reading the page, size and total headers, and fetches
 * every page of a paged endpoint. Result.convert unwraps a response or rethrows its failure.
 * requestAll plans its page count from the headers of page 1. requestAllWithoutHeaders uses a
 * fixed size of 25 instead.
 */
package com.zalletra.guestuapi

import io.reactivex.Single
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.adapter.rxjava2.Result

private const val pageHeader = "X-Paging-Page"

private const val sizeHeader = "X-Paging-Size"

private const val totalHeader = "X-Paging-Total"

/**
 * A missing or non-integer header, or a null body, throws IllegalStateException.
 */
fun <T> Response<List<T>>.convert() = PagedResults(
        headers()[pageHeader]?.toIntOrNull() ?: error("Header $pageHeader is missing"),
        headers()[sizeHeader]?.toIntOrNull() ?: error("Header $sizeHeader is missing"),
        headers()[totalHeader]?.toIntOrNull() ?: error("Header $totalHeader is missing"),
        this.body() ?: error("Body is missing!")
)

/**
 * A non-2xx response becomes an HttpException. A null response means the call itself failed, so
 * its stored error is thrown.
 */
fun <T> Result<List<T>>.convert(): PagedResults<T> {
    val response = response()
    if (response != null) {
        if (response.isSuccessful) {
            return response.convert()
        } else {
            throw HttpException(response)
        }
    } else {
        throw error()!!
    }
}

// Loads the first page, then the remaining pages derived from the paging headers, and flattens them.
fun <T> requestAll(f: (Int) -> Single<PagedResults<T>>) =
    f(1).flatMap {
        if (it.hasNextPage) {
            // Example: total 60 and pageSize 25 give ceil(2.4) = 3, so pages 2 and 3 are
            // requested. concat runs them one after another, keeping page order.
            Single.concat(listOf(Single.just(it)) + (2..Math.ceil(it.total.toDouble() / it.pageSize.toDouble()).toInt()).map { f(it) })
            .toList()
        } else {
            Single.just(listOf(it))
        }
    }.map { it.flatMap { it.data } }

// Keeps requesting the next page as long as the previous one came back full.
fun <T> requestAllWithoutHeaders(f: (Int, Int) -> Single<List<T>>): Single<List<T>> {
    val pageSize = 25
    fun next(previousResult: List<T>, previousPage: Int): Single<List<T>> {
        // Example: a full page of 25 asks for page 2, and 10 items there stop it with 35. A full
        // last page costs one extra request.
        if (pageSize == previousResult.size) {
            return f(previousPage+1, pageSize).map {
                previousResult + it
            }.flatMap {
                next(it, previousPage+1)
            }
        } else {
            return Single.just(previousResult)
        }
    }

    return f(1, pageSize).flatMap {
        next(it, 1)
    }
}
