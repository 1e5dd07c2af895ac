/*
 * Drives the request form of request type 1 from opening to sending. Before each test, the
 * configuration is fetched from the server held by the test app, the entity and its settings are
 * loaded, and a registered user is stored. Each test then opens RequestFormActivity, fills its one
 * shown field and presses the send button. The sent request is read back from the server's "api"
 * store. Failure is produced by stopping that server between typing and clicking.
 */
package com.zalletra.requests

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.renleren.common.BaseDatabase
import com.zalletra.app.AppObservables
import com.zalletra.app.EntityConfig
import com.zalletra.app.EntityConfigTest
import com.zalletra.app.RouteCoreSetupHelper
import com.zalletra.awaitUi
import com.zalletra.common.Registry
import com.zalletra.guestassistant.GuestAssistantTestApp
import com.zalletra.guestassistant.user.User
import com.zalletra.services.ConfigurationManager
import io.objectbox.BoxStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pt.beware.RouteCore.Sync.MySightApi2

@RunWith(RobolectricTestRunner::class)
@Config(application = GuestAssistantTestApp::class)
class RequestFormTest {
    private val app = RuntimeEnvironment.getApplication() as GuestAssistantTestApp
    /**
     * The "api" store keeps what the app posts. The first test reads its "requests" array from it.
     */
    private val api = app.server.store("api")

    /** What the start has done: the hotel's configuration (request type 1: "request_towels", a GENERIC form) fetched from the stand-in and loaded. */
    @Before
    fun configurationFetched() {
        Registry.appId = 1
        BaseDatabase.sInstance = null // a new process: no database helper of another test's start
        RouteCoreSetupHelper.setup()
        // Points the API client at the test build's server, so that the fetch below goes to the
        // test app's server.
        MySightApi2.Get().url = AppObservables.build.server.app
        val fetched = ConfigurationManager.fetchConfiguration()
        // The fetch must complete without error. If it faults, every test in the class stops here.
        assertNull(awaitUi { fetched.takeIf { it.isCompleted } }.error)
        EntityConfig.entityDataLoaded(EntityConfigTest.entity(1))
        EntityConfig.settingsChanged(EntityConfigTest.settings("""{"id": 1}"""))
        // The stored user's serverId and userId are both 5. That is the id the first test expects
        // as the request's chatUser.
        StandAloneContext.getKoin().koinContext.get<BoxStore>().boxFor(User::class.java).put(User(name = "Ana", email = "ana@example.org",
                phone = "912345678", serverId = 5, userId = 5, code = "c5", accessToken = "t5", appId = 1, entityId = 1))
    }

    /**
     * Flattens the view tree depth first, with the view itself ahead of its children, so the
     * filters below see every nested view.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /** Opens the form of request type 1, writes [text] in its one field left to fill, and sends it. */
    private fun sendForm(text: String, beforeSending: () -> Unit = {}): RequestFormActivity {
        val intent = RequestsFormFragment.builder().apply { requestTypeId = 1 }.newIntent(app)
        val activity = Robolectric.buildActivity(RequestFormActivity::class.java, intent).setup().get()
        val views = activity.window.decorView.all()
        // single throws unless exactly one EditText is shown, so a form with more or fewer fields
        // to fill fails here.
        views.filterIsInstance<EditText>().single { it.isShown }.setText(text)
        // Runs after the text is typed and before the click. The failure test stops the server
        // here, so only the send itself fails.
        beforeSending()
        // The button's visible text is the label key "request_button", as these tests see it.
        views.filterIsInstance<Button>().single { it.text == "request_button" }.performClick()
        return activity
    }

    @Test
    fun aRequestFormSendsTheGuestsRequestToTheHotel() {
        val activity = sendForm("Two more towels, please")

        // Picks the one posted request whose type id is 1. The block gives null until that request
        // has arrived.
        val sent = awaitUi { api.get("requests")?.asJsonArray?.singleOrNull { it.asJsonObject["type"]?.asJsonObject?.get("id")?.asInt == 1 }?.asJsonObject }
        assertEquals(5, sent["chatUser"].asJsonObject["id"].asInt)
        // Only items starting with "Two" are compared, so any other items the request carries
        // don't affect the check.
        assertEquals(listOf("Two more towels, please"), sent["requestItems"].asJsonArray.map { it.asJsonObject["value"].asString }.filter { it.startsWith("Two") })
        // A successful send finishes the activity.
        awaitUi { activity.isFinishing.takeIf { it } }
    }

    @Test
    fun aRequestTypeTheHotelDoesNotHaveOpensWithNoFormForTheRegisteredGuest() {
        val intent = RequestsFormFragment.builder().apply { requestTypeId = 999 }.newIntent(app)
        val activity = Robolectric.buildActivity(RequestFormActivity::class.java, intent).setup().get()
        // 999 is not a request type of the fetched configuration, so no send button is built.
        assertEquals(emptyList<Button>(), activity.window.decorView.all().filterIsInstance<Button>().filter { it.text == "request_button" })
    }

    @Test
    fun withTheServerGoneTheFormSaysTheRequestFailedAndStaysOpen() {
        val activity = sendForm("Two more towels, please") { app.server.stop() }

        val alert = awaitUi { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        // The alert's message is the label key. The activity must still be open afterwards.
        assertEquals("Label_wdaa_request_failed", alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(activity.isFinishing)
    }
}
