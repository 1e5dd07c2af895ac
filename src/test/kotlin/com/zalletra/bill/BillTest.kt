/*
 * Exercises the bill screen in BillActivity against documents held in the app's "api" store, with
 * a guest already checked in. checkedIn loads app, entity and settings into EntityConfig, stores a
 * current stay and blocks until the check-in repository reports CheckedIn. Each test must
 * therefore call it before building the activity. Rows are read by laying the list out and
 * collecting its texts. The express-checkout test follows the request from the dialog into the
 * store and back through the app's polling to the result screen.
 */
package com.zalletra.bill

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalletra.app.EntityConfig
import com.zalletra.app.EntityConfigTest
import com.zalletra.awaitUi
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.CheckinNoniusState
import com.zalletra.common.Registry
import com.zalletra.guestassistant.CheckoutRequestState
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.zalletra.guestassistant.GuestAssistantTestApp
import com.zalletra.guestassistant.user.User
import io.objectbox.BoxStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.threeten.bp.OffsetDateTime
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = GuestAssistantTestApp::class)
class BillTest {
    private val app = RuntimeEnvironment.getApplication() as GuestAssistantTestApp
    /**
     * Getting a path returns what the app posted there, and putting a path replaces what the app
     * is answered; the tests use this to seed billing data and to resolve a checkout.
     */
    private val api = app.server.store("api")

    /** The hotel (with or without express checkout) is loaded and the guest checked in to room 101 on account [account], as the bill's shortcut needs. */
    private fun checkedIn(expressCheckout: Boolean, account: String) {
        Registry.appId = 1
        EntityConfig.configurationDataLoaded(EntityConfigTest.configuration(id = 1, entityId = 1))
        EntityConfig.entityDataLoaded(EntityConfigTest.entity(1))
        EntityConfig.settingsChanged(EntityConfigTest.settings("""{"id": 1, "hasExpressCheckout": $expressCheckout}"""))
        val now = OffsetDateTime.now()
        // Check-in two days back and check-out one day ahead keep the stay current whenever the
        // test runs. accountId is the account the bill is fetched for, and numberOfGuests 2 is
        // what the first row shows.
        StandAloneContext.getKoin().koinContext.get<BoxStore>().boxFor(User::class.java).put(User(name = "Ana", serverId = 5, userId = 5,
                code = "c5", accessToken = "t5", appId = 1, entityId = 1, reservationName = "Silva", reservationNumber = "R1",
                pmsReservationNumber = "P1", room = "101", checkInDate = now.minusDays(2), checkOutDate = now.plusDays(1),
                accountId = account, numberOfGuests = 2))
        // Blocks until the stored user has moved the repository's state to CheckedIn; after 10
        // seconds the timeout makes blockingFirst throw instead of hanging.
        StandAloneContext.getKoin().koinContext.get<CheckinNoniusRepositoryInterface>().state.filter { it is CheckinNoniusState.CheckedIn }
                .timeout(10, TimeUnit.SECONDS).blockingFirst()
    }

    private fun RecyclerView.texts(): List<String> {
        // A RecyclerView creates row views only during layout, so it is measured and laid out at
        // exactly 480 by 1600 before reading; rows falling outside those 1600 pixels are not read.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 1600)
        // Walks each row depth first and keeps the text of every TextView, which includes buttons
        // and edit fields because they extend TextView.
        fun of(v: View): List<String> = if (v is TextView) listOf(v.text.toString()) else if (v is ViewGroup) (0 until v.childCount).flatMap { of(v.getChildAt(it)) } else emptyList()
        return (0 until childCount).flatMap { of(getChildAt(it)) }
    }

    @Test
    fun theBillListsTheStaysChargesAndTheExpressCheckoutPostsItsBalanceUntilTheHotelResolvesIt() {
        checkedIn(expressCheckout = true, account = "GA-101")
        val activity = Robolectric.buildActivity(BillActivity::class.java).setup().get()

        // takeIf gives null until the last expected charge is present, so awaitUi keeps polling
        // until the list has been loaded and bound.
        val rows = awaitUi { activity.findViewById<RecyclerView>(R.id.bill_list).texts().takeIf { "Minibar" in it } }
        // The filter keeps only the charge descriptions but keeps their order, so this also checks
        // the order in which the charges are listed.
        assertEquals(listOf("Room 101, night", "Restaurant, dinner", "Minibar"), rows.filter { it in setOf("Room 101, night", "Restaurant, dinner", "Minibar") })
        assertEquals("2 guests", rows.first())
        assertEquals("balance: 170.00", activity.findViewById<TextView>(R.id.tv_balance).text.toString())

        activity.findViewById<Button>(R.id.btn_checkout).performClick()
        // Robolectric records started activities without running them, so the dialog is built from
        // the intent that the click started.
        val dialog = Robolectric.buildActivity(BillCheckoutDialogActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        awaitUi { dialog.findViewById<Button>(com.zalletra.common.R.id.positive_btn).takeIf { it.isShown } }.performClick()
        // singleOrNull stays null while nothing has been posted to the path, and also while more
        // than one request has.
        val posted = awaitUi { api.get("in-stay/express-checkout")?.asJsonArray?.singleOrNull()?.asJsonObject }
        // entityId comes from entity 1, chatUserId from the stored user's id 5, and the balance is
        // the one shown on screen.
        assertEquals(listOf("1", "5", "170.00"), listOf("entityId", "chatUserId", "balance").map { posted[it].asString })

        // the hotel resolves it: the app, polling, tells the guest and keeps the outcome
        api.put("in-stay/express-checkout", JsonArray().apply { add(posted.apply { addProperty("code", "Success"); addProperty("status", true) }) })
        // nextStartedActivity removes each intent it returns, so intents for other activities are
        // dropped while polling for CheckoutResultActivity.
        awaitUi { shadowOf(app).nextStartedActivity?.takeIf { it.component!!.className == CheckoutResultActivity::class.java.name } }
        assertEquals(CheckoutRequestState.DONE, StandAloneContext.getKoin().koinContext.get<CheckoutRepositoryInterface>().status.blockingFirst().state)
    }

    @Test
    fun aChargeWithoutAnAmountIsStillListedByItsDescription() {
        // The billing document is put before check-in, so the first fetch already returns the
        // charge that has no amount.
        api.put("in-stay/billing", JsonParser.parseString("""{"id": 1, "guestAccountId": "GA-101", "room": "101", "balance": "0.00",
                "items": [{"description": "Laundry", "purchaseDate": "2024-05-02T10:00:00"}]}"""))
        checkedIn(expressCheckout = false, account = "GA-101")
        val activity = Robolectric.buildActivity(BillActivity::class.java).setup().get()

        // The test checks only that the description reaches a row of the list.
        awaitUi { activity.findViewById<RecyclerView>(R.id.bill_list).texts().takeIf { "Laundry" in it } }
    }

    @Test
    fun anAccountTheHotelDoesNotKnowShowsTheErrorAndNoRows() {
        checkedIn(expressCheckout = false, account = "GA-999")
        val activity = Robolectric.buildActivity(BillActivity::class.java).setup().get()

        // awaitUi returns the latest toast's text once a toast has been shown.
        assertEquals("Label_wdaa_error_occurred_try_later", awaitUi { ShadowToast.getTextOfLatestToast() })
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.bill_list).childCount)
    }
}
