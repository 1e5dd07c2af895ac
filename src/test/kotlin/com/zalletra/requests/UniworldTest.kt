/*
 * Runs the cruise-line integration through the app's own screens. A shared object starts the
 * servers from stubs/data once, then walks from the PIN screen through home, Places and a place's
 * detail to the request form, where it types the room and booking number. Three test classes each
 * force that server to start before the app runs. They then book an excursion, order a gift, or
 * send a booking number the cruise line does not know. Each checks what the cruise line's server
 * received and what the app shows.
 */
package com.zalletra.requests

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalletra.app.BaseApp
import com.zalletra.content.ContentDetailActivity
import com.zalletra.forms.QuantityField
import com.zalletra.guestassistant.GuestAssistantActivity
import com.zalletra.guestassistant.requests.RequestDetailsActivity
import com.zalletra.home.HomeActivity
import com.zalletra.places.PlacesActivity
import com.zalletra.requests.newRequests.UniworldChecker
import com.zalletra.screens.ContentScreensTest.Companion.click
import com.zalletra.start.Start
import com.zalletra.start.Start.enterPin
import com.zalletra.start.Start.launch
import com.zalletra.start.Start.next
import com.zalletra.start.Start.texts
import com.zalletra.start.Start.views
import com.zalletra.start.Start.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.io.File
import java.time.LocalDate

/** The cruise line's excursions and gift shop (uniworld_url in the hotel's settings), from a place's request button. */
object Uniworld {
    /** Started before the app reads the server setting (BeforeClass). */
    val server: StandInServer by lazy { Start.servers(File("stubs/data")) }
    /**
     * Set by form(). The excursion test goes back to it afterwards to open the Concierge.
     */
    lateinit var home: Activity

    /** From the start: the PIN, home, Places, the place, its request button; the form with room and booking number typed. */
    fun form(place: String, button: String, room: String, booking: String): Activity {
        launch()
        enterPin("1234")
        launch(next())
        home = launch(next(HomeActivity::class.java))
        waitFor { texts(home).takeIf { "Places" in it } }
        home.click("Places")
        val places = launch(next(PlacesActivity::class.java))
        waitFor { texts(places).takeIf { place in it } }
        places.click(place)
        val detail = launch(next(ContentDetailActivity::class.java))
        waitFor { texts(detail).takeIf { button in it } }
        detail.click(button)
        val form = launch(next(RequestFormActivity::class.java))
        // Destructures the first two shown text fields in view order, taken as room then booking.
        // Fewer than two shown fields makes the destructuring throw.
        val (roomField, bookingField) = views(form.window.decorView).filterIsInstance<EditText>().filter { it.isShown }
        roomField.setText(room)
        bookingField.setText(booking)
        return form
    }

    /**
     * Clicks the one button with that text. Zero matches or more than one makes single throw.
     */
    fun send(form: Activity, button: String) = views(form.window.decorView).filterIsInstance<Button>().single { it.text == button }.performClick()
}

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class, qualifiers = "h2000dp")
class UniworldExcursionTest {
    /**
     * Touching the lazy property starts the server before any test runs and before the app reads
     * its setting.
     */
    companion object { @BeforeClass @JvmStatic fun servers() { Uniworld.server } }

    @Test
    fun anExcursionIsBookedForTheStayAndItsRequestConfirmedByTheCruiseLine() {
        val form = Uniworld.form("River excursions", "Book", "204", "UW-5521")
        // The spinner holding two entries means the excursion's time slots have loaded.
        val times = waitFor { views(form.window.decorView).filterIsInstance<Spinner>().single().takeIf { it.count == 2 } }
        val today = LocalDate.now()
        // Both slots fall on today's date, at 10:00 and 15:00. Selecting index 1 picks 15:00.
        assertEquals(listOf("$today 10:00:00", "$today 15:00:00"), (0 until times.count).map { times.getItemAtPosition(it).toString() })
        times.setSelection(1)
        // The first quantity field is the one sent as adults: 2 here, with 0 children.
        views(form.window.decorView).filterIsInstance<QuantityField>().first().field.setText("2")
        Uniworld.send(form, "Book")

        val booking = waitFor { Uniworld.server.uniworld().bookings().singleOrNull()?.asJsonObject }
        // The server sets id, last_modified and state, so these are removed from a copy before
        // comparing. The account is the cruise line's one for room 204.
        assertEquals("""{"tenant":"atlantico","account_id":"ACC-204","excursion_id":"EXC-12","participants":{"adult":2,"child":0}}""",
                booking.deepCopy().apply { listOf("id", "last_modified", "state").forEach { remove(it) } }.toString())
        waitFor { form.isFinishing.takeIf { it } }

        Uniworld.home.click("Concierge")
        val assistant = launch(next(GuestAssistantActivity::class.java))
        (views(assistant.window.decorView).first { it is TextView && it.text == "requests" }.parent as View).performClick() // its tab
        // The booking appears in the requests tab as a pending request, titled by its kind and the
        // place.
        waitFor { texts(assistant).takeIf { it.containsAll(listOf("Excursion booking\nRiver excursions", "pending")) } }
        assistant.click("Excursion booking\nRiver excursions")
        val details = launch(next(RequestDetailsActivity::class.java))
        // The details screen shows the id the server gave the booking.
        waitFor { texts(details).takeIf { shown -> shown.any { "Book Id: ${booking["id"].asString}" in it } } }

        // Confirms the booking on the server side only. The app learns of it through the checker
        // started next.
        Uniworld.server.uniworld().confirm("EXC-12")
        UniworldChecker().start() // the app's checker looks every 30 minutes: one started now looks at once
        // The assistant, which is still open, then shows the request as confirmed.
        waitFor { texts(assistant).takeIf { "confirmed" in it } }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class, qualifiers = "h2000dp")
class UniworldGiftTest {
    companion object { @BeforeClass @JvmStatic fun servers() { Uniworld.server } }

    @Test
    fun aGiftIsOrderedForTheStayWithItsProductPriceAndOutlet() {
        val form = Uniworld.form("Ship's gift shop", "Order", "204", "UW-5521")
        Uniworld.send(form, "Order")

        val order = waitFor { Uniworld.server.uniworld().orders().singleOrNull()?.asJsonObject }
        // The order carries the shop's outlet, the product and the price as a string. Server-set
        // fields are removed, as for bookings.
        assertEquals("""{"tenant":"atlantico","account_id":"ACC-204","outlet_id":"SHOP-1","product_id":"TILE-07","price":"18.50"}""",
                order.deepCopy().apply { listOf("id", "last_modified", "state").forEach { remove(it) } }.toString())
        waitFor { form.isFinishing.takeIf { it } }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class, qualifiers = "h2000dp")
class UniworldUnknownStayTest {
    companion object { @BeforeClass @JvmStatic fun servers() { Uniworld.server } }

    @Test
    fun aBookingNumberTheCruiseLineDoesNotKnowIsRefusedWithTheFormLeftOpen() {
        val form = Uniworld.form("River excursions", "Book", "204", "UW-0000")
        // Waits for the slots, so the form has loaded before it is sent.
        waitFor { views(form.window.decorView).filterIsInstance<Spinner>().single().takeIf { it.count == 2 } }
        Uniworld.send(form, "Book")

        val alert = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        assertEquals("We could not find your stay: check the room and booking number.", alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Nothing is stored for a refused booking number.
        assertEquals(0, Uniworld.server.uniworld().bookings().size())
        assertFalse(form.isFinishing)
    }
}
