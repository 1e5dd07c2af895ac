package com.zalletra.guest

import com.zalletra.ads.Ad
import com.zalletra.ads.AdScreen
import com.zalletra.common.Analytics
import com.zalletra.common.keys.StatisticConstants.AppForDirections

import java.util.concurrent.TimeUnit

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * Analytics for events in the Guest app.
 */
open class GuestAnalytics : KoinComponent {

    /**
     * Resolved by Koin on first access, not at construction.
     */
    val analytics: Analytics by inject()

    /** Event when an ad is displayed. */
    fun adDisplayed(ad: Ad, screen: AdScreen) = adEvent("AD_DISPLAYED", ad, screen)

    /** Event when an ad is opened. */
    fun adOpened(ad: Ad, screen: AdScreen) = adEvent("AD_OPENED", ad, screen)

    /** Event when the user clicks the link button of an ad. */
    fun adClickedLink(ad: Ad, screen: AdScreen) = adEvent("AD_CLICKED_LINK", ad, screen)

    /** Event when the user clicks the app button of an ad. */
    fun adClickedApp(ad: Ad, screen: AdScreen) = adEvent("AD_CLICKED_APP", ad, screen)

    /** Event when the user asks for directions or a ride to the ad's place with the given app. */
    fun directionsToAd(ad: Ad, screen: AdScreen, app: AppForDirections) = adEvent(when (app) {
        // This `when` is used as an expression, so it must be exhaustive. A new AppForDirections
        // value will not compile until it is given an action name here.
        AppForDirections.GMAPS -> "DIRECTIONS_GOOGLE"
        AppForDirections.UBER -> "UBER_REQUEST"
        AppForDirections.CITYMAPPER -> "DIRECTIONS_CITYMAPPER"
        AppForDirections.WAZE -> "DIRECTIONS_WAZE"
        AppForDirections.CABIFY -> "REQUEST_CABIFY"
        AppForDirections.GP_CABIFY -> "REQUEST_GP_CABIFY"
    }, ad, screen)

    /** When the user clicks on the phone number in the ad's description. */
    fun adClickedDescriptionTel(ad: Ad, screen: AdScreen) =
        adEvent("AD_CLICKED_DESCRIPTION_TEL", ad, screen)

    /** When the user clicks on a hyperlink in the ad's description. */
    fun adClickedDescriptionLink(ad: Ad, screen: AdScreen) =
        adEvent("AD_CLICKED_DESCRIPTION_LINK", ad, screen)

    private fun adEvent(action: String, ad: Ad, screen: AdScreen) {}

    /**
     * Category and screen names shared with code that records ad events.
     */
    companion object {
        const val kStatCategoryAd = "AD"
        const val kStatScreenAdDetail = "AD_DETAIL_SCREEN"
    }

    /*----- Template functions, meant to be overridden -----*/

    open fun awayFromCheckin() {}

    /**
     * The base class does nothing here. Subclasses override only the events they record.
     */
    open fun nearCheckin() {}

    open fun screenOnCheckin() {}

    open fun screenOnAway() {}

    open fun screenOnAccommodation() {}

    open fun chargerConnected() {}
    open fun chargerDisconnected() {}
    open fun interactedWithOnboardingAfterScreenOnBecauseOfCharging() {}

    /**
     * The duration comes with its own unit, so callers may pass any TimeUnit and overrides must
     * convert it.
     */
    open fun screenOff(value: Long, unit: TimeUnit) {}
    open fun loadingTime(value: Long, unit: TimeUnit) {}
    open fun unlocked() {}

    /**
     * The label is optional and defaults to null when a test has no label.
     */
    open fun abTest(id: String, key: String, label: String? = null) {}

    open fun interactedWithOnboarding() {}
    open fun makeInternalCall(number: String) {}
    open fun makeExternalCall(number: String) {}
    open fun openPhoneFromLink(number: String) {}
    open fun callReception() {}
    open fun openPhone() {}
    open fun openAppList() {}
    open fun openAppShortcut(appName: String) {}
    open fun openApp(appName: String) {}
    open fun delayFeedbackPopup() {}
    open fun cancelFeedbackPopup() {}
    /**
     * The mandatory flag is reported together with the rating.
     */
    open fun feedbackRated(rating: Int, mandatory: Boolean) {}
    open fun feedbackWithText(enteredText: Boolean) {}
    open fun feedbackAppeared() {}
    open fun mktSurveyAnswer(str: String) {}
    open fun openFeedbackFromShortcut() {}
    open fun callTimeExpired() {}
    open fun openHotspot() {}
    open fun enableHotspot() {}
    open fun disableHotspot() {}
    open fun signOut() {}
    open fun reset() {}
    open fun manualGuestInfoInput() {}
    open fun autoLoginEvent() {}
    open fun checkIn() {}
    open fun policyHide() {}
    open fun policyReject() {}
    open fun policyRejectAgain() {}
    open fun policyShow() {}
    open fun policyShowAfterReject() {}

}
