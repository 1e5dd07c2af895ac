/*
 * Sets up the application for test runs. It turns on console logging and emoji support and
 * installs a DeviceObservables whose network members delegate to NetworkObservable, while its
 * foreground and location members fail with NotImplementedError. It also sets fixed build
 * settings, theme observables and a translation function backed by TestLocalization. init assigns
 * these globals on AppObservables and t in sequence, then subscribes once to serverReachable to
 * log its values, errors and completion. checkIfTestDevice reports every device as a test device.
 */
package com.zalletra.common

import com.renleren.common.CFApp
import com.renleren.common.extensions.canLog
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import com.zalletra.app.AppObservables
import com.zalletra.app.BuildSettings
import com.zalletra.app.DeviceObservables
import com.zalletra.app.NetworkObservable
import com.zalletra.app.Server
import com.zalletra.app.t
import com.zalletra.initEmoji
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.exceptions.CompositeException
import android.location.Location

class TestApp : CFApp() {
    companion object {
        private val TAG = TestApp::class.java.simpleName
    }

    override fun init(currentVersion: Int, previousVersion: Int) {
        Log.setConsoleLogging(true)

        initEmoji()

        // Only the three network members are usable here. appInForeground, location and locations
        // deliver NotImplementedError to subscribers, and reading lastLocation throws at once.
        AppObservables.system = object : DeviceObservables {
            override val appInForeground: Observable<Boolean>
                get() = Observable.error(NotImplementedError())

            override val internetConnected: Observable<Boolean>
                get() = NetworkObservable.internetConnectionObservable

            override val serverReachable: Observable<Boolean>
                get() = NetworkObservable.serverReachable

            override val serverReachableOrException: Completable
                get() = NetworkObservable.serverReachableOrException

            override val location: Single<Location>
                get() = Single.error(NotImplementedError())


            override val locations: Observable<Location>
                get() = Observable.error(NotImplementedError())


            override val lastLocation: Location?
                get() = throw NotImplementedError()
        }
        AppObservables.build = BuildSettings(isGP = true, isAlpha = true, server = Server.Prod, isDebug = true)

        // Reads serverReachable from the system object installed just above, so this step must
        // come after that assignment.
        var serverReachable = AppObservables.system.serverReachable
        if (canLog) {
            // Adds a verbose log on each subscription, tagged when it happens on the main thread;
            // skipped when canLog is false.
            serverReachable = serverReachable.doOnSubscribe { Log.v(TAG, "serverReachable [Subscribe]${if (CodeUtils.isMainThread()) " [MainThread]" else ""}") }
        }
        serverReachable
                .subscribe({ Log.d(TAG, "serverReachable: $it") }, { e -> if (e is CompositeException) {
                    Log.w(TAG, "serverReachable: error: " + e.message)
                    e.exceptions.forEach { Log.w(TAG, "  \\--> serverReachable: error " + it.message, it) }
                } else {
                    Log.w(TAG, "serverReachable: error: $e", e)
                } }, { Log.d(TAG, "serverReachable: completed") })

        AppObservables.setupThemeObservables(this)

        // Sets the global translation function t so that each key lookup is answered by this
        // TestLocalization instance.
        TestLocalization().also { t = { key ->it.translate(key) } }
    }

    override fun checkIfTestDevice(): Boolean = true

}
