/*
 * Sends guest assistant tracking to the injected Analytics, using the GUEST_ASSISTANT category for
 * events and a GUEST_ASSISTANT_ prefix for screen names. The feature helpers either send an event
 * alone or go through eventAndScreen, which logs the action as an event and then as a screen.
 */
package com.zalletra.guestassistant

import android.app.Activity

import com.zalletra.common.Analytics

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

object GuestAssistantAnalytics : KoinComponent {
    const val CAT = "GUEST_ASSISTANT"
    /**
     * Koin resolves this lazily on first access, so a missing Analytics binding fails at the first
     * tracking call, not when the object is created.
     */
    val analytics: Analytics by inject()

    internal fun event(action: String, label: String? = null) {
        analytics.event(CAT, action, label)
    }

    internal fun screen(activity: Activity, name: String) {
        analytics.screen(activity, CAT + "_" + name)
    }

    internal fun eventAndScreen(activity: Activity, action: String) {
        analytics.event(CAT, action, null)
        // The screen name repeats the action, so chat(activity) logs event CHAT and screen
        // GUEST_ASSISTANT_CHAT.
        analytics.screen(activity, CAT + "_" + action)
    }

    internal fun chat(activity: Activity) = eventAndScreen(activity, "CHAT")
    internal fun requestList(activity: Activity) = eventAndScreen(activity, "REQUEST_LIST")
    internal fun notifs(activity: Activity) = eventAndScreen(activity, "NOTIFICATION_LIST")
    internal fun requestDetails(activity: Activity) = eventAndScreen(activity, "REQUEST_DETAILS")
    internal fun profile(activity: Activity) = eventAndScreen(activity, "PROFILE")

    internal fun chatRegistrationPopup(activity: Activity) = eventAndScreen(activity, "CHAT_REGISTRATION_OPEN")
    internal fun chatRegistrationPopupSubmit() = event("CHAT_REGISTRATION_SUBMIT")
    internal fun chatRegistrationPopupCancel() = event("CHAT_REGISTRATION_CANCEL")

    internal fun sendChatMessage() = event("SEND_CHAT_MESSAGE")
    internal fun sendRequestMessage() = event("SEND_REQUEST_MESSAGE")
}
