/*
 * Tests the online check-in flow against the server that startCheckins runs, with Koin providing
 * the repositories. start() serves a reservation search and a check-in answer, plus entity
 * settings naming hotel H1. It then refreshes first the integration and then the repository with
 * those settings, and waits until the repository has a state. The tests then post a pre-check-in,
 * read a search failure, list a reservation without an internal id, and follow the check-in
 * shortcut into its dialog.
 */
package com.zalletra.checkinpestana

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.google.gson.JsonObject
import com.zalletra.CoreTestApp
import com.zalletra.R
import com.zalletra.checkinnonius.CheckinDialogConfig
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.CheckinNoniusState
import com.zalletra.checkinnonius.oneOf
import com.zalletra.checkinnonius.startCheckins
import com.zalletra.checkinnonius.labels
import com.zalletra.checkinnonius.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class CheckinPestanaTest : KoinComponent {

    @get:Rule val folder = TemporaryFolder()
    private lateinit var server: StandInServer

    /** Hotel H1 runs online check-in; the Pestana server finds Silva's reservation P1, and no other. */
    private fun start(): CheckinPestanaRepositoryInterface {
        // The search endpoint has two possible answers through oneOf. As the tests below show, the
        // surname on the reservation gets reservation P1, and another surname gets the
        // BOOKING_NOT_FOUND status.
        val started = startCheckins(folder.root, mapOf(
            "pestana/api/reservation/search/number.json" to oneOf(
                """{"number": "P1", "surname": "Silva", "status": {"cod": "OK"}, "reservations": [{"confirmationnumber": "P1",
                    "internalid": "77", "stage": "RESERVED", "arrival": "2030-01-01", "departure": "2030-01-03", "totalguests": 1,
                    "guest": {"id": 5, "title": "Ms", "firstname": "Ana", "lastname": "Silva"}}]}""",
                """{"status": {"cod": "ERROR", "desc": "BOOKING_NOT_FOUND"}}"""),
            "pestana/api/checkin/online.json" to """{"status": {"cod": "OK"}, "roomnumber": 205}"""
        ), """{"id": 5, "additionalConfigs": "{\"PESID\": \"H1\"}"}""")
        server = started.server
        // the start hands the entity settings to the integration and the repository (GuestHelper.pestana)
        val settings = started.settings
        return get<CheckinPestanaRepositoryInterface>().also { repo ->
            CheckinPestanaIntegration.refreshConfig(settings).andThen(repo.refreshConfig(settings)).blockingAwait()
            // Each poll subscribes a new test observer and waits for at least one emitted state,
            // so no test starts before the repository has a state.
            waitFor { repo.stateObs.test().valueCount() > 0 }
        }
    }

    /** What the home screen does when the guest taps the online check-in shortcut: the intent it starts. */
    private fun clickShortcut(): Intent {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The shortcut's click listener is called directly with a view whose context is the test
        // activity, so the intent it starts is recorded on that activity. The !! assertions fail
        // if the shortcut has no item or no listener.
        CheckinPestanaIntegration.shortcutObservable.blockingFirst().item!!.clickListener!!(View(home))
        return shadowOf(home).nextStartedActivity
    }

    /**
     * Runs after each test on the server that start() kept.
     */
    @After fun stop() = server.stop()

    @Test
    fun aPreCheckinIsPostedToThePestanaServerAndTheGuestIsCheckedIntoTheRoomItGives() {
        val pestana = start()
        val nonius = get<CheckinNoniusRepositoryInterface>()
        val reservation = pestana.searchReservation("P1", "Silva", "H1").blockingGet()

        // The check-in fields carry the reservation's confirmation number and the guest's last
        // name.
        nonius.preCheckInPestana(reservation, PesCheckinFieldsData(reservation.confirmationNumber, reservation.guest?.lastname, reservation)).blockingGet()

        // The server keeps the body last posted to api/checkin/online in its pestana store.
        val posted = server.store("pestana").get("api/checkin/online") as JsonObject
        // The hotel comes from the PESID entry of the entity settings; the number and last name
        // come from the fields.
        assertEquals(listOf("H1", "P1", "Silva"), listOf(posted["hotel"].asString, posted["number"].asString, posted["guest"].asJsonObject["lastname"].asString))
        // The checked-in state may come after the post has returned, so it is polled.
        waitFor { nonius.isCheckedIn }
        val stay = (nonius.state.blockingFirst() as CheckinNoniusState.CheckedIn).checkinData
        // The name joins title, first name and last name. The room is the response's roomnumber
        // 205 as text, and the internal reservation is the search result's internalid.
        assertEquals(listOf("Ms Ana Silva", "205", "P1", "77"), listOf(stay.nameWithTitle, stay.room, stay.reservation, stay.internalReservation))
    }

    @Test
    fun aReservationThePestanaServerDoesNotFindGivesItsStatusAsTheError() {
        val pestana = start()

        // A test observer collects the error instead of throwing it, and single() requires exactly
        // one.
        val error = pestana.searchReservation("P1", "Costa", "H1").test().awaitDone(10, TimeUnit.SECONDS).errors().single()

        // The error keeps the server's status, whose desc is the reason the server gave.
        assertEquals("BOOKING_NOT_FOUND", (error as PestanaApiError).status.desc)
    }

    @Test
    fun aReservationWithoutAnInternalIdIsListed() {
        val reservation = start().searchReservation("P1", "Silva", "H1").blockingGet().copy(internalId = null)

        val list = ReservationsPestanaAdapter(listOf(reservation), RuntimeEnvironment.getApplication(), CheckinPestanaDialogFragment())

        // The adapter gives -1 as the id of a reservation without an internal id.
        assertEquals(-1L, list.getItemId(0))
    }

    @Test
    fun theShortcutShowsOnceTheHotelHasOnlineCheckinAndOpensTheDialog() {
        start()
        // Takes the first component of the first shortcut emission, which is the shortcut itself.
        val (shortcut) = CheckinPestanaIntegration.shortcutObservable.blockingFirst()

        val intent = clickShortcut()

        assertEquals("checkin_online_shortcut", shortcut!!.name)
        assertEquals(CheckinPestanaDialogActivity::class.java.name, intent.component!!.className)
        // The started intent carries a CheckinDialogConfig under config whose feature is the
        // online check-in one.
        assertEquals(CheckinPestanaDialogFragment.PESTANA_ONLINE_CHECKIN, intent.getParcelableExtra<CheckinDialogConfig>("config")!!.feature)
    }

    @Test
    fun theDialogAsksAGuestWhoIsNotSignedInForTheirMembershipLogin() {
        start()
        // The dialog activity is built from the shortcut's own intent, so it receives the same
        // config extra.
        val activity = Robolectric.buildActivity(CheckinPestanaDialogActivity::class.java, clickShortcut()).setup().get()
        val form = activity.findViewById<FrameLayout>(R.id.custom_content)

        // The form is filled in after setup, so the test waits until it has children.
        waitFor { form.childCount > 0 }

        val labels = form.labels()
        // The labels are shown in the failure message. They are resource keys, because the test
        // app provides no translations.
        assertTrue(labels.toString(), labels.containsAll(listOf("member_ship_number_or_email", "form_password")))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_create_account_pestana).visibility)
    }
}
