/*
 * Feeds each subscriber movie catalogues by mapping an initial tick and every repository refresh
 * trigger, in order, to a VOD Single. The latest catalogue drives the rented-movies watcher, and a
 * newer catalogue cancels the previous watcher. Disposing the outer Observable disposes this inner
 * chain.
 */
package com.zalletra.tv

import com.renleren.common.extensions.canLog
import com.zalletra.tv.xml.VOD
import io.reactivex.Completable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Single
import io.reactivex.internal.functions.Functions

class MoviesObservable(
    internal val repository: TVRepository,
    internal val function: (String) -> Single<VOD>
) :
        ObservableOnSubscribe<VOD> {

    override fun subscribe(emitter: ObservableEmitter<VOD>) {
        // The Unit from startWith causes a first load at subscription. On failure an empty VOD is
        // emitted, but the error still ends the chain.
        var obs: Completable = this@MoviesObservable.repository.triggerMoviesRefresh
            .startWith(Unit)
            .concatMapSingle(TVRepositoryMoviesLanguage(this@MoviesObservable))
            .doOnNext(TVRepositoryMoviesEmitter(emitter))
            .doOnError(EmitEmptyOnError(emitter))
            .switchMapCompletable(RentedMoviesCompletable(this@MoviesObservable))
        val log1 = TVRepository.TAG
        if (canLog) {
            obs = obs.doOnSubscribe(TVRepositoryMoviesSubscribed(log1, "moviesObservable-" + 2))
        }
        if (canLog) {
            obs = obs.doOnDispose(TVRepositoryMoviesDisposed(log1, "moviesObservable-" + 2))
        }
        val disposable = obs.subscribe(Functions.EMPTY_ACTION, TVRepositoryMoviesError(log1, "moviesObservable-" + 2))
        emitter.setDisposable(disposable)
    }
}
