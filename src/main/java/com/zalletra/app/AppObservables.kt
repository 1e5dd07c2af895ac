/*
 * Holds app-wide state as plain fields and BehaviorSubjects, so late subscribers still get the
 * latest theme, language, push token and user. build and system are lateinit, and
 * reachabilityObservable reads build, so build must be set before that stream is first collected.
 * currentTheme needs appTheme to hold a value, which setupThemeObservables provides. The two
 * combined streams are built lazily on first use.
 */
package com.zalletra.app

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.renleren.common.utils.LocalizationUtils
import com.zalletra.AppTheme
import com.zalletra.R
import com.zalletra.common.ShortcutItem
import com.jakewharton.rx.replayingShare
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.BehaviorSubject

/**
 * App-wide state the parts share: build settings, device streams, theme, language, push token and
 * user. BaseApp sets [build] and [system] first thing at start.
 */
object AppObservables {

    lateinit var build: BuildSettings

    lateinit var system: DeviceObservables

    /**
     * By default log discards messages until a logger is set.
     */
    var log: (String) -> Unit = {}

    /**
     * isDemo calls this on every check, so a replaced function takes effect at once.
     */
    var demoF: () -> Boolean = { false }

    fun isDemo(): Boolean = demoF()

    var verboseLogs = VerboseLogs()

    /** The id of a guest phone (GP builds); empty on other devices. */
    var gpId: String = ""

    /** Builds the ad view for a screen; null while no ad provider is set. */
    var smallAdView: ((Context, String) -> View?)? = null

    /** The guest's requests as home shortcuts; null while no provider is set. */
    var requestListAsShortcuts: ((Context) -> List<ShortcutItem>)? = null

    /** The theme of the loaded configuration, or the default one until a configuration is read. */
    val appTheme: BehaviorSubject<AppTheme> = BehaviorSubject.create()

    /**
     * Throws until appTheme has a value, so setupThemeObservables must run first.
     */
    val currentTheme: AppTheme get() = appTheme.value!!

    @JvmStatic
    fun textColor(): Int = currentTheme.mainTextColor

    /** Sets the default theme (colors_core.xml) unless a configuration has given one already. */
    fun setupThemeObservables(context: Context) {
        // A theme already pushed from a configuration is kept, not replaced by the default.
        if (appTheme.hasValue()) return
        val color = { id: Int -> ContextCompat.getColor(context, id) }
        appTheme.onNext(AppTheme(color(R.color.theme_background), color(R.color.theme_main), color(R.color.theme_over_white),
                color(R.color.theme_main_text), color(R.color.theme_inactive)))
    }

    val currentLanguage: BehaviorSubject<LocalizationUtils.Lang> = BehaviorSubject.create()

    val fcmToken: BehaviorSubject<String> = BehaviorSubject.create()

    val user: BehaviorSubject<IUser> = BehaviorSubject.create()

    /** The entity status with the current user, each time either changes. */
    val entityUserObservable: Observable<BroadAppState> by lazy {
        // Emits only after both EntityConfig.status and user have emitted at least once.
        Observables.combineLatest(EntityConfig.status, user) { status, user -> BroadAppState(status, user) }
    }

    /** The content server (Server.app) and whether it answers, asked again each time the network changes. */
    val reachabilityObservable: Observable<Pair<String, Boolean>> by lazy {
        // switchMapSingle drops a ping still running when the network changes, so a stale answer
        // never follows a newer one. distinctUntilChanged skips repeated pairs, and replayingShare
        // shares one upstream and replays the last pair to new subscribers.
        NetworkObservable.networkConnectionObservable
                .switchMapSingle { (connected, _) ->
                    val url = build.server.app
                    // A failed ping gives false instead of ending the stream.
                    if (connected) NetworkObservable.ping(url).toSingleDefault(url to true).onErrorReturnItem(url to false)
                    else Single.just(url to false)
                }
                .distinctUntilChanged()
                .replayingShare()
    }
}
