/*
 * Keeps the TV status for the chosen room in a state machine and turns user actions into TV API
 * calls built from that status. Most commands read one snapshot of the current status with
 * firstOrError and pass it to a function object or lambda that builds the request. changeRoom and
 * changeZone update the status, and changeRoom also loads zone and channel data alongside the room
 * switch. Movie lists are exposed as observables that share one upstream and replay their latest
 * value.
 */
package com.zalletra.tv

import android.annotation.SuppressLint

import com.renleren.common.extensions.debugLog
import com.zalletra.tv.xml.Category
import com.zalletra.tv.xml.Channel
import com.zalletra.tv.xml.TvStatus
import com.zalletra.tv.xml.VOD
import com.jakewharton.rx.replayingShare

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class TVRepository(
        val api: TvApiClient
) : SimpleStateMachine<TVStatus>(TVStatus()) {

    companion object {
        /**
         * Tag passed to debugLog for the changeRoom stream.
         */
        internal val TAG = TVRepository::class.java.simpleName
    }

    /**
     * A PublishSubject delivers only to observers subscribed at emission time, so a refresh with
     * no subscriber is dropped. It is declared above the movie observables, so it is already
     * assigned when they are built with this.
     */
    internal val triggerMoviesRefresh = PublishSubject.create<Unit>()

    /**
     * replayingShare keeps one upstream subscription for all observers and gives late subscribers
     * the last VOD emitted.
     */
    val moviesObservable = createMoviesObservable(::getMovies).replayingShare()

    val adultMoviesObservable = createMoviesObservable(::getAdultMovies).replayingShare()

    /**
     * The three parts are merged with delay-error, so a failure in one does not cancel the others
     * and the error is reported once all have finished. The second and third parts each wait for
     * the first status that passes their filter built from newRoom, then fetch data and store it
     * with setStatus. If status ends without such a value, firstOrError fails that part.
     */
    @SuppressLint("CheckResult")
    fun changeRoom(newRoom: String): Completable =
            Completable.mergeArrayDelayError(
                    Completable.fromCallable(TVRepositoryChangeRoomCallable(this, newRoom)),
                    status
                            .filter(TVRepositoryMissingZones(newRoom))
                            .firstOrError()
                            .flatMap { withRoom(TvStatusForRoomReference(api)).map(TVRepositoryZoneNames(it)) }
                            .doOnSuccess { setStatus(TVRepositoryWithZones(it)) }
                            .ignoreElement(),
                    status
                            .filter(TVRepositoryMissingChannels(newRoom))
                            .firstOrError()
                            .flatMap { api.tvCategories(it.room!!) }
                            .doOnSuccess { setStatus(TVRepositoryWithChannels(it)) }
                            .ignoreElement()

            )
                    .debugLog(TAG, "changeRoom")

    /**
     * Returns the Disposable from setStatus instead of a Completable, so callers cannot wait for
     * the change through Rx.
     */
    fun changeZone(newZone: String): Disposable = setStatus(TVRepositoryChangeZone(newZone))

    /**
     * Reads the status once when subscribed and hands it to the function object, which supplies
     * the Completable to run. The commands below follow the same pattern.
     */
    fun powerOn() = status.firstOrError().flatMapCompletable(PowerOnRoomZoneFunction<Any, Any>(api))

    fun powerOff() = status.firstOrError().flatMapCompletable(PowerOffRoomZoneFunction<Any, Any>(api))

    fun powerToggle() = status.firstOrError().flatMapCompletable(PowerToggleRoomZoneFunction<Any, Any>(api))

    fun channelUp() = status.firstOrError().flatMapCompletable(TVRepositoryChannelUp(api))

    fun channelDown() = status.firstOrError().flatMapCompletable(TVRepositoryChannelDown(api))

    fun volumeUp() = status.firstOrError().flatMapCompletable(VolumeUpRoomZoneFunction<Any, Any>(api))

    fun volumeDown() = status.firstOrError().flatMapCompletable(VolumeDownRoomZoneFunction<Any, Any>(api))

    fun mute() = status.firstOrError().flatMapCompletable(MuteSender(api))

    fun unmute() = status.firstOrError().flatMapCompletable(UnmuteRoomZoneFunction<Any, Any>(api))

    fun muteToggle() = status.firstOrError().flatMapCompletable(MuteToggleSender(api))

    fun cursorUp() = status.firstOrError().flatMapCompletable(CursorUpSender(api))

    fun cursorDown() = status.firstOrError().flatMapCompletable(CursorDownSender(api))

    fun cursorLeft() = status.firstOrError().flatMapCompletable(CursorLeftSender(api))

    fun cursorRight() = status.firstOrError().flatMapCompletable(CursorRightSender(api))

    fun enter() = status.firstOrError().flatMapCompletable(EnterSender(api))

    fun exit() = status.firstOrError().flatMapCompletable(ExitSender(api))

    fun fastRewind() = status.firstOrError().flatMapCompletable(FastRewindSender(api))

    fun stop() = status.firstOrError().flatMapCompletable(StopRoomZoneFunction<Any, Any>(api))

    fun pause() = status.firstOrError().flatMapCompletable(PauseRoomZoneFunction<Any, Any>(api))

    fun resume() = status.firstOrError().flatMapCompletable(ResumeRoomZoneFunction<Any, Any>(api))

    fun fastForward() = status.firstOrError().flatMapCompletable(FastForwardSender(api))

    fun tvChannels(): Single<List<Category>> = withRoom(TvChannelsReference(api))

    /**
     * The room is taken from the current status, and the language is passed in by the movies
     * observable.
     */
    private fun getMovies(language: String): Single<VOD> = withRoom(MoviesRequest(this, language))

    private fun getAdultMovies(language: String): Single<VOD> = withRoom(AdultMoviesRequest(this, language))

    fun tvStatusForRoom(): Single<List<TvStatus>> = withRoom(TvStatusForRoomReference(api))

    /**
     * Observable.create defers the work to MoviesObservable until someone subscribes.
     */
    private fun createMoviesObservable(block: (language: String) -> Single<VOD>): Observable<VOD> {
        return Observable.create(
                MoviesObservable(this, block)
        )
    }

    fun refreshMovies() {
        triggerMoviesRefresh.onNext(Unit)
    }

    /**
     * Returns the Single produced by block once the room and zone are taken from the current
     * status.
     */
    fun <M, T : Single<M>> withRoomAndZone(block: (room: String, zone: String) -> T) =
            status.firstOrError().flatMap(WithRoomAndZoneFunction<T, M>(block))

    fun withRoomAndZone(block: (room: String, zone: String) -> Completable): Completable =
            status.firstOrError().flatMapCompletable(WithRoomAndZoneBlockFunction<Any, Any>(block))

    fun withRoomZoneStatus(block: (room: String, zone: String, status: TVStatus) -> Completable): Completable =
            status.firstOrError().flatMapCompletable(WithRoomZoneStatusFunction<Any, Any>(block))

    fun <M, T : Single<M>> withRoom(block: (room: String) -> T) =
            status.firstOrError().flatMap(WithRoomFunction<T, M>(block))

    /**
     * Throwing inside flatMapCompletable makes the Completable fail with that exception rather
     * than crash. For example, with category numbers 10, 20 and 30 and categoryID 20, the index
     * sent is "1". With no categories it is "0", and with categories but no match indexOfFirst
     * gives "-1".
     */
    fun tvGuide(): Completable = status.firstOrError().flatMapCompletable {
        val room = it.room ?: throw IllegalArgumentException("No Room.")
        val zone = it.zone ?: throw IllegalArgumentException("No Zone.")
        // The guide is addressed by the position of the current category in the list
        api.tvGuide(
                categoryIndex = (it.categories?.indexOfFirst { category -> category.number == it.categoryID } ?: 0).toString(),
                room = room,
                zone = zone
        )
    }

    /**
     * categoryID is passed through as it stands and is not checked like room and zone.
     */
    fun setChannel(channel: Channel): Completable = status.firstOrError().flatMapCompletable {
        val room = it.room ?: throw IllegalArgumentException("No Room.")
        val zone = it.zone ?: throw IllegalArgumentException("No Zone.")
        api.setChannel(channel = channel, room = room, zone = zone, category = it.categoryID)
    }

    fun playMovie(movieId: String, lang: String) = status.firstOrError().flatMapCompletable(PlayMovieRoomZoneFunction<Any, Any>(this, movieId, lang))

    /**
     * Exception whose message names the room.
     */
    class NoTvsInRoom(room: String) : Exception("There are no TV's for room $room.")
    class NoZoneInRoom(zone: String, room: String) : Exception("There's no Zone $zone in room $room.")
}
