package com.zalletra.tv

import com.zalletra.tv.xml.VOD
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer

/**
 * Pushes an empty VOD instead of an error, so subscribers see no movies rather than a failed
 * stream.
 */
internal class EmitEmptyOnError(private val emitter: ObservableEmitter<VOD>) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // Emit an empty VOD when loading fails
        emitter.onNext(VOD())
    }
}
