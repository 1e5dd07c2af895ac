/*
 * Wraps each TV status in a successful Result, so a status stream can be carried as Result values.
 */
package com.zalletra.tv

import io.reactivex.functions.Function

internal object StatusToResult : Function<TVStatus, Result<TVStatus>> {
    override fun apply(status: TVStatus): Result<TVStatus> {
        return Result.success(status)
    }
}
