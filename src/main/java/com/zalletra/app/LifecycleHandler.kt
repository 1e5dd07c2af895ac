/*
 * Counts started and stopped activities to tell whether any activity is still visible. The first
 * start after the app was hidden emits true. The stop that leaves no activity visible stops GPS
 * and emits false. Subscribers read these through a debounced stream.
 */
package com.zalletra.app

import android.app.Activity
import com.renleren.common.utils.Log
import com.zalletra.common.LocationManager
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import org.koin.standalone.KoinComponent

class LifecycleHandler : SimpleActivityLifecycleHandler(), KoinComponent {

    companion object {
        private val TAG = LifecycleHandler::class.java.simpleName
    }

    val subject = BehaviorSubject.create<Boolean>()
    /**
     * When the value flips within one second, only the last value is delivered, once it has been
     * stable for a second.
     */
    val isInForegroundObservable: Observable<Boolean> = subject.debounce(1, TimeUnit.SECONDS)
    private var started = 0
    private var stopped = 0

    /**
     * For example, A starts (1,0) and is visible, B starts (2,0), then A stops (2,1) and the app
     * is still visible.
     */
    val isVisible: Boolean
        get() = started > stopped

    override fun onActivityStarted(activity: Activity) {
        // The check runs before the increment, so only a start from the hidden state emits true.
        if (!isVisible) {
            Log.d(TAG, "App entered foreground")
            subject.onNext(true)
        }
        started++
    }

    override fun onActivityStopped(activity: Activity) {
        // The increment runs before the check, so only the stop that makes both counts equal emits
        // false.
        stopped++
        if (!isVisible) {
            Log.d(TAG, "App entered background")
            Log.d(TAG, "Stop GPS")

            LocationManager.manager.stop()
            subject.onNext(false)
        }
    }
}
