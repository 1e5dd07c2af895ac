/*
 * Provides the home-screen shortcut for stays and the routing behind it. An enabled flag feeds a
 * subject, which is mapped into an optional shortcut item shared with subscribers. Clicking the
 * item reads the current check-in state once and opens either the stays screen or a login dialog
 * that leads there afterwards. It also keeps a persisted string-to-string map in a JSON file.
 */
package com.zalletra.stays

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.renleren.common.CFApp
import com.renleren.common.extensions.Optional
import com.renleren.common.utils.JSON
import com.google.gson.reflect.TypeToken
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.checkinnonius.CheckinDialogConfig
import com.zalletra.checkinpestana.CheckinPestanaDialogActivity
import com.zalletra.checkinpestana.CheckinPestanaRepositoryInterface
import com.zalletra.checkinpestana.CheckinPestanaState
import com.zalletra.common.ShortcutItem
import com.zalletra.serializeutils.JSONFile
import com.jakewharton.rx.replayingShare
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

object StaysIntegration : KoinComponent {
    private val pestanaRepo: CheckinPestanaRepositoryInterface by inject()

    /**
     * The Gson TypeToken supplies the generic map type needed to deserialise the file.
     */
    private val pesId2EntityNameCacheFile = JSONFile<Map<String, String>>(
        object : TypeToken<Map<String, String>>() {}.type!!,
        "pesId2EntityNameCache",
        JSON()
    )

    /**
     * Each get and set goes straight to the backing file synchronously; the getter is declared to
     * throw IOException.
     */
    var pesId2EntityNameCache: Map<String, String>?
        @Throws(IOException::class)
        get() = pesId2EntityNameCacheFile.readSyncOrNull()
        set(value) { pesId2EntityNameCacheFile.writeSync(value) }


    /** Controla se o item está activo */
    @Suppress("MemberVisibilityCanPrivate")
    var isShortcutEnabled: Boolean = true
        set(value) { field = value; isShortcutEnabledSubject.onNext(value) }

    /**
     * Starts at false, so no shortcut is emitted until the setter above runs.
     */
    val isShortcutEnabledSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * distinctUntilChanged avoids rebuilding the item for repeated values, and replayingShare
     * gives late subscribers the latest item over one shared upstream.
     */
    val shortcutObservable: Observable<Optional<ShortcutItem>> = isShortcutEnabledSubject
        .distinctUntilChanged()
        .map {
            Optional(
                if (!AppObservables.build.isGP && it) {
                    createShortcut()
                } else null
            )
        }
        .replayingShare()

    /**
     * Errors, including the one-second timeout, are swallowed, so a failed lookup leaves the click
     * without effect.
     */
    private fun createShortcut(): ShortcutItem = ShortcutItem(
        name = t("YOUR_STAYS"),
        iconRes = R.drawable.icon_your_stays,
        clickListener = { (it.context as AppCompatActivity).checkinOrOpen().subscribe({ }, { }) }
    )

    /**
     * Takes only the first state and fails if none arrives within one second, then switches to the
     * main thread before starting an activity.
     */
    internal fun Context.checkinOrOpen(): Single<CheckinPestanaState> = pestanaRepo.stateObs
        .firstOrError()
        .timeout(1, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSuccess { state ->

            val intent = if (state is CheckinPestanaState.LoggedIn) {
                StaysAnalytics.shortcut()
                Intent(CFApp.storedContext, StaysActivity::class.java)
            } else {
                StaysAnalytics.shortcut()
                // The dialog gets a pending intent to StaysActivity plus a title and two
                // translated message lines joined by a newline.
                Intent(this, CheckinPestanaDialogActivity::class.java).putExtra(
                    "config", CheckinDialogConfig(
                        feature = "YourStays",
                        pendingIntent = Intent(CFApp.storedContext, StaysActivity::class.java),
                        icon = R.drawable.icon_your_stays,
                        t("YOUR_STAYS"),
                        "${t("confirm_login_stays")}\n${t("confirm_login_ppg")}"
                    )
                )
            }
            startActivity(intent)
        }
}
