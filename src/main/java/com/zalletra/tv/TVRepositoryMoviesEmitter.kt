/*
 * Forwards each received VOD to the wrapped emitter as onNext; it never completes or fails the
 * emitter.
 */
package com.zalletra.tv

import com.zalletra.tv.xml.VOD

import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer

internal class TVRepositoryMoviesEmitter(private val emitter: ObservableEmitter<VOD>) : Consumer<VOD> {
    override fun accept(vod: VOD) {
        emitter.onNext(vod)
    }
}
