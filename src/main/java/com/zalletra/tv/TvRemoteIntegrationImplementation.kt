/*
 * Keeps the TV remote configuration in a BehaviorSubject and copies each change back into the
 * "TvServer" Koin property: an enabled config is stored and Disabled deletes it. refreshConfig
 * builds a TvConfig from entity settings and pushes it into the subject. shortcutObservable turns
 * each switch between enabled and not enabled into an optional home shortcut. Clicking the
 * shortcut runs the check-in requirement dialog, then reads the current check-in state once and
 * opens either a check-in dialog or the TV activity.
 */
package com.zalletra.tv

import android.content.Context
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.renleren.common.extensions.CFDuration
import com.renleren.common.extensions.Optional
import com.renleren.common.extensions.debugLog
import com.renleren.common.extensions.mapOptional
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.extensions.timeout
import com.renleren.common.utils.Log
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.app.TvConfig
import com.zalletra.app.t
import com.zalletra.checkinnonius.CheckinDialogConfig
import com.zalletra.checkinnonius.CheckinNoniusDialogActivity
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.CheckinNoniusState
import com.zalletra.checkinnonius.validateRequirementsWithDialog
import com.zalletra.checkinpestana.CheckinPestanaDialogActivity
import com.zalletra.checkinpestana.CheckinPestanaRepositoryInterface
import com.zalletra.common.ShortcutItem
import com.zalletra.plugins.TvRemoteIntegration
import com.jakewharton.rx.replayingShare

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import org.koin.standalone.setProperty

class TvRemoteIntegrationImplementation : TvRemoteIntegration, KoinComponent {
    private val pestanaRepo: CheckinPestanaRepositoryInterface by inject()
    private val checkinManager: CheckinNoniusRepositoryInterface by inject()

    /**
     * Starts from the stored "TvServer" property, or Disabled when it is missing. The field
     * initializer below reads it during construction, so the lazy value is created then, not on
     * first outside use.
     */
    private val configSubject: BehaviorSubject<TvConfig> by lazy { BehaviorSubject.createDefault(getKoin().propertyResolver.getValue<TvConfig>("TvServer") ?: TvConfig.Disabled) }

    /**
     * This is a val that is assigned in init, because it is built from configSubject.
     */
    override val shortcutObservable: Observable<Optional<ShortcutItem>>

    // Keeps the "TvServer" Koin property in sync with the current config
    private val disposable = configSubject
        .debugLog(TAG, "configSubject")
        .doOnNext { config ->
            if (config is TvConfig.Enabled) setProperty("TvServer", config)
            else if (config == TvConfig.Disabled) getKoin().propertyResolver.delete("TvServer")
        }
        .subscribeErrors(TAG, "Shortcut toggle")

    init {
        // Mapping to a Boolean and then applying distinctUntilChanged means a new Enabled config
        // keeps the existing shortcut. Only a switch between enabled and not enabled emits, giving
        // a new ShortcutItem or an empty Optional. replayingShare shares one upstream subscription
        // and gives late subscribers the last value.
        shortcutObservable = configSubject
            .map { it is TvConfig.Enabled }
            .distinctUntilChanged()
            .mapOptional { showShortcut ->
                if (showShortcut) createShortcut() else null
            }
            .replayingShare()
    }

    override fun refreshConfig(
        entitySettings: EntitySettingsStatus.EntitySettings
    ): Completable {
        // The callable is deferred, so TvConfig.make and the push only run when the returned
        // Completable is subscribed.
        return Completable.fromCallable {
            val config = entitySettings.let { TvConfig.make(it) }
            Log.r(TAG, "NEW CONFIG: $config")

            // Each push updates the Koin property through the disposable above and lets
            // shortcutObservable re-evaluate.
            configSubject.onNext(config)
        }
    }

    /**
     * The click listener casts the view's context to FragmentActivity, so the shortcut must be
     * shown inside one.
     */
    private fun createShortcut() =
        ShortcutItem(
            t("TV"), iconRes = R.drawable.icon_tv_control,
            clickListener = {
                clickOnShortcut(it.context as FragmentActivity)
            }
        )

    private fun clickOnShortcut(context: FragmentActivity) {
        // checkinOrOpen is passed as the action for validateRequirementsWithDialog.
        // subscribeErrors subscribes to the result so the chain actually runs.
        checkinManager.validateRequirementsWithDialog(context, R.drawable.icon_tv_control, null, t("TV")) { checkinOrOpen(context) }
            .subscribeErrors(TAG, "Click Shortcut")
    }

    /**
     * Only the first check-in state counts, and it is bounded by a timeout. Switching to the main
     * thread keeps startActivity on the UI thread. On error or timeout, no activity is started.
     */
    private fun checkinOrOpen(context: Context): Single<CheckinNoniusState> =
        checkinManager.state
            .firstOrError()
            .timeout(CFDuration(1, 13), TAG, "checkinOrOpen-checkinManager")
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { state ->
                val intent = when (state) {
                    CheckinNoniusState.NoCheckin -> {

                        // Without a check-in, the TvActivity intent travels inside the dialog
                        // config instead of being started directly.
                        TvAnalytics.analytics.event("HOME_SCREEN", "SELECT_TV", "NEEDS_CHECKIN")

                        val config =
                            CheckinDialogConfig(
                                "TvRemote",
                                Intent(context, TvActivity::class.java),
                                R.drawable.icon_tv_control,
                                t("TV"),
                                t("confirm_control_tv") + "\n" + t("confirm_reservation_number"),
                                t("control_tv_enabled"),
                                t("open_tv")
                            )

                        // An active Pestana repository selects its dialog; otherwise the Nonius
                        // dialog is used, with the same config.
                        if (pestanaRepo.active) {
                            Intent(context, CheckinPestanaDialogActivity::class.java).putExtra("config", config)
                        } else {
                            Intent(context, CheckinNoniusDialogActivity::class.java).putExtra("config", config)
                        }
                    }
                    is CheckinNoniusState.CheckedIn -> {
                        // Already checked-in users skip the dialog and open TvActivity directly.
                        TvAnalytics.analytics.event("HOME_SCREEN", "SELECT_TV", "ALREADY_CHECKED_IN")
                        Intent(context, TvActivity::class.java)
                    }
                }

                context.startActivity(intent)
            }

    companion object {
        val TAG = TvRemoteIntegrationImplementation::class.java.simpleName
    }
}
