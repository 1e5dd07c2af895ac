/*
 * Sends analytics events and screen views for the stays area. Most events use the STAYS category,
 * and every screen name gets a "STAYS_" prefix. Event helpers funnel through staysEvent, which
 * forwards to the Analytics instance that Koin supplies. Screen views go through
 * GuestAssistantAnalytics.analytics instead. The nested OnlineCheckin object maps each step of the
 * online check-in flow (ask reservation, invalid reservation, cannot check in, guest details) to a
 * fixed action string, with cancel, submit and retry variants.
 */
package com.zalletra.common

import android.app.Activity
import com.zalletra.guestassistant.GuestAssistantAnalytics
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

object StaysAnalytics : KoinComponent {
    const val CAT = "STAYS"

    /**
     * Koin resolves this lazily on first access, so the Analytics binding must be registered
     * before any event method runs.
     */
    val analytics by inject<Analytics>()

    /**
     * The label is optional; for example, staysEvent("X") sends category STAYS, action X and a
     * null label.
     */
    internal fun staysEvent(action: String, label: String? = null) = analytics.event(CAT, action, label)

    /**
     * Builds the screen name as category, underscore, name, so "HOME" is reported as "STAYS_HOME".
     * It reports through the guest assistant's analytics instance, not the one injected above.
     */
    internal fun screen(activity: Activity, name: String) {
        GuestAssistantAnalytics.analytics.screen(activity, CAT + "_" + name)
    }

    object OnlineCheckin {
        internal fun shortcut(){
            // Unlike the other helpers, this logs under category HOME_SCREEN rather than STAYS and
            // passes no label argument.
            analytics.event("HOME_SCREEN", "SELECT_ONLINE_CHECKIN")
        }

        internal fun screen(activity: Activity){
            // Always reports the screen as "STAYS_ONLINE_CHECKIN", whatever the activity.
            GuestAssistantAnalytics.analytics.screen(activity, CAT + "_" + "ONLINE_CHECKIN")
        }

        internal fun askReservation(){
            staysEvent("ONLINE_CHECKIN_ASK_RESERVATION")
        }
        internal fun askReservationCancel(){
            staysEvent("ONLINE_CHECKIN_ASK_RESERVATION_CANCEL")
        }
        internal fun askReservationSubmit(){
            staysEvent("ONLINE_CHECKIN_ASK_RESERVATION_SUBMIT")
        }

        /**
         * The optional label carries extra detail about the rejected reservation; when omitted,
         * the event is sent with a null label.
         */
        internal fun invalidReservation(label: String? = null){
            staysEvent("ONLINE_CHECKIN_INVALID_RESERVATION", label)
        }
        internal fun invalidReservationRetry(){
            staysEvent("ONLINE_CHECKIN_INVALID_RESERVATION_RETRY")
        }
        internal fun invalidReservationCancel(){
            staysEvent("ONLINE_CHECKIN_INVALID_RESERVATION_CANCEL")
        }

        internal fun reservationCannotCheckin(){
            staysEvent("ONLINE_CHECKIN_RESERVATION_CANNOT_CHECKIN")
        }
        internal fun reservationCannotCheckinRetry(){
            staysEvent("ONLINE_CHECKIN_RESERVATION_CANNOT_CHECKIN_RETRY")
        }
        internal fun reservationCannotCheckinCancel(){
            staysEvent("ONLINE_CHECKIN_RESERVATION_CANNOT_CHECKIN_CANCEL")
        }

        internal fun guestDetailsAsk(){
            staysEvent("ONLINE_CHECKIN_GUEST_DETAILS_ASK")
        }
        internal fun guestDetailsCancel(){
            staysEvent("ONLINE_CHECKIN_GUEST_DETAILS_CANCEL")
        }
        internal fun guestDetailsSubmit(){
            staysEvent("ONLINE_CHECKIN_GUEST_DETAILS_SUBMIT")
        }
        internal fun guestDetailsSubmitSuccess(){
            staysEvent("ONLINE_CHECKIN_GUEST_DETAILS_SUBMIT_SUCCESS")
        }
        /**
         * The optional label carries extra detail about the failed submission; when omitted, it is
         * sent as null.
         */
        internal fun guestDetailsSubmitFail(label: String? = null){
            staysEvent("ONLINE_CHECKIN_GUEST_DETAILS_SUBMIT_FAIL", label)
        }
        internal fun guestDetailsSubmitFailRetry(){
            staysEvent("ONLINE_CHECKIN_GUEST_DETAILS_SUBMIT_FAIL_RETRY")
        }
        internal fun guestDetailsSubmitFailCancel(){
            staysEvent("ONLINE_CHECKIN_GUEST_DETAILS_SUBMIT_FAIL_CANCEL")
        }
    }

}
