/*
 * Extension helpers for Android apps: string translation, reading an app's manifest label, tying
 * RxJava streams to a LifecycleOwner, and reading the wlan0 MAC address. Several helpers build on
 * the event stream from AndroidLifecycle.createLifecycleProvider. bindLoopingToActivity turns that
 * stream into writes of the private looping property, so an animated drawable restarts itself only
 * between resume and pause.
 */
package com.zalletra

import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.LifecycleOwner
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.renleren.common.extensions.mapNotNull
import com.zalletra.app.t
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.io.IOException
import java.net.NetworkInterface

val String.translated: String
    get() = t(this)

@Throws(PackageManager.NameNotFoundException::class)
fun PackageManager.englishNameOfPackage(packageName: String): String? {
    // Flags 0 asks for no extra metadata; a package that is not installed throws
    // NameNotFoundException to the caller.
    return englishNameOfAppInfo(getApplicationInfo(packageName, 0))
}

/**
 * nonLocalizedLabel holds the manifest label only when it is a literal string, so a label given as
 * a resource reference yields null here.
 */
fun PackageManager.englishNameOfAppInfo(appInfo: ApplicationInfo) =
        appInfo.nonLocalizedLabel?.toString()

fun <T> Observable<T>.bindUntilDestroy(lifecycleOwner: LifecycleOwner) =
        this.bindUntilEvent(lifecycleOwner, Event.ON_DESTROY)

/**
 * Completable is converted to Observable<Unit> so the Observable overload of bindUntilEvent can be
 * used; callers get an Observable back, not a Completable.
 */
fun Completable.bindUntilDestroy(lifecycleOwner: LifecycleOwner) =
        this.toObservable<Unit>().bindUntilEvent(lifecycleOwner, Event.ON_DESTROY)

fun <T> Maybe<T>.bindUntilDestroy(lifecycleOwner: LifecycleOwner) =
        this.bindUntilEvent(lifecycleOwner, Event.ON_DESTROY)

fun <T> Single<T>.bindUntilDestroy(lifecycleOwner: LifecycleOwner) =
        this.bindUntilEvent(lifecycleOwner, Event.ON_DESTROY)

val LifecycleOwner.lifecycleObs: Observable<Event>
    get() = AndroidLifecycle.createLifecycleProvider(this).lifecycle()

val LifecycleOwner.activityIsShowing: Observable<Boolean>
    get() {
        // Of all lifecycle events, only ON_START and ON_STOP map to true and false; mapNotNull
        // drops the rest.
        val strict = AndroidLifecycle.createLifecycleProvider(this)
                .lifecycle()
                .mapNotNull {
                    when (it) {
                        Event.ON_START -> true
                        Event.ON_STOP -> false
                        else -> null
                    }
                }
        // startWith emits the current state first, so a subscriber gets a value at once. For
        // example, subscribing while resumed emits true, and a later ON_STOP emits false.
        return strict.startWith(this.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
    }

private var Drawable.looping: Boolean
    /**
     * Reads the running state directly from the Animatable.
     */
    get () = (this as Animatable).isRunning

    @SuppressLint("RestrictedApi")
    set (value) {
        // Setting the property on a drawable that is not Animatable does nothing.
        if (this !is Animatable) return
        val drawable = this
        when (value) {
            true -> {
                AnimatedVectorDrawableCompat.registerAnimationCallback(
                        this,
                        object : Animatable2Compat.AnimationCallback() {
                            override fun onAnimationEnd(animDrawable: Drawable?) {
                                // Restarting is posted to the main looper, so start runs after the
                                // end callback has returned rather than inside it.
                                Handler(Looper.getMainLooper()).post {
                                    (drawable as Animatable).start()
                                }
                            }
                        })
                (this as Animatable).start()
            }
            // Clearing the callbacks stops later restarts but does not stop the current run, so it
            // plays to its end once.
            false -> AnimatedVectorDrawableCompat.clearAnimationCallbacks(this)
        }
    }

fun Drawable.bindLoopingToActivity(lifecycleProvider: LifecycleOwner) {
    // The subscription ends at ON_DESTROY. Each ON_RESUME registers a restart callback, and each
    // ON_PAUSE clears it again, so callbacks do not pile up across resume cycles.
    AndroidLifecycle.createLifecycleProvider(lifecycleProvider)
            .lifecycle()
            .bindUntilEvent(lifecycleProvider, Event.ON_DESTROY)
            .doOnNext {
                when (it) {
                    Event.ON_RESUME -> looping = true
                    Event.ON_PAUSE -> looping = false
                    else -> Unit
                }
            }
            .subscribe()
}

@Throws(IOException::class)
fun wifiMACAddress(): String? {
    // Picks the first interface named wlan0, ignoring case, and returns null if none exists or it
    // has no hardware address.
    val ni = NetworkInterface.getNetworkInterfaces()
            .iterator()
            .asSequence()
            .firstOrNull { it.name.equals("wlan0", ignoreCase = true) }
    // Each byte becomes two uppercase hex digits joined by colons; for example, bytes 0x0A and
    // 0xFF give "0A:FF".
    return ni?.hardwareAddress?.joinToString(":") { "%02X".format(it) }
}
