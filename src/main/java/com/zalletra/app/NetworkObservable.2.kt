package com.zalletra.app

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.RequiresApi
import com.renleren.common.utils.Log
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Flowables
import io.reactivex.rxkotlin.zipWith
import retrofit2.HttpException
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Generates a infinite Observable of long delays for retries.
 * 0, 1, 5, 10, 30, 60, 120, ... 540, then 600 forever.
 */
fun infiniteSecondObservable(): Flowable<Long> = Flowables.generate({ 0L }) { o, emitter ->
    emitter.onNext(when(o) {
        // The state counts from 0 and picks a delay. Values 0 to 4 map directly.
        0L -> 0L
        1L -> 1
        2L -> 5
        3L -> 10
        // For o between 5 and 13 the delay is (o-4)*60. For example, o=5 gives 60 and o=13 gives
        // 540.
        4L -> 30
        in 5L..13L -> (o - 4L)*60L
        else -> 10L*60L
    })
    // The returned value becomes the next state. It is never reset, so after index 13 the delay
    // stays at 600.
    o + 1L
}

/**
 * Generates a infinite Observable of long delays for retries.
 * 0, 1, 5, then 10 forever.
 */
fun infiniteMinuteObservable(): Flowable<Long> = Flowables.generate({ 0L }) { o, emitter ->
    emitter.onNext(when(o) {
        // Indexes 0, 1 and 2 give 0, 1 and 5. Every later index gives 10.
        0L -> 0L
        1L -> 1
        2L -> 5
        else -> 10L
    })
    // The counter only moves forward, so the delay stays at 10 once the index passes 2.
    o + 1L
}

/**
 * Generates a infinite Observable of long starting at 0.
 */
fun infiniteLongObservable(): Flowable<Long> = Flowables.generate({ 0L }) { o, emitter ->
    emitter.onNext(o)
    // This emits 0, 1, 2 and so on, and never completes.
    o + 1L
}

/**
 * Retries the single only once there is internet, A specific number of times.
 */
inline fun <T> Single<T>.retryWithInternet(TAG:String, message:String? = null, timeUnit: TimeUnit, vararg delays:Long): Single<T> =
    retryWithInternet(TAG, message, timeUnit, Flowable.fromIterable(delays.asIterable()))

/**
 * Retries the completable only once there is internet, A specific number of times.
 */
inline fun Completable.retryWithInternet(TAG:String, message:String? = null, timeUnit: TimeUnit, vararg delays:Long): Completable =
    retryWithInternet(TAG, message, timeUnit, Flowable.fromIterable(delays.asIterable()))

/**
 * Retries the single only once there is internet, after each delay emitted by delayEmitter.
 */
fun <T> Single<T>.retryWithInternet(TAG:String, message:String?, timeUnit: TimeUnit = TimeUnit.MINUTES, delayEmitter: Flowable<Long> = infiniteMinuteObservable()): Single<T> =
    retryWhen {
        // zipWith pairs each error with the next delay. When delayEmitter completes, for example
        // when the vararg delays run out, retries stop and the result completes without an error.
        it.zipWith(delayEmitter).flatMap { (e, l: Long) ->
            Log.i(TAG, "$message: delay retry by $l $timeUnit - $e")
            // After the delay, the retry waits until the connection observable holds true for 10
            // seconds with no change. If it completes without a true value, firstOrError fails the
            // retry stream.
            Single.timer(l, timeUnit)
                  .flatMap { _ ->
                      NetworkObservable.getInternetConnectionObservable()
                          .debounce(10, TimeUnit.SECONDS)
                          .filter { it }
                          .firstOrError()
                  }
                  .toFlowable()
        }
    }

/**
 * Retries the single only once there is internet, after each delay emitted by delayEmitter.
 */
fun <T> Single<T>.retryWithInternetSecs(TAG:String, message:String?, timeUnit: TimeUnit = TimeUnit.SECONDS, delayEmitter: Flowable<Long> = infiniteSecondObservable()): Single<T> =
    retryWhen {
        // Each failure takes the next value from delayEmitter. With the default emitter the waits
        // run 0, 1, 5, 10, 30 seconds, then 60, 120 up to 540, then 600 seconds from then on.
        it.zipWith(delayEmitter).flatMap { (e, l: Long) ->
            Log.i(TAG, "$message: delay retry by $l $timeUnit - $e")
            Single.timer(l, timeUnit)
                  .flatMap { _ ->
                      NetworkObservable.getInternetConnectionObservable()
                          .debounce(10, TimeUnit.SECONDS)
                          .filter { it }
                          .firstOrError()
                  }
                  .toFlowable()
        }
    }

/**
 * Retries the single only once there is internet if there is an IOException or HttpException, otherwise throw the exception.
 */
fun <T> Single<T>.retryIoExceptionsWithInternetSecs(TAG:String, message:String?, timeUnit: TimeUnit = TimeUnit.SECONDS, delayEmitter: Flowable<Long> = infiniteSecondObservable()): Single<T> =
    retryWhen {
        // Only IOException and HttpException go on to the retry path. Any other error is thrown
        // inside map, which ends the retry stream and passes that error downstream.
        it.map {
            when (it) {
                is IOException, is HttpException -> it
                else -> throw it
            }
        }.zipWith(delayEmitter).flatMap { (e, l: Long) ->
            Log.i(TAG, "$message: delay retry by $l $timeUnit - $e")
            Single.timer(l, timeUnit)
                  .flatMap { _ ->
                      NetworkObservable.getInternetConnectionObservable()
                          .debounce(10, TimeUnit.SECONDS)
                          .filter { it }
                          .firstOrError()
                  }
                  .toFlowable()
        }
    }

/**
 * Retries the maybe only once there is internet if there is an IOException or HttpException, otherwise throw the exception.
 */
fun <T> Maybe<T>.retryIoExceptionsWithInternetSecs(TAG:String, message:String?, timeUnit: TimeUnit = TimeUnit.SECONDS, delayEmitter: Flowable<Long> = infiniteSecondObservable()): Maybe<T> =
    retryWhen {
        // The filter is the same as in the Single version. A non-network error ends retries at
        // once.
        it.map {
            when (it) {
                is IOException, is HttpException -> it
                else -> throw it
            }
        }.zipWith(delayEmitter).flatMap { (e, l: Long) ->
            Log.i(TAG, "$message: delay retry by $l $timeUnit - $e")
            Single.timer(l, timeUnit)
                  .flatMap { _ ->
                      NetworkObservable.getInternetConnectionObservable()
                          .debounce(10, TimeUnit.SECONDS)
                          .filter { it }
                          .firstOrError()
                  }
                  .toFlowable()
        }
    }

/**
 * Retries the completable only once there is internet if there is an IOException or HttpException, otherwise throw the exception.
 */
fun Completable.retryIoExceptionsWithInternetSecs(TAG:String, message:String?, timeUnit: TimeUnit = TimeUnit.SECONDS, delayEmitter: Flowable<Long> = infiniteSecondObservable()): Completable =
    retryWhen {
        // The filter is the same as in the Single version. A non-network error ends retries at
        // once.
        it.map {
            when (it) {
                is IOException, is HttpException -> it
                else -> throw it
            }
        }.zipWith(delayEmitter).flatMap { (e, l: Long) ->
            Log.i(TAG, "$message: delay retry by $l $timeUnit - $e")
            Single.timer(l, timeUnit)
                  .flatMap { _ ->
                      NetworkObservable.getInternetConnectionObservable()
                          .debounce(10, TimeUnit.SECONDS)
                          .filter { it }
                          .firstOrError()
                  }
                  .toFlowable()
        }
    }

/**
 * Retries the completable only once there is internet, after each delay emitted by delayEmitter.
 */
fun Completable.retryWithInternet(TAG:String, message:String?, timeUnit: TimeUnit = TimeUnit.MINUTES, delayEmitter: Flowable<Long> = infiniteMinuteObservable()): Completable =
    retryWhen {
        // This pairs each error with a delay from the emitter, in the same way as the Single
        // version. A finite delay list limits the number of retries.
        it.zipWith(delayEmitter).flatMap { (e, l: Long) ->
            Log.i(TAG, "$message: delay retry by $l $timeUnit - $e")
            Single.timer(l, timeUnit)
                  .flatMap { _ ->
                      NetworkObservable.getInternetConnectionObservable()
                          .debounce(10, TimeUnit.SECONDS)
                          .filter { it }
                          .firstOrError()
                  }
                  .toFlowable()
        }
    }

/**
 * Emits the current default network state, then every change reported by the default network callback.
 */
@RequiresApi(Build.VERSION_CODES.N)
fun ConnectivityManager.observeDefaultNetwork(): Observable<NetworkState> =
    Observable.create<NetworkState> {
        val callback = object:ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network:Network, networkCapabilities:NetworkCapabilities) {
                it.onNext(NetworkState.ModernNetworkUpdate(network, networkCapabilities))
            }

            override fun onLost(network:Network) {
                it.onNext(NetworkState.Unavailable)
            }

            override fun onUnavailable() {
                it.onNext(NetworkState.Unavailable)
            }
        }
        // The callback is registered before the current state is read, so a change between the two
        // steps still reaches the subscriber as a later event.
        registerDefaultNetworkCallback(callback)
        // Disposing the subscriber unregisters the callback, which is what stops the Observable.
        // Nothing here calls onComplete.
        it.setCancellable { unregisterNetworkCallback(callback) }

        // If there is no active network, Unavailable is emitted, so subscribers always get a first
        // value.
        val value1 = activeNetwork?.let { n: Network -> NetworkState.ModernNetworkUpdate(n, getNetworkCapabilities(n)) }
        it.onNext(value1 ?: NetworkState.Unavailable)
    }
