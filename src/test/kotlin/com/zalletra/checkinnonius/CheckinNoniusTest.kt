/*
 * Tests CheckinNoniusRepository against authentication and room-info documents served by
 * startCheckins. It covers check-in and the stay that is kept, the error for an unknown guest,
 * checkout when the stay lapses on departure day, and the dialog form. start loads the settings
 * and hands them to the repository through refreshConfig. checkIn then runs checkIn and
 * saveCheckin and waits twice: first on the repository's own state, then on the user repository
 * having sent the stay. Tests that change what the server answers do so through server.store after
 * check-in.
 */
package com.zalletra.checkinnonius

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.zalletra.CoreTestApp
import com.zalletra.R
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.ui.ZalleTraAlertActivity
import io.reactivex.Single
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
import org.threeten.bp.LocalDate
import standin.StandInServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class CheckinNoniusTest : KoinComponent {

    @get:Rule val folder = TemporaryFolder()
    private lateinit var server: StandInServer

    /** The Nonius server knows Smith's reservation R1 in room 101 (or no room), leaving on [departure]; anyone else is refused. */
    private fun start(departure: LocalDate = LocalDate.now().plusDays(3), room: String = ", \"room_nr\": \"101\""): CheckinNoniusRepositoryInterface {
        // ${'$'} inside the raw string yields a literal "${base}", which startCheckins replaces
        // with the server's address, so backendNonius becomes that address followed by /nonius/.
        val started = startCheckins(folder.root, mapOf(
            "nonius/HTML5/server/authentication.php.json" to oneOf(
                """{"lastname": "Smith", "reservation_nr": "R1", "status": "ok"$room}""",
                """{"status": "error", "error": "invalid_guest"}"""),
            "nonius/HTML5/server/get_room_info.php.json" to oneOf(
                """{"reserve_pin_number": "R1", "guest_title": "Mr", "guest_name": "john smith", "arrival_date": "2030-01-01T14:00:00+00:00", "departure_date": "$departure"}""")
        ), """{"id": 5, "backendNonius": "${'$'}{base}/nonius/", "additionalConfigs": "{}"}""")
        // Kept for stop and for tests that rewrite a document later.
        server = started.server
        // the start hands the entity settings to the repository (GuestHelper.noniusCheckin)
        return get<CheckinNoniusRepositoryInterface>().apply { refreshConfig(9, started.settings).blockingAwait() }
    }

    private fun checkIn(repo: CheckinNoniusRepositoryInterface) {
        val stays = repo.checkIn("R1", "Smith", "").blockingGet()
        // stays must be non-null and hold exactly one stay, or the !! or single throws.
        repo.saveCheckin(stays.stays!!.single(), stays)
        // saveCheckin completes asynchronously, so the test polls until isCheckedIn turns true.
        waitFor { repo.isCheckedIn }
        // the user repository has sent the stay to the user API
        waitFor { get<UserRepositoryInterface>().userObservable.blockingFirst().let { it.serverId > 0 && !it.modifiedLocally } }
    }

    @After fun stop() = server.stop()

    @Test
    fun koinGivesTheRepositoryThatChecksInAGuestTheNoniusServerKnowsAndKeepsTheStay() {
        val repo = start()
        // Koin is asked for the interface; this checks which implementation it binds.
        assertTrue(repo is CheckinNoniusRepository)

        checkIn(repo)

        val stay = (repo.state.blockingFirst() as CheckinNoniusState.CheckedIn).checkinData
        // nameWithTitle is guest_title, a space, then guest_name with only its first character
        // upper-cased; reservationName is the surname typed at check-in, not a server field.
        assertEquals(listOf("Mr John smith", "101", "R1", "Smith"), listOf(stay.nameWithTitle, stay.room, stay.reservation, stay.reservationName))
        val user = get<UserRepositoryInterface>().userObservable.blockingFirst()
        // The user record takes its room and reservation number from the stay.
        assertEquals(listOf("101", "R1"), listOf(user.room, user.reservationNumber))
    }

    @Test
    fun aReservationWithoutARoomChecksInOnItsBookingNumber() {
        // Without room_nr the authentication answer has no room, yet check-in still succeeds.
        val repo = start(room = "")
        checkIn(repo)
        assertEquals("R1", (repo.state.blockingFirst() as CheckinNoniusState.CheckedIn).checkinData.reservation)
    }

    @Test
    fun aGuestTheNoniusServerDoesNotKnowGetsItsErrorAndStaysOut() {
        val repo = start()

        // test() subscribes and awaitDone waits up to 10 seconds for the call to end; single
        // requires exactly one error.
        val error = repo.checkIn("R9", "Nobody", "").test().awaitDone(10, TimeUnit.SECONDS).errors().single()

        // The error pairs the server's error code with the label key the repository gives it.
        assertEquals(AuthenticationError("invalid_guest", "error_label"), error)
        assertEquals(CheckinNoniusState.NoCheckin, repo.state.blockingFirst())
    }

    @Test
    fun onTheDayOfDepartureAStayTheServerNoLongerKnowsIsCheckedOutWithHomeAndAnAlert() {
        val repo = start(departure = LocalDate.now())
        checkIn(repo)
        // After check-in the authentication document is replaced, so the next validation is told
        // the stay is checked out.
        server.store("nonius").put("HTML5/server/authentication.php", com.google.gson.JsonParser.parseString(oneOf("""{"status": "error", "error": "checked_out"}""")))
        // home is the intent the repository is handed to start when the stay ends.
        val home = Intent(RuntimeEnvironment.getApplication(), CheckinNoniusDialogActivity::class.java)

        repo.activateStayValidation(home)

        val app = shadowOf(RuntimeEnvironment.getApplication())
        val started = mutableListOf<Intent>()
        // nextStartedActivity returns each intent only once, so intents are gathered until both
        // have been started.
        waitFor { app.nextStartedActivity?.let { started += it }; started.size == 2 }
        // Compared as a set, so the order in which the two activities start does not matter.
        assertEquals(setOf(home.component!!.className, ZalleTraAlertActivity::class.java.name), started.map { it.component!!.className }.toSet())
        assertEquals(CheckinNoniusState.NoCheckin, repo.state.blockingFirst())
    }

    @Test
    fun theDialogAsksForNameAndReservationAndWelcomesTheCheckedInGuest() {
        start()
        // The config names the feature and carries no pending intent.
        val intent = CheckinNoniusDialogActivity.intent(RuntimeEnvironment.getApplication(), CheckinDialogConfig("TvRemote", pendingIntent = null))
        val activity = Robolectric.buildActivity(CheckinNoniusDialogActivity::class.java, intent).setup().get()
        val form = activity.findViewById<FrameLayout>(R.id.custom_content)
        // The form is built after the activity starts, so the test waits for its first child.
        waitFor { form.childCount > 0 }
        val fields = form.descendants().filterIsInstance<EditText>()
        val labels = form.labels()
        assertEquals(2, fields.size)
        // labels is passed as the message, so a failure shows which labels were found.
        assertTrue(labels.toString(), labels.containsAll(listOf("Label_wdaa_last_name", "reservation_number")))
        assertEquals("following_info", activity.findViewById<TextView>(R.id.status_tv).text.toString())

        // fields[0] takes the surname and fields[1] the reservation number, in view order.
        fields[0].setText("Smith")
        fields[1].setText("R1")
        activity.findViewById<Button>(R.id.positive_btn).performClick()

        // The title is the welcome string key, a space, the stay's nameWithTitle and an
        // exclamation mark.
        waitFor { activity.findViewById<TextView>(R.id.title_tv).text.toString() == "welcome_title Mr John smith!" }
    }
}
