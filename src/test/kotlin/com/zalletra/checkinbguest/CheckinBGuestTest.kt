/*
 * Exercises the CheckinBGuestPopup redemption flow end to end. startCheckins serves a reservation
 * lookup and loads tenant settings, the integration is configured to offer its shortcut, and the
 * shortcut's intent opens the popup. The test types surname and reservation number into the form,
 * follows the started intent to ConfirmCheckinBGuestPopup, and waits on the user repository for
 * the redeemed stay. The server must be started before anything reads the shortcut; the After
 * method stops it.
 */
package com.zalletra.checkinbguest

import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import com.zalletra.CoreTestApp
import com.zalletra.R
import com.zalletra.checkinbguest.Apis.ApiCheckinBGuest
import com.zalletra.checkinbguest.Fragments.ParamsBguest
import com.zalletra.checkinbguest.Popups.CheckinBGuestIntegration
import com.zalletra.checkinbguest.Popups.CheckinBGuestPopup
import com.zalletra.checkinbguest.Popups.ConfirmCheckinBGuestPopup
import com.zalletra.checkinnonius.descendants
import com.zalletra.checkinnonius.oneOf
import com.zalletra.checkinnonius.startCheckins
import com.zalletra.checkinnonius.waitFor
import com.zalletra.guestassistant.user.UserRepositoryInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer
import android.content.Intent

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class CheckinBGuestTest : KoinComponent {

    /**
     * Each test gets a fresh folder for the server's files, which JUnit deletes afterwards.
     */
    @get:Rule val folder = TemporaryFolder()
    /**
     * Assigned inside the test from startCheckins; stop needs it to have been set.
     */
    private lateinit var server: StandInServer

    @After fun stop() = server.stop()

    /**
     * The lookup's first item carries tenant, reservation number and surname fields, with status
     * code 3 and the reservation's name, room and period; the second item carries only status code
     * 4.
     */
    @Test
    fun aGuestRedeemsTheReservationTheBGuestServerHasForCheckinAndIsCheckedIn() {
        // tenant T1 uses BGuest online check-in; its server has Costa's reservation B1 checked in at the front desk
        server = startCheckins(folder.root, mapOf(
            "bguest/api/public/redeem/v1/reservation/by-reservation-details.json" to oneOf(
                """{"tenantId": "T1", "reservationNumber": "B1", "lastName": "Costa", "status": {"code": 3}, "reservation": {"name": "Rui Costa",
                    "lastName": "Costa", "room": "305", "periodStart": "2030-01-01T14:00:00+00:00", "periodEnd": "2030-01-04T11:00:00+00:00"}}""",
                """{"status": {"code": 4}}""")
        ), """{"id": 5, "noniusTenant": "T1", "additionalConfigs": "{\"checkin_bguest\": null}"}""").server
        // what the start does with these settings (GuestHelper.checkinBGuest)
        CheckinBGuestIntegration.config(true)
        // Selects the PROD Server for ApiCheckinBGuest.
        ApiCheckinBGuest.setServer(ApiCheckinBGuest.Server.PROD)
        // item is non-null only once config(true) has produced a shortcut; its intent is the one
        // that opens the popup.
        val popup = Robolectric.buildActivity(CheckinBGuestPopup::class.java, CheckinBGuestIntegration.shortcutObservable.blockingFirst().item!!.intent).setup().get()
        val form = popup.findViewById<FrameLayout>(R.id.custom_content)
        // The form is filled in asynchronously, so the test waits for both fields before typing.
        waitFor { form.descendants().filterIsInstance<EditText>().size == 2 }

        // Fields are paired in view order, so the first field must take the surname and the second
        // the reservation number.
        form.descendants().filterIsInstance<EditText>().zip(listOf("Costa", "B1")).forEach { (field, text) -> field.setText(text) }
        popup.findViewById<Button>(R.id.positive_btn).performClick()
        var confirm: Intent? = null
        // waitFor needs a Boolean, so the intent is kept in confirm as a side effect;
        // nextStartedActivity removes it once read.
        waitFor { shadowOf(popup).nextStartedActivity?.also { confirm = it } != null }
        assertEquals(listOf(ConfirmCheckinBGuestPopup::class.java.name, "B1"), listOf(confirm!!.component!!.className, confirm!!.getStringExtra(ParamsBguest.RESERVATION_NUMBER)))
        // Building the confirmation activity runs the redemption that checks the guest in.
        Robolectric.buildActivity(ConfirmCheckinBGuestPopup::class.java, confirm).setup()

        val users = get<UserRepositoryInterface>().userObservable
        // userObservable is read again on every check until the stored user is marked as
        // validated.
        waitFor { users.blockingFirst().isPreCheckinValidated }
        assertEquals(listOf("Rui Costa", "305", "B1"), users.blockingFirst().let { listOf(it.name, it.room, it.reservationNumber) })
        // Once the guest is checked in, the integration no longer offers the shortcut.
        assertNull(CheckinBGuestIntegration.shortcutObservable.blockingFirst().item)
    }
}
