/*
 * Watches device connectivity and turns it into reactive streams: on Android N and later through a
 * default-network callback, on older releases through the connectivity broadcast, plus retry
 * operators that wait for working internet. Broadcasts feed networkConnectionObservable, which
 * re-queries the active network each time and emits (connected, type) pairs.
 * internetConnectionObservable switches on those pairs and, while connected, runs repeated HTTP
 * probes against the generate204 address and the backoffice until either succeeds. Two
 * subscriptions, resetWiFi and defaultConnectionState, start when the object is first initialized
 * and resubscribe after errors forever. The retry extensions pair each upstream error with a
 * delay, wait it out, then wait for internetConnectionObservable to report a stable true before
 * resubscribing.
 */
package com.zalletra.app

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.cantrowitz.rxbroadcast.RxBroadcast
import com.renleren.common.CFApp
import com.renleren.common.extensions.canLog
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import com.zalletra.R
import com.jakewharton.rx.replayingShare
import io.reactivex.Completable
import io.reactivex.Emitter
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.NetworkInterface
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import io.reactivex.Maybe
import io.reactivex.rxkotlin.Flowables
import io.reactivex.rxkotlin.zipWith
import retrofit2.HttpException

/**
 * Deprecated platform APIs are used throughout: activeNetworkInfo, CONNECTIVITY_ACTION, the
 * broadcast extras and WifiManager.connectionInfo.
 */
@Suppress("DEPRECATION")
object NetworkObservable {

    /**
     * These are getters, so the server addresses are read on every access rather than captured
     * once at object initialization.
     */
    private val BACKOFFICE get() = Server.Prod.backoffice
    private val GENERATE_204 get() = AppObservables.build.server.generate204
    private val QA_BACKOFFICE get() = Server.QA.backoffice

    /**
     * Result of one googleReachable probe: OK only for an empty 204 response, CAPTIVE_PORTAL for
     * any other response or the specific authentication-challenge IOException, and NETWORK_ERROR
     * for every other socket or IO failure.
     */
    enum class NetworkTestResult {
        OK, NETWORK_ERROR, CAPTIVE_PORTAL
    }

    internal val TAG = NetworkObservable::class.java.simpleName

    /**
     * Resolved once at object initialization, so CFApp.storedContext must already be set before
     * anything here is first touched.
     */
    internal val connectivityManager =
            CFApp.storedContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * replayingShare keeps one broadcast receiver registered while at least one subscriber exists
     * and hands the most recent Intent to each late subscriber, which makes every new subscriber
     * of networkConnectionObservable map at least one event straight away.
     */
    val connectivityBroadcast: Observable<Intent> =
            RxBroadcast.fromBroadcast(CFApp.storedContext, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)).replayingShare()

    internal val context: Context get() = CFApp.storedContext

    /**
     * One callback instance is shared by all subscribers: share keeps a single upstream, so the
     * callback is registered when the first subscriber arrives and unregistered when the last one
     * disposes, and a later subscriber registers it again. Events carry only the NetworkState
     * marker, not the network or its details, so consumers re-query connectedNetwork() themselves.
     */
    @get:RequiresApi(Build.VERSION_CODES.N)
    internal val observeDefaultNetwork: Observable<NetworkState> by lazy {
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            // Hot subject: callback events that arrive while nobody is subscribed are dropped, not
            // buffered.
            val subject = PublishSubject.create<NetworkState>()

            override fun onAvailable(network: Network) {
                Log.v(TAG, "observeDefaultNetwork: onAvailable[network=$network]")
                subject.onNext(NetworkState.OnAvailable)
            }

            override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
                Log.v(TAG, "observeDefaultNetwork: onLinkPropertiesChanged[network=$network, linkProperties=$linkProperties]")
                subject.onNext(NetworkState.OnLinkPropertiesChanged)
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                Log.v(TAG, "observeDefaultNetwork: onCapabilitiesChanged[network=$network, networkCapabilities=$networkCapabilities]")
                subject.onNext(NetworkState.OnCapabilitiesChanged)
            }

            override fun onLosing(network: Network, maxMsToLive: Int) {
                Log.v(TAG, "observeDefaultNetwork: onLosing[network=$network, maxMsToLive=$maxMsToLive]")
                subject.onNext(NetworkState.OnLosing)
            }

            override fun onLost(network: Network) {
                Log.v(TAG, "observeDefaultNetwork: onLost[network=$network]")
                subject.onNext(NetworkState.OnLost)
            }

            override fun onUnavailable() {
                Log.v(TAG, "observeDefaultNetwork: onUnavailable")
                subject.onNext(NetworkState.OnUnavailable)
            }
        }

        Observable.defer {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
            // SubscriberSubscribed is emitted first so each subscriber gets an immediate event to
            // react to, even if the system reports no change for a while.
            networkCallback.subject.startWith(NetworkState.SubscriberSubscribed).doOnDispose {
                connectivityManager.unregisterNetworkCallback(networkCallback)
            }.debugLog(TAG, "observeDefaultNetwork")
        }.share()
    }

    /**
     * Example: with no active network the result is Pair(false, "NONE"); otherwise it is the
     * active network's connected flag and its type name, which callers compare with "WIFI".
     */
    internal fun connectedNetwork(): Pair<Boolean, String> {
        return connectivityManager.activeNetworkInfo?.let {
            Pair(it.isConnected, it.typeName)
        } ?: Pair(false, "NONE")
    }

    /**
     * Lazy, and chosen once by SDK level. Before N every connectivity broadcast becomes
     * OnAvailable whatever its extras say; the extras are only logged, so downstream code must
     * query the real state itself.
     */
    val observeDefaultNetworkCompat: Observable<NetworkState> by lazy {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            observeDefaultNetwork.map {
                val msg = "Network: $it"
                Log.v(TAG, "N: $msg")
                it
            }
        } else {

            val action: String = ConnectivityManager.CONNECTIVITY_ACTION
            val filter = IntentFilter(action)
            RxBroadcast.fromBroadcast(CFApp.storedContext, filter).map {
                // The true defaults only affect the log line when an extra is missing; they never
                // change what is emitted.
                val isFailover = it.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, true)
                val noConnectivity = it.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true)
                val reason = it.getStringExtra(ConnectivityManager.EXTRA_REASON)
                val extraInfo = it.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO)
                val msg = "Network changed: isFailover=$isFailover; noConnectivity=$noConnectivity; reason=\"$reason\"; extraInfo=\"$extraInfo\""
                Log.v(TAG, msg)
                NetworkState.OnAvailable as NetworkState
            }.replayingShare()
        }
    }

    /**
     * Built anew on every access. Each network event re-reads the active network's capabilities;
     * below M the && short-circuits, so the M-only activeNetwork call is never made and the value
     * is always false.
     */
    val modernHasValidNet: Observable<Boolean>
        get() = observeDefaultNetworkCompat.map {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true
        }

    /**
     * Started eagerly on N and later. Each default-network event becomes the connected flag,
     * duplicates are dropped, and a 10-minute timer runs only while connected; a change to
     * disconnected switches to never(), cancelling the pending timer. When it fires, one
     * googleReachable probe runs and its result is discarded by ignoreElements, so there is at
     * most one probe per stretch of ten unbroken connected minutes.
     */
    val resetWiFi: Disposable? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                observeDefaultNetwork
                        .debugLog(TAG, "resetWiFi1")
                        .map { connectedNetwork().first }
                        .distinctUntilChanged()
                        .switchMap { if (it) Observable.timer(10, TimeUnit.MINUTES) else Observable.never<Long>() }
                        .concatMapSingle {
                            Log.v(TAG, "resetWiFi: Timer fired")
                            googleReachable()
                        }
                        .ignoreElements()
                        .subscribeForever(TAG, "resetWiFi")
            } else {
                null
            }

    /**
     * Below API 21 it scans interfaces that are up and whose name contains tun, ppp or pptp; from
     * 21 it asks ConnectivityManager for the VPN network's state.
     */
    private fun oldCheckVPN(): Boolean {
        return if (Build.VERSION.SDK_INT < 21) {
            NetworkInterface.getNetworkInterfaces().iterator().asSequence().firstOrNull {
                it.isUp && (it.name.contains("tun") || it.name.contains("ppp") || it.name.contains("pptp"))
            } != null
        } else {
            connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN)?.isConnectedOrConnecting == true
        }
    }

    /**
     * Deferred, so the Wi-Fi info is read on each subscription and exactly one value is emitted.
     * Quotes around the SSID are stripped before matching, so "\"Home\"" matches an entry Home. A
     * null list, missing connection info, an active network whose type isn't WIFI
     * (case-insensitive) or an SSID not in the list all give NotConnected.
     */
    fun isConnectedToWifi(wifis: List<String>?): Observable<ConnectedToRequiredWiFi> = Observable.defer {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val connectionInfo = wifiManager.connectionInfo
        val ssid: String = connectionInfo?.ssid?.removeSurrounding("\"").orEmpty()

        if (connectionInfo == null || !connectedNetwork().second.equals("WIFI", true)) {
            Observable.just<ConnectedToRequiredWiFi>(ConnectedToRequiredWiFi.NotConnected)
        } else if (wifis?.contains(ssid) == true) {
            Observable.just<ConnectedToRequiredWiFi>(ConnectedToRequiredWiFi.Connected)
        } else {
            // Logs the raw, still-quoted SSID only in the not-in-list case.
            Log.v(TAG, "SSID: ${connectionInfo.ssid}")
            Observable.just<ConnectedToRequiredWiFi>(ConnectedToRequiredWiFi.NotConnected)
        }
    }

    internal fun networkConnectionOrExceptionObservable(): Completable {
        // Connected pairs map to an empty Completable; the first disconnected pair fails the
        // result with the network type as its message, for example "INIT" when nothing is
        // connected at subscription.
        return networkConnectionObservable.flatMapCompletable {
            if (it.first) Completable.complete()
            else networkException(it.second)
        }
    }

    /**
     * Lazy and built once. The Intent content is ignored: each broadcast triggers a fresh
     * connectedNetwork() query. The INIT pair's flag is computed only when this value is first
     * built and is replayed unchanged to every later subscriber. distinctUntilChanged compares
     * both fields, so (true, "WIFI") still passes after (true, "INIT"), while repeated identical
     * broadcasts are dropped.
     */
    val networkConnectionObservable: Observable<Pair<Boolean, String>> by lazy<Observable<Pair<Boolean, String>>> {
        connectivityBroadcast.map {
            Log.d(TAG, "Network state changed:")
            val connectedNetwork = connectedNetwork()


            // Only feeds the log line below; it is null when Wi-Fi connection info is unavailable
            // and never reaches the emitted pair.
            val pairString =
                    if (Build.VERSION.SDK_INT >= 23 && connectedNetwork.second == "WIFI") {
                        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo?.let {
                            "${connectedNetwork.second} (${it.ssid})"
                        }
                    } else {
                        connectedNetwork.second
                    }


            Log.i(TAG, "${connectivityManager.activeNetworkInfo}")
            Log.d(TAG, "Connected? ${connectedNetwork.first}; via $pairString")

            connectedNetwork
        }
                .startWith(Pair(connectedNetwork().first, "INIT"))
                .distinctUntilChanged()
    }

    @JvmStatic
    val internetConnectionObservable: Observable<Boolean> by lazy {

        Log.v(TAG, "internetConnectionObservable.start")

        networkConnectionObservable.switchMap { (connected, _) ->
            if (connected) {
                Observable.combineLatest(
                        googleReachableXPTO.map { it == NetworkTestResult.OK }.startWith(false),
                        backofficeReachableXPTO.toObservable().startWith(false),
                        BiFunction { google: Boolean, backoffice: Boolean -> google || backoffice })
                        .distinctUntilChanged()
            } else {
                Observable.just(false)
            }
        }
    }

    @Deprecated("Use internetConnectionObservable")
    val serverReachable: Observable<Boolean> by lazy {
        // Maps each reachability pair to its second element.
        AppObservables.reachabilityObservable.map { it.second }
    }

    val serverReachableOrException: Completable by lazy {
        // Same pattern as networkConnectionOrExceptionObservable: a false value fails the result
        // with the localized network-error text, and true values add nothing.
        serverReachable.flatMapCompletable {
            if (it) Completable.complete()
            else networkException(context.getString(R.string.just_network_error_description))
        }
    }

    /**
     * Started eagerly at object initialization: it logs each change of the connected flag as a
     * warning and does nothing else.
     */
    val defaultConnectionState: Disposable =
            observeDefaultNetworkCompat
                    .map { connectedNetwork().first }
                    .distinctUntilChanged()
                    .doOnNext { Log.w(TAG, "Connectivity: $it") }
                    .ignoreElements()
                    .subscribeForever(TAG, "Connectivity")

    /**
     * Subscribes afresh to internetConnectionObservable, so each call starts new probes, and it
     * succeeds with true once the first true appears, waiting as long as that takes.
     */
    fun withInternet(): Single<Boolean> =
            internetConnectionObservable.filter { it }.firstOrError()

    fun withInternetCompletable(): Completable =
            internetConnectionObservable.filter { it }.firstOrError().ignoreElement()

    /**
     * Each subscription makes one HTTP request on the io scheduler. IO failures become values, so
     * the Single errors only for exceptions outside IOException. The socket catches must stay
     * before the IOException catch because both types are IOException subclasses. A 204 with a
     * non-zero body, or a 200 login page, counts as CAPTIVE_PORTAL.
     */
    internal fun googleReachable(): Single<NetworkTestResult> =
            Single.create<NetworkTestResult> { emitter ->
                try {
                    // Google answers this address with an empty 204 unless something like a captive portal intercepts it
                    val url = URL(GENERATE_204)
                    val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
                    connection.useCaches = false
                    // Asks the server to close the connection after this response, so the probe
                    // doesn't reuse a pooled connection.
                    connection.setRequestProperty("Connection", "close")
                    // Milliseconds: up to 5 s to connect and 10 s to read, so a single probe can
                    // take about 15 s.
                    connection.connectTimeout = 5000
                    connection.readTimeout = 10000
                    connection.connect()
                    if (connection.responseCode == 204 && connection.contentLength == 0) {
                        emitter.onSuccess(NetworkTestResult.OK)
                    } else {
                        emitter.onSuccess(NetworkTestResult.CAPTIVE_PORTAL)
                    }
                } catch (e: SocketException) {
                    Log.w(TAG, "Cannot reach Google: " + e.message)
                    emitter.onSuccess(NetworkTestResult.NETWORK_ERROR)
                } catch (e: SocketTimeoutException) {
                    Log.w(TAG, "Cannot reach Google: " + e.message)
                    emitter.onSuccess(NetworkTestResult.NETWORK_ERROR)
                } catch (e: IOException) {
                    // Only this exact message text maps to CAPTIVE_PORTAL; any other IOException
                    // is treated as NETWORK_ERROR.
                    if (e.message == "No authentication challenges found") {
                        emitter.onSuccess(NetworkTestResult.CAPTIVE_PORTAL)
                    } else {
                        Log.w(TAG, "Cannot reach Google: " + e.message)
                        emitter.onSuccess(NetworkTestResult.NETWORK_ERROR)
                    }
                }
            }.subscribeOn(Schedulers.io())

    internal val googleReachableXPTO: Observable<NetworkTestResult>
        get() {
            // Seconds. Counting from subscription, probes start at 2, 4, 6, 8 and 10 s, then 20,
            // 30, 40, 50 and 60 s, then 80, 100 and 120 s, then 150 and 180 s, then 240 s, and
            // every 60 s after that.
            val delays = longArrayOf(2, 2, 2, 2, 2, 10, 10, 10, 10, 10, 20, 20, 20, 30, 30, 60)
            // emits the delays in order and keeps repeating the last one
            return Flowable.generate<Long, Int>(Callable { 0 }, BiFunction<Int, Emitter<Long>, Int> { index, emitter ->
                emitter.onNext(delays[index])
                // The index stops at lastIndex, so once the table is used up delays[15], the
                // 60-second entry, repeats indefinitely.
                if (index < delays.lastIndex) index + 1 else index
            })
                    .concatMap { Flowable.timer(it, TimeUnit.SECONDS) }
                    .switchMapSingle { googleReachable() }
                    .takeUntil { it == NetworkTestResult.OK }
                    .toObservable()
        }

    /**
     * A new chain is built on each access. Every ping failure waits delays[attempt] seconds and
     * resubscribes, so the waits go 1, 2, 2, 5, 5, 10, 10, 15, 30 s and then 60 s forever; success
     * gives true. The attempt counter lives inside the retryWhen handler, which is set up once per
     * subscription of the returned Single.
     */
    internal val backofficeReachableXPTO: Single<Boolean>
        get() {
            val delays = longArrayOf(1, 2, 2, 5, 5, 10, 10, 15, 30, 60)
            return pingBackoffice()
                    .retryWhen { errors ->
                        var attempt = 0
                        errors.concatMap { e ->
                            val delay = delays[attempt]
                            // Read before incrementing, so the first failure waits 1 s; the
                            // counter stops at the last index, which keeps the array access in
                            // bounds.
                            if (attempt < delays.lastIndex) attempt++
                            Log.w(TAG, "Attempt to reach Backoffice failed: ${e.message}. Retrying in ${delay}s")
                            Flowable.timer(delay, TimeUnit.SECONDS)
                        }
                    }
                    .toSingleDefault(true)
                    .onErrorReturnItem(false)
        }

    /**
     * Only HTTP 200 is accepted, so a 204 or a 3xx response counts as a failure and triggers a
     * retry in backofficeReachableXPTO.
     */
    internal fun pingBackoffice(): Completable =
            if (AppObservables.build.server == Server.Prod) ping(BACKOFFICE, 200..200)
            else ping(QA_BACKOFFICE, 200..200)

    fun ping(url: String, expectation: Int): Completable = ping(url, expectation..expectation)

    /**
     * Each subscription opens one connection on the io scheduler, and reading responseCode is what
     * sends the request. With the default range, codes 200 to 399 complete; any other code fails
     * with "PING '<url>' returned <code>", and IOExceptions pass through unchanged.
     */
    fun ping(url: String, expectation: IntRange = 200..399): Completable {
        val prefix = "PING '$url'"
        return Completable.create { emitter ->
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.useCaches = false
                connection.connectTimeout = 5000
                connection.readTimeout = 10000
                val code = connection.responseCode
                connection.disconnect()
                if (code in expectation) {
                    emitter.onComplete()
                } else {
                    emitter.onError(Exception("$prefix returned $code"))
                }
            } catch (e: IOException) {
                emitter.onError(e)
            }
        }
                .subscribeOn(Schedulers.io())
                .doOnComplete { Log.v(TAG, "$prefix OK") }
                .doOnError { Log.w(TAG, "$prefix Failed: $it") }
    }

}

/**
 * Wraps the message in a plain Exception, so callers can't tell these failures apart by type.
 */
private fun networkException(message: String): Completable = Completable.error(Exception(message))

// Logs each notification, the subscription and the disposal when logging is enabled
private fun <T> Observable<T>.debugLog(tag: String, msg: String): Observable<T> {
    // When canLog is false the stream is returned untouched and no logging operators are added.
    var observable = this
    if (canLog) {
        observable = observable.doOnEach { notification ->
            when {
                notification.isOnNext -> Log.d(tag, "$msg [Next: ${notification.value}]")
                notification.isOnError -> Log.d(tag, "$msg [Error: ${notification.error}]")
                notification.isOnComplete -> Log.v(tag, "$msg [Completed]")
                else -> throw NotImplementedError()
            }
        }
        observable = observable.doOnDispose { Log.v(tag, "$msg [Disposed]") }
        observable = observable.doOnSubscribe {
            Log.v(tag, "$msg [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
        }
    }
    return observable
}

// Keeps the stream alive by resubscribing after errors, logging its lifecycle
private fun Completable.subscribeForever(tag: String, msg: String): Disposable {
    var completable = doOnError(logError(tag, msg)).retry()
    if (canLog) {
        completable = completable.doOnSubscribe {
            Log.v(tag, "$msg [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
        }
    }
    if (canLog) {
        completable = completable.doOnDispose { Log.v(tag, "$msg [Disposed]") }
    }
    return completable.subscribe(Action { Log.d(tag, "$msg: completed") }, logError(tag, msg))
}

/**
 * CompositeException is unpacked so each inner cause is logged with its own stack trace rather
 * than just the combined message.
 */
private fun logError(tag: String, msg: String) = Consumer<Throwable> { e ->
    if (e is CompositeException) {
        Log.w(tag, "$msg: error: ${e.message}")
        for (inner in e.exceptions) {
            Log.w(tag, "  \\--> $msg: error ${inner.message}", inner)
        }
    } else {
        Log.w(tag, "$msg: error: $e", e)
    }
}

/**
 * Generates a infinite Observable of long delays for retries.
 * 0, 1, 5, 10, 30, 60, 120, ... 540, then 600 forever.
 */
fun infiniteSecondObservable(): Flowable<Long> = Flowable.generate(Callable { 0L }, BiFunction<Long, Emitter<Long>, Long> { o, emitter ->
    emitter.onNext(when(o) {
        // The generator state is the emission index. Indexes 5 to 13 give (o - 4) * 60, so o = 5
        // gives 60 and o = 13 gives 540; from index 14 the else branch gives 600.
        0L -> 0L
        1L -> 1
        2L -> 5
        3L -> 10
        4L -> 30
        in 5L..13L -> (o - 4L)*60L
        else -> 10L*60L
    })
    o + 1L
})

/**
 * Generates a infinite Observable of long delays for retries.
 * 0, 1, 5, then 10 forever.
 */
fun infiniteMinuteObservable(): Flowable<Long> = Flowable.generate(Callable { 0L }, BiFunction<Long, Emitter<Long>, Long> { o, emitter ->
    emitter.onNext(when(o) {
        // The values have no unit of their own: the caller's timeUnit supplies it, and
        // retryWithInternet defaults to minutes.
        0L -> 0L
        1L -> 1
        2L -> 5
        else -> 10L
    })
    o + 1L
})

/**
 * Generates a infinite Observable of long starting at 0.
 */
fun infiniteLongObservable(): Flowable<Long> = Flowable.generate(Callable { 0L }, BiFunction<Long, Emitter<Long>, Long> { o, emitter ->
    emitter.onNext(o)
    o + 1L
})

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
        // Each error is paired with the next delay. After waiting that long, a fresh subscription
        // to internetConnectionObservable must emit true and then stay quiet for 10 s to pass
        // debounce, so every retry happens at least 10 s after internet is confirmed. With the
        // defaults, the waits before the internet check are 0, 1 and 5 minutes, then 10 minutes
        // each time.
        it.zipWith(delayEmitter).flatMap { (e, l: Long) ->
            Log.i(TAG, "$message: delay retry by $l $timeUnit - $e")
            Single.timer(l, timeUnit)
                  .flatMap { _ ->
                      NetworkObservable.internetConnectionObservable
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
        // Same as retryWithInternet but in seconds by default: the waits are 0, 1, 5, 10 and 30 s,
        // then 1 to 9 minutes, then 10 minutes each time, each followed by the internet check.
        it.zipWith(delayEmitter).flatMap { (e, l: Long) ->
            Log.i(TAG, "$message: delay retry by $l $timeUnit - $e")
            Single.timer(l, timeUnit)
                  .flatMap { _ ->
                      NetworkObservable.internetConnectionObservable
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
        // An error that is neither an IOException nor a retrofit HttpException is rethrown inside
        // map. That ends the retry handler with the error, so the Single fails with it at once
        // instead of retrying; HttpException means non-2xx server responses are retried too.
        it.map {
            when (it) {
                is IOException, is HttpException -> it
                else -> throw it
            }
        }.zipWith(delayEmitter).flatMap { (e, l: Long) ->
            Log.i(TAG, "$message: delay retry by $l $timeUnit - $e")
            Single.timer(l, timeUnit)
                  .flatMap { _ ->
                      NetworkObservable.internetConnectionObservable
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
        // Same filter for a Maybe: a retried subscription may still finish empty, and that empty
        // result passes through unchanged.
        it.map {
            when (it) {
                is IOException, is HttpException -> it
                else -> throw it
            }
        }.zipWith(delayEmitter).flatMap { (e, l: Long) ->
            Log.i(TAG, "$message: delay retry by $l $timeUnit - $e")
            Single.timer(l, timeUnit)
                  .flatMap { _ ->
                      NetworkObservable.internetConnectionObservable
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
        // Same filter and schedule for a Completable: only IOException and HttpException failures
        // are retried after the delay and the internet check.
        it.map {
            when (it) {
                is IOException, is HttpException -> it
                else -> throw it
            }
        }.zipWith(delayEmitter).flatMap { (e, l: Long) ->
            Log.i(TAG, "$message: delay retry by $l $timeUnit - $e")
            Single.timer(l, timeUnit)
                  .flatMap { _ ->
                      NetworkObservable.internetConnectionObservable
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
        // version. A finite delay list limits the number of retries, and once it runs out the
        // last error is passed downstream.
        it.zipWith(delayEmitter.map<Any> { it }.concatWith(Flowable.just(Unit))).flatMap { (e, l: Any) ->
            if (l !is Long) return@flatMap Flowable.error<Boolean>(e)
            Log.i(TAG, "$message: delay retry by $l $timeUnit - $e")
            Single.timer(l, timeUnit)
                  .flatMap { _ ->
                      NetworkObservable.internetConnectionObservable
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
        // Only capability changes carry the Network; loss and unavailability both collapse to
        // Unavailable, and availability itself isn't reported separately.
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
        // is reported through the callback rather than missed; setCancellable unregisters it on
        // disposal.
        registerDefaultNetworkCallback(callback)
        it.setCancellable { unregisterNetworkCallback(callback) }

        // The initial value comes from the active network at subscription time, or Unavailable
        // when there is none.
        val value1 = activeNetwork?.let { n: Network -> NetworkState.ModernNetworkUpdate(n, getNetworkCapabilities(n)) }
        it.onNext(value1 ?: NetworkState.Unavailable)
    }
