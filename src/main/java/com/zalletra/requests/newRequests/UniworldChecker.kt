/*
 * An interval starting at zero runs a check right away and then every CHECK_EVERY_MINUTES minutes.
 * concatMapCompletable serialises the ticks, so a slow check delays the next one instead of
 * overlapping it. Each tick reads one snapshot of the stored requests and keeps those whose
 * booking is unconfirmed. check then queries the cruise API for each booking's day in turn and
 * stores a confirmed copy when it finds a match. Failures inside a tick are logged and swallowed
 * so the interval keeps running.
 */
package com.zalletra.requests.newRequests

import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.Log
import com.zalletra.app.EntityConfig
import com.zalletra.guestassistant.requests.Request
import com.zalletra.guestassistant.requests.RequestsRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter
import java.util.concurrent.TimeUnit

/**
 * Follows the stored cruise excursion bookings: every [CHECK_EVERY_MINUTES] the unconfirmed ones are looked up in
 * the excursion list of their day, and those the cruise line has confirmed are stored as confirmed.
 */
class UniworldChecker : KoinComponent {

    private val requestsRepo: RequestsRepository by inject()
    private val uniworldApi: UniworldApi by inject()

    private var disposable: Disposable? = null

    /** Starts checking; a second call while checking does nothing. */
    fun start() {
        // Null or disposed means there is no live subscription, and only a live one makes this
        // return.
        if (disposable?.isDisposed == false) return
        disposable = Observable.interval(0, CHECK_EVERY_MINUTES, TimeUnit.MINUTES)
            .concatMapCompletable {
                // firstOrError takes the current stored list once rather than following later
                // changes.
                requestsRepo.getUniworldRequestsObservable().firstOrError()
                    .flatMapCompletable { requests -> check(requests.filter { it.uniworld?.confirmed == false }) }
                    .doOnError { Log.w(TAG, "check failed", it) }
                    .onErrorComplete()
            }
            .subscribeErrors(TAG, "start")
    }

    /**
     * An empty list completes without loading the entity config.
     */
    private fun check(requests: List<Request>): Completable = if (requests.isEmpty()) Completable.complete() else
        EntityConfig.getOnceLoaded().flatMapCompletable { loaded ->
            val tenant = loaded.settings.appConfig.noniusTenant ?: ""
            // Requests are looked up one after another. An error on one ends the rest of this
            // tick, and the caller then logs it and completes.
            Observable.fromIterable(requests).concatMapCompletable { request ->
                val booking = request.uniworld!!
                // The day is written as year, month and day digits with no separators. It is
                // passed as both ends of the range, so only that day's excursions come back.
                val day = booking.excursionDate?.format(DateTimeFormatter.ofPattern("yyyyMMdd")) ?: ""
                uniworldApi.listExcursions(tenant, day, day).flatMapCompletable { excursions ->
                    if (excursions.any { it.id == booking.id && it.isConfirmed }) Completable.fromAction {
                        // A copy is stored with confirmed set and lastCheck at now, so only
                        // bookings found confirmed get a new lastCheck.
                        requestsRepo.store(listOf(request.copy(uniworld = booking.copy(confirmed = true, lastCheck = Instant.now()))))
                    } else Completable.complete()
                }
            }
        }

    companion object {
        private val TAG = UniworldChecker::class.java.simpleName
        /**
         * This is the period of the interval in minutes; the first tick is immediate.
         */
        private const val CHECK_EVERY_MINUTES = 30L
    }
}
