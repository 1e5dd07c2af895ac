/*
 * A Robolectric application that starts only the library base and none of the app's own start.
 * init() clears the database helper, sets QA build settings and installs device observables. Its
 * network streams come from NetworkObservable, the app always counts as in the foreground, and no
 * location ever arrives. standIn() writes the test's files under a data folder, starts
 * StandInServer on that folder and sets Server.baseUrl to it.
 */
package com.zalletra

import android.location.Location
import com.renleren.common.BaseDatabase
import com.renleren.common.CFApp
import com.zalletra.app.AppObservables
import com.zalletra.app.BuildSettings
import com.zalletra.app.DeviceObservables
import com.zalletra.app.NetworkObservable
import com.zalletra.app.Server
import io.reactivex.Observable
import io.reactivex.Single
import standin.StandInServer
import java.io.File

/** The app's library base with nothing started, for the parts that the start (BaseApp) wires later. */
class CoreTestApp : CFApp() {
    override fun init(currentVersion: Int, previousVersion: Int) {
        BaseDatabase.sInstance = null // a new process holds no database helper yet
        // Every test on this application sees the QA server with the debug, alpha and GP flags
        // off.
        AppObservables.build = BuildSettings(isGP = false, isAlpha = false, server = Server.QA, isDebug = false)
        AppObservables.system = object : DeviceObservables {
            override val internetConnected get() = NetworkObservable.internetConnectionObservable
            override val serverReachable get() = NetworkObservable.serverReachable
            override val serverReachableOrException get() = NetworkObservable.serverReachableOrException
            // The app counts as in the foreground at once. The location streams never emit, so
            // code waiting for a fix keeps waiting and never receives a value.
            override val appInForeground: Observable<Boolean> get() = Observable.just(true)
            override val locations: Observable<Location> get() = Observable.never()
            override val location: Single<Location> get() = Single.never()
            override val lastLocation: Location? get() = null
        }
    }
}

/** Starts the stand-in servers on the files given (path under the data folder to text) and points the app at them. */
fun standIn(folder: File, files: Map<String, String>): StandInServer {
    // Parent directories are created for nested paths, and an existing file at the same path is
    // overwritten.
    files.forEach { (path, text) -> File(folder, path).apply { parentFile!!.mkdirs() }.writeText(text) }
    // Port 0 lets the server pick a free port, and the server's baseUrl becomes Server.baseUrl.
    return StandInServer.start(folder, 0).also { Server.baseUrl = it.baseUrl() }
}
