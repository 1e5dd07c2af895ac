/*
 * Sets up the test application. init starts a StandInServer on the data under stubs/data, points
 * Server.baseUrl at it and installs fixed build settings. It also installs a device-state object
 * driven by one subject, then starts Koin with the common, guest assistant, check-in and checkout
 * modules. The base URL and AppObservables are set before Koin starts and before the theme
 * observables are set up. Tests reach the server through server and can flip connectivity and
 * foreground through online. onTerminate stops the server.
 */
package com.zalletra.guestassistant

import android.location.Location
import com.renleren.common.CFApp
import com.zalletra.app.AppObservables
import com.zalletra.app.BuildSettings
import com.zalletra.app.DeviceObservables
import com.zalletra.app.Server
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import androidx.core.provider.FontRequest
import androidx.emoji.text.EmojiCompat
import androidx.emoji.text.FontRequestEmojiCompatConfig
import com.zalletra.common.commonKoinModule
import com.zalletra.bill.checkoutKoinModule
import com.zalletra.checkinnonius.checkinNoniusKoinModule
import org.koin.android.ext.android.startKoin
import standin.StandInServer
import java.io.File

/**
 * The application of the guest assistant's tests: what BaseApp sets up for the guest assistant
 * (build settings, device state, Koin with the modules of the guest assistant, the Nonius check-in and the checkout), pointed at the stand-in
 * servers with the sample data.
 */
class GuestAssistantTestApp : CFApp() {

    /**
     * Set only in init; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var server: StandInServer

    /** Whether the app is in the foreground and the server reachable. */
    val online: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)

    override fun init(currentVersion: Int, previousVersion: Int) {
        // Port 0 lets the system pick a free port, and baseUrl reports the one actually bound.
        server = StandInServer.start(File("stubs/data"), 0)
        Server.baseUrl = server.baseUrl()
        AppObservables.build = BuildSettings(isGP = false, isAlpha = false, server = Server.QA, isDebug = false)
        AppObservables.system = object : DeviceObservables {
            // One subject answers for internet, server reachability and foreground, so pushing
            // false makes the app see itself offline, unreachable and in the background at once.
            override val internetConnected: Observable<Boolean> get() = online
            override val serverReachable: Observable<Boolean> get() = online
            // Completes at once whatever online holds.
            override val serverReachableOrException: Completable get() = Completable.complete()
            override val appInForeground: Observable<Boolean> get() = online
            // Locations never arrive, so anything waiting on a position waits forever.
            override val locations: Observable<Location> get() = Observable.never()
            override val location: Single<Location> get() = Single.never()
            override val lastLocation: Location? get() = null
        }
        startKoin(this, listOf(commonKoinModule, guestAssistantKoinModule, checkinNoniusKoinModule, checkoutKoinModule))
        AppObservables.setupThemeObservables(this)
        EmojiCompat.init(FontRequestEmojiCompatConfig(this, FontRequest("com.google.android.gms.fonts", "com.google.android.gms", "Noto Color Emoji Compat", emptyList())))
    }

    override fun onTerminate() {
        // The server is stopped before the base class tears down.
        server.stop()
        super.onTerminate()
    }
}
