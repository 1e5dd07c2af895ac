/*
 * Sends analytics for the stays feature through an injected Analytics instance. Events go under
 * one fixed category with an optional label, and screen views are tagged as list or detail. The
 * home-screen shortcut event is logged under its own category instead.
 */
package com.zalletra.stays

import android.app.Activity
import com.zalletra.common.Analytics
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

object StaysAnalytics : KoinComponent {
    const val CATEGORY = "YOUR_STAYS"
    const val kStatScreenStaysList = "STAYS_LIST"
    const val kStatScreenStaysDetail = "STAYS_DETAIL"

    val analytics: Analytics by inject()

    fun event(action: String, label: String? = null) = analytics.event(CATEGORY, action, label)

    fun shortcut() = analytics.event("HOME_SCREEN", "SELECT_YOUR_STAYS")

    /**
     * The count travels as the label text, so 3 becomes "3".
     */
    fun showingList(size: Int) { event("RESERVATION_COUNT", size.toString()) }

    fun failedToAddReservation() { event("FAILED_TO_ADD_RESERVATION") }

    fun reservationAdded() { event("RESERVATION_ADDED") }

    fun clickedCheckin() { event("CLICKED_CHECKIN") }

    object Screens {
        fun list(activity: Activity) = analytics.screen(activity, kStatScreenStaysList)

        fun detail(activity: Activity) = analytics.screen(activity, kStatScreenStaysDetail)
    }
}
