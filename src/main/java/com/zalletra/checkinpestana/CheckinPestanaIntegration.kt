/*
 * Turns the tenant settings into the on/off state of online check-in and builds the intents that
 * open the check-in dialog. refreshConfig reads the settings, pushes the result into activeSubject
 * and hands any cloud config to the repository fetched from Koin. shortcutObservable maps that
 * flag into an optional home shortcut. The mandatory-guests flag is read each time a dialog config
 * is built, so a later refresh changes only dialogs opened after it.
 */
package com.zalletra.checkinpestana

import android.content.Context
import android.content.Intent
import com.renleren.common.extensions.Optional
import com.zalletra.app.AppObservables
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.app.t
import com.zalletra.checkinnonius.CheckinDialogConfig
import com.zalletra.checkinnonius.R
import com.zalletra.common.ShortcutItem
import com.zalletra.common.StaysAnalytics
import io.reactivex.Completable
import io.reactivex.subjects.BehaviorSubject
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

object CheckinPestanaIntegration : KoinComponent {

    /**
     * Set only by refreshConfig, and true whenever the settings contain the mandatory-guests key,
     * whatever that key's value is.
     */
    var mandatoryAccompanyGuests = false
        private set

    /**
     * Starts at false, so subscribers see an inactive state until refreshConfig or setActive
     * pushes a value.
     */
    val activeSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private var active = false

    fun setActive(value: Boolean) {
        activeSubject.onNext(value)
    }

    /**
     * distinctUntilChanged drops repeated flags, so a refresh with an unchanged result builds no
     * new shortcut. An empty Optional is emitted when the flag is inactive or the build is GP. The
     * long click resets the check-in only in demo mode.
     */
    val shortcutObservable = activeSubject.distinctUntilChanged().map { active ->
        Optional(if (active && !AppObservables.build.isGP) ShortcutItem(
                t("checkin_online_shortcut"),
                iconRes = R.drawable.icon_online_check_in,
                clickListener = {
                    StaysAnalytics.OnlineCheckin.shortcut()

                    it.context.startActivity(Intent(it.context, CheckinPestanaDialogActivity::class.java).putExtra("config", CheckinDialogConfig(
                            "Checkin Online", null, icon = R.drawable.icon_online_check_in,
                            title = t("ONLINE_CHECK_IN") as CharSequence,
                            initialMessage = t("ppg_sign_in") as CharSequence,
                            successContinueButton = t("label_wdaa_continue"),
                            successMessage = t("welcome_title") as CharSequence,
                            mandatoryAdditionalGuests = mandatoryAccompanyGuests
                    )))
                },
                longClickListener = if (AppObservables.isDemo()) {
                    { _ -> reset() }
                } else {
                    null
                }
        ) else null)
    }

    /**
     * Nothing runs until the Completable is subscribed. For example, settings with a PESID entry
     * and no mandatory key give active true, the guests flag false, and the parsed config passed
     * to the repository. Without PESID, active becomes false and setConfig is not called.
     */
    fun refreshConfig(settings: EntitySettingsStatus.EntitySettings): Completable {
        return Completable.fromCallable {
            val config = settings.additionalConfigs["PESID"]?.let { PestanaCloudConfig(it) }
            setActive(config != null)
            mandatoryAccompanyGuests = settings.additionalConfigs.containsKey("checkin_mandatory_additional_guests")
            config?.let { get<CheckinPestanaRepositoryInterface>().setConfig(it) }
        }
    }

    fun reset() {
        // The Job returned by checkOut is not kept, so callers of reset cannot wait for the
        // check-out to finish.
        get<CheckinPestanaRepositoryInterface>().checkOut()
    }

    fun askForReservationIntent(context: Context): Intent {
        return Intent(context, CheckinPestanaDialogActivity::class.java).putExtra("config", CheckinDialogConfig(
                "Checkin Online", null, icon = R.drawable.icon_online_check_in,
                title = t("ONLINE_CHECK_IN") as CharSequence,
                initialMessage = t("ppg_sign_in") as CharSequence,
                successContinueButton = t("label_wdaa_continue"),
                successMessage = t("welcome_title") as CharSequence,
                mandatoryAdditionalGuests = mandatoryAccompanyGuests
        ))
    }

    fun checkinWithReservationIntent(context: Context, reservationNumber: String, lastName: String, hotelCode: String? = null): Intent {
        TODO()
    }

    fun checkinWithReservationIntent(context: Context, reservationNumber: String): Intent {
        return Intent(context, CheckinPestanaDialogActivity::class.java).putExtra("config", CheckinDialogConfig(
                "Checkin Online", null, icon = R.drawable.icon_online_check_in,
                title = t("ONLINE_CHECK_IN") as CharSequence,
                initialMessage = t("ppg_sign_in") as CharSequence,
                successContinueButton = t("label_wdaa_continue"),
                successMessage = t("welcome_title") as CharSequence,
                mandatoryAdditionalGuests = mandatoryAccompanyGuests,
                reservationNumber = reservationNumber
        ))
    }
}
