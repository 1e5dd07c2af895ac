/*
 * Builds a multi-line diagnostic report about the device, app configuration and backend
 * reachability, then either posts it as a chat message or writes it to the log. gatherData waits
 * for the first loaded entity configuration and zips six probes (required WiFi, TV rooms, checkin
 * state, backend ping, push token, user) into one text block. Every probe except the push token
 * turns its own error into an "Error: …" string, so one failing check usually shows up as text
 * instead of failing the whole report. sendData and logData each subscribe right away and return
 * the Disposable, so callers can cancel the work.
 */
package com.zalletra.settings

import android.content.Context
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import com.renleren.common.CFApp
import com.renleren.common.extensions.canLog
import com.renleren.common.extensions.mapNotNull
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.DownloadUrl
import com.renleren.common.utils.Log
import com.zalletra.app.AppObservables
import com.zalletra.app.ConnectedToRequiredWiFi
import com.zalletra.app.EntityConfig
import com.zalletra.app.NetworkObservable
import com.zalletra.app.TvConfig
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.CheckinNoniusState
import com.zalletra.guest.PostChatMessage
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.services.Entity
import com.zalletra.tv.TvApiClient
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.rxkotlin.Singles
import org.koin.standalone.StandAloneContext

object SendData {

    /**
     * Computed again on each read from the object's simple class name.
     */
    val TAG: String
        get() = SendData::class.java.simpleName

    /**
     * Reads a comma-separated SSID list from additionalConfigs, trying the snake_case key before
     * the camelCase one; a missing or blank value gives "No WiFi required.". Entries are not
     * trimmed, so "A, B" stores " B" with a leading space, and that entry only matches an SSID
     * with the same space. With "A,B" and a connection to A, the result is "`"A"`, `"B"`.
     * Connected".
     */
    private fun isConnectedToWiFi(loaded: EntityConfig.Status.Loaded): Single<String> =
            Single.defer {
                (loaded.settings.additionalConfigs["backend_nonius_requires_wifi"]
                        ?: loaded.settings.additionalConfigs["backendNoniusRequiresWiFi"])
                        ?.trim()
                        ?.takeIf { it.isNotEmpty() }
                        ?.split(",")
                        ?.let { wifis ->
                            Observable.defer {
                                if (wifis.isEmpty()) return@defer Observable.just(ConnectedToRequiredWiFi.Connected)

                                // Without location services the SSID can't be read
                                if (Build.VERSION.SDK_INT >= 28) {
                                    val locationManager = CFApp.getStoredContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                                    val locEnabled = if (Build.VERSION.SDK_INT >= 28) locationManager.isLocationEnabled else locationManager.getProviders(true).isNotEmpty()
                                    Log.d("LocationManager", if (locEnabled) "Location Services Enabled" else "Location Services Disabled")
                                    if (!locEnabled) return@defer Observable.just(ConnectedToRequiredWiFi.Unknown)
                                    val wifiInfo = (CFApp.getStoredContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo
                                    // Android returns this placeholder when the app may not read
                                    // the SSID.
                                    if (wifiInfo.ssid == "<unknown ssid>") return@defer Observable.just(ConnectedToRequiredWiFi.Unknown)
                                }

                                // Only the first connectivity emission counts because of
                                // firstOrError below. If the stream ends without emitting, or
                                // fails, onErrorReturn turns that into "Error: …" text.
                                NetworkObservable.networkConnectionObservable.map { (hasConnection, type) ->
                                    if (hasConnection && type == "WIFI") {
                                        val wifiInfo = (CFApp.getStoredContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo
                                        // WifiManager returns the SSID wrapped in quotes, so the
                                        // quotes are stripped before the exact comparison; a null
                                        // info or SSID counts as NotConnected.
                                        wifiInfo?.ssid?.replace("\"", "")?.let { ssid -> if (wifis.any { it == ssid }) ConnectedToRequiredWiFi.Connected else ConnectedToRequiredWiFi.NotConnected } ?: ConnectedToRequiredWiFi.NotConnected
                                    } else {
                                        ConnectedToRequiredWiFi.NotConnected
                                    }
                                }

                            }
                                    .firstOrError()
                                    .map {
                                        "${wifis.joinToString{"`\"$it\"`"}}. ${when (it) {
                                            ConnectedToRequiredWiFi.Connected -> "Connected"
                                            ConnectedToRequiredWiFi.NotConnected -> "Not Connected"
                                            ConnectedToRequiredWiFi.Unknown -> "Unknown (Location services disabled)"
                                        }}"
                                    }
                                    .onErrorReturn { "Error: $it" }
                        }
                        ?: Single.just("No WiFi required.")
            }

    /**
     * Only an Enabled TV config queries the TV host. The room numbers are sorted before distinct,
     * so duplicates sit next to each other, and rooms [5, 5, 7] become "5, 7".
     */
    private fun getTvStatus(loaded: EntityConfig.Status.Loaded): Single<String> =
            TvConfig.make(loaded.settings)
                    .let { tvConfig ->
                        when (tvConfig) {
                            is TvConfig.Enabled -> TvApiClient(tvConfig.host).tvStatus()
                                    .map { tvs ->
                                        tvs.tvStatus.map { it.roomNr }.sortedBy { it }.distinct().joinToString()
                                    }
                                    .onErrorReturn { "Error: $it" }
                            else -> Single.just("Disabled.")
                        }
                    }


    /**
     * Takes the first state from the Koin-resolved repository. Only a CheckedIn state with
     * non-null checkinData shows that data; every other state, or CheckedIn with null data, prints
     * the state itself.
     */
    private fun getNoniusCheckinStatus(): Single<String> =
            StandAloneContext.getKoin().koinContext.get<CheckinNoniusRepositoryInterface>().state.firstOrError().map {
                val state = it as? CheckinNoniusState.CheckedIn ?: return@map "$it"
                state.checkinData?.toString() ?: "$it"
            }.onErrorReturn { "Error: $it" }

    /**
     * The request passes callback=_login, so a working endpoint wraps its reply in that name, and
     * a response that starts with "_login" counts as success. Any other body is shown in full as
     * unexpected.
     */
    private fun pingTvBackend(loaded: EntityConfig.Status.Loaded): Single<String> {
        val backendNonius = loaded.settings.appConfig.backendNonius?.trim()?.takeIf { it.isNotEmpty() }
        return DownloadUrl.asString("$backendNonius/HTML5/server/authentication.php?callback=_login", true)
                .map {
                    if (it.startsWith("_login")) {
                        "`$backendNonius` → Success"
                    } else {
                        "`$backendNonius` → Unexpected response $it"
                    }
                }.onErrorReturn { "`$backendNonius` → Error: $it" }
    }

    /**
     * Shows the first user emitted, or "None" when isUser is false.
     */
    private fun getUser(): Single<String> =
            StandAloneContext.getKoin().koinContext.get<UserRepositoryInterface>().userObservable.firstOrError().map {
                if (it.isUser) it.toString() else "None"
            }.onErrorReturn { "Error: $it" }

    /**
     * If gathering or posting fails, the error is logged, a toast is shown and the error text is
     * posted instead. Only a failure of that second post reaches the error consumer below.
     */
    fun sendData(): Disposable {
        var completable = gatherData()
                .flatMapCompletable { PostChatMessage.postCompletable(it) }
                .onErrorResumeNext {
                    Log.w(TAG, it)
                    CodeUtils.toast("Error")
                    PostChatMessage.postCompletable("$it")
                }
        // The subscribe and dispose log hooks are only attached when canLog is set, so there is no
        // logging work otherwise.
        if (canLog) {
            completable = completable.doOnSubscribe {
                Log.v("SendData", "Post data to GChat [Subscribe]${if (CodeUtils.isMainThread()) " [MainThread]" else ""}")
            }
        }
        if (canLog) {
            completable = completable.doOnDispose { Log.v("SendData", "Post data to GChat [Disposed]") }
        }
        // Subscribing here starts the work immediately. Zip failures can come as a
        // CompositeException, so each inner exception is logged on its own line.
        return completable
                .subscribe(Functions.EMPTY_ACTION,
                        Consumer {
                            if (it is CompositeException) {
                                Log.w("SendData", "Post data to GChat: error: ${it.message}")
                                it.exceptions.forEach { Log.w("SendData", "  \\--> Post data to GChat: error ${it.message}", it) }
                            } else {
                                Log.w("SendData", "Post data to GChat: error: $it", it)
                            }
                        })
    }

    /**
     * Same pipeline as sendData, but the report is written to the info log rather than posted, and
     * failures are only logged.
     */
    fun logData(): Disposable {
        var single = gatherData()
                .doOnSuccess { Log.i("SendData", it) }
                .doOnError { Log.w("SendData", it) }
        if (canLog) {
            single = single.doOnSubscribe {
                Log.v("SendData", "Log Data [Subscribe]${if (CodeUtils.isMainThread()) " [MainThread]" else ""}")
            }
        }
        if (canLog) {
            single = single.doOnDispose { Log.v("SendData", "Log Data [Disposed]") }
        }
        return single
                .subscribe(Functions.emptyConsumer(),
                        Consumer {
                            if (it is CompositeException) {
                                Log.w("SendData", "Log Data: error: ${it.message}")
                                it.exceptions.forEach { Log.w("SendData", "  \\--> Log Data: error ${it.message}", it) }
                            } else {
                                Log.w("SendData", "Log Data: error: $it", it)
                            }
                        })
    }

    /**
     * Waits for the first Loaded status, ignoring earlier states. Singles.zip subscribes to all
     * six probes and fails if any one fails; the push token has no fallback text, so an error
     * there fails the report.
     */
    private fun gatherData(): Single<String> {
        return EntityConfig.status
                .mapNotNull { it as? EntityConfig.Status.Loaded }
                .firstOrError()
                .flatMap { loaded ->
                    Singles.zip(
                            isConnectedToWiFi(loaded),
                            getTvStatus(loaded),
                            getNoniusCheckinStatus(),
                            pingTvBackend(loaded),
                            AppObservables.fcmToken.firstOrError(),
                            getUser(),
                            { wifi, tvStatus, nonius, pingTv, fcm, user ->
                                val entity: Entity = loaded.entity as Entity
                                val name = entity.name
                                // Blocks inside the combiner to read the current first status
                                // again. The cast requires it to be HasAppId, otherwise the report
                                // fails with a ClassCastException.
                                val s = EntityConfig.status.blockingFirst()
                                val appId = (s as EntityConfig.Status.HasAppId).appId
                                // The title has the form "appId:entityName" and appears in bold on
                                // the first line.
                                val title = "$appId:$name"
                                val deviceName = "${Build.BRAND.capitalize()} ${Build.MODEL} *SDK:* ${Build.VERSION.SDK_INT}"

                                val list = mutableListOf("*$title* – $deviceName")
                                list.add("*PackageName:* `${CFApp.getStoredContext().packageName}`")
                                list.add("*Version:* ${SettingsAdapter.getVersionName(CFApp.getStoredContext())}  *GIT:* `ab5500682`")
                                val wifiManager = CFApp.getStoredContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                                val connectionInfo = wifiManager.connectionInfo
                                // This is the raw SSID, still in quotes, unlike the stripped value
                                // used for matching in isConnectedToWiFi.
                                list.add("*Current WIFI:* `${connectionInfo.ssid}`")
                                list.add("*Requires WIFI:* $wifi")
                                list.add("*User:* $user")
                                list.add("*Checkin:* $nonius")
                                list.add("*Ping TV Backend Auth:* $pingTv")
                                list.add("*TVs:* $tvStatus")
                                // The push token goes on its own line after a line break, so the
                                // full token stays readable.
                                list.add("*PushToken:*\n${fcm}")

                                // One entry per line, with the title and device line first.
                                list.joinToString("\n")
                            }
                    )
                }
    }
}
