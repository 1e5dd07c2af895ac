/*
 * Drives the guest assistant's screens under Robolectric. The Koin graph and the HTTP server come
 * from GuestAssistantTestApp. Each test seeds the ObjectBox store and the server's "api" store,
 * builds an activity, then polls the main looper with waitFor until the background work reaches
 * the views. The @Before step feeds EntityConfig a configuration, an entity and settings, so the
 * screens see a hotel with chat and requests whose request type 3 is named "Taxi".
 * RecyclerView.texts forces a phone-sized layout so rows get bound, and textsOf flattens their
 * visible texts in view order so assertions can compare plain lists.
 */
package com.zalletra.guestassistant

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zalletra.api.AppConfigurationDTO
import com.zalletra.app.EntityConfig
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.app.IConfiguration
import com.zalletra.app.IEntity
import com.zalletra.app.UserStatus
import com.zalletra.common.Registry
import com.zalletra.guestassistant.chat.ChatRepository
import com.zalletra.guestassistant.requests.RequestDetailsActivity
import com.zalletra.guestassistant.requests.RequestField
import com.zalletra.guestassistant.requests.RequestsRepository
import com.zalletra.guestassistant.requests.makeRequest
import com.zalletra.guestassistant.user.User
import com.zalletra.guestassistant.user.UserRepositoryInterface
import io.objectbox.BoxStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = GuestAssistantTestApp::class)
class GuestAssistantScreensTest {
    private val app = RuntimeEnvironment.getApplication() as GuestAssistantTestApp
    /**
     * The context Koin was started with in the app's init; get returns the same instances the
     * screens resolve, so data written through it is what they read.
     */
    private val koin = StandAloneContext.getKoin().koinContext
    private val api = app.server.store("api")

    /** The hotel's configuration is loaded (entity 1, with chat; request type 3 is "Taxi"). */
    @Before
    fun loadEntity() {
        Registry.appId = 1
        EntityConfig.configurationDataLoaded(object : IConfiguration {
            override val id = 1
            override val groupId: Int? = null
            override val entityId = 1
            // Any id other than 3 gets no name, so only requests of type 3 show a type name in the
            // lists below.
            override fun getRequestNameById(id: Int) = if (id == 3) "Taxi" else null
        })
        EntityConfig.entityDataLoaded(object : IEntity {
            override val id = 1
            override val name = "Hotel"
            override val nameEn = name
            override val imageUrlEntity = ""
            override fun hasRequests() = true
            override fun hasEntityRequests() = false
            override fun hasChat() = true
        })
        // The settings come from JSON holding only an id, so every other field of
        // AppConfigurationDTO is whatever Gson leaves for a missing key.
        EntityConfig.settingsChanged(EntitySettingsStatus.EntitySettings(Gson().fromJson("""{"id": 1}""", AppConfigurationDTO::class.java)))
    }

    /**
     * Writes the guest straight into the box the repositories read, with server id 5 and access
     * token "t5", so screens treat the app as having a registered user without a sign-up.
     */
    private fun registeredGuest() = koin.get<BoxStore>().boxFor(User::class.java)
            .put(User(name = "Ana", serverId = 5, userId = 5, code = "c5", accessToken = "t5", appId = 1, entityId = 1))

    /** Runs the main looper until [condition] holds (what the app does in the background reaches the screen through it). */
    private fun <T> waitFor(condition: () -> T?): T {
        // Gives up after 200 rounds of 50 ms, about ten seconds. Each round first runs everything
        // posted to the main looper and only then checks the condition. A non-null result returns
        // from waitFor itself, since repeat and let are inline.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            condition()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /** The texts of the rows the list shows, laid out as on a phone. */
    private fun RecyclerView.texts(): List<String> {
        // Without an explicit measure and layout the RecyclerView has no size and lays out no
        // rows, so childCount would stay 0; 1600 px of height leaves room for several rows.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 1600)
        return (0 until childCount).flatMap { textsOf(getChildAt(it)) }
    }

    /**
     * Empty or non-visible TextViews are skipped. Buttons and EditTexts are TextViews, so their
     * labels and contents appear in the list too.
     */
    private fun textsOf(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() && view.visibility == View.VISIBLE }
        is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theRequestsTabListsTheGuestsRequestsUnderTheTabsWithTheUnreadChatCount() {
        registeredGuest()
        // The request is created and sent before the activity starts, so the list has a row to
        // show once it loads.
        koin.get<RequestsRepository>().newRequest(makeRequest(3, listOf(RequestField("Time", "10:00")), emptyList())).blockingAwait()
        // A message appended on the server side, which refresh then pulls into the local store; it
        // is the one unread message the badge counts below.
        api.append("chat/1-5/messages", JsonObject().apply { addProperty("message", "Welcome!") })
        koin.get<ChatRepository>().refresh().blockingAwait()

        // setup runs create, start and resume; requestsIntent opens on page 1, the requests tab,
        // as the next asserts check.
        val activity = Robolectric.buildActivity(GuestAssistantActivity::class.java, GuestAssistantActivity.requestsIntent(app)).setup().get()

        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("chat", "requests", "notifications"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(1, activity.findViewById<ViewPager>(R.id.pager).currentItem)
        val requests = activity.supportFragmentManager.fragments.single { it is com.zalletra.guestassistant.requests.RequestListFragment }.view as RecyclerView
        // waitFor waits for more than the header text. filterNot drops every text containing a
        // colon, such as the "Time: 10:00" field line. That leaves the header with its count, the
        // type name from getRequestNameById and the state label.
        assertEquals(listOf("your_latest_requests (1)", "Taxi", "request_state_new"), waitFor { requests.texts().takeIf { it.size > 1 } }.filterNot { it.contains(":") })
        assertEquals(1, waitFor { activity.chatBadgeView.number })
    }

    @Test
    fun aRequestsDetailsShowItsFieldsAndNotesAndSendTheGuestsNote() {
        registeredGuest()
        val repository = koin.get<RequestsRepository>()
        // Created first on a fresh server, the request is expected to get server id 1, which the
        // notes path and observeRequestByServerId(1) rely on.
        repository.newRequest(makeRequest(3, listOf(RequestField("Time", "10:00")), emptyList())).blockingAwait()
        api.append("requests/1/notes", JsonObject().apply { addProperty("text", "The taxi is booked") })
        val request = repository.observeRequestByServerId(1).blockingFirst()

        val activity = Robolectric.buildActivity(RequestDetailsActivity::class.java,
                GuestAssistantRouter()[GuestAssistantRouting.RequestDetail(request.id)]!!.intent(app)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits until the fetched hotel note is on screen. The first two texts are then the
        // request's field line and the cancel button's label.
        val texts = waitFor { list.texts().takeIf { "The taxi is booked" in it } }
        assertEquals(listOf("Time: 10:00", "Label_wdaa_cancel"), texts.take(2))
        assertEquals("Taxi", waitFor { activity.title?.toString()?.takeIf { it.isNotEmpty() } })

        activity.findViewById<EditText>(R.id.edit_text).setText("Thank you")
        val send = activity.findViewById<Button>(R.id.send_btn)
        // Polled because the send button may become enabled only after the typed text has been
        // handled.
        waitFor { send.isEnabled.takeIf { it } }
        send.performClick()
        // Two notes on the server means the hotel's note plus the one just sent, so note 2 is the
        // guest's.
        waitFor { api.get("requests/1/notes").asJsonArray.size().takeIf { it == 2 } }
        val sent = api.get("requests/1/notes/2").asJsonObject
        assertEquals("Thank you", sent["text"].asString)
        assertTrue(sent["wasSentByUser"].asBoolean)
        waitFor { list.texts().takeIf { "Thank you" in it } }
    }

    @Test
    fun theChatAsksAGuestWithoutAUserToRegisterAndTheSignUpRegistersThem() {
        // No user is put in the box in this test, so the chat opens for a guest who has not
        // registered.
        val activity = Robolectric.buildActivity(GuestAssistantActivity::class.java, GuestAssistantActivity.openIntent(app)).setup().get()
        val chat = activity.supportFragmentManager.fragments.single { it is com.zalletra.guestassistant.chat.ChatFragment }.view!!
        val list = chat.findViewById<RecyclerView>(R.id.recycler_view)
        // The chat list shows a prompt row holding the register button until a user exists.
        waitFor { list.texts().takeIf { "register_before_use_chat" in it } }
        list.findViewById<Button>(R.id.register).performClick()

        val popup = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        val fields = mutableListOf<EditText>()
        // Walks the dialog's content depth first, so fields are gathered in layout order. zip then
        // fills the first three with name, email and phone, and any extra field stays empty.
        fun collect(v: View) { if (v is EditText) fields += v else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) } }
        collect(popup.findViewById(R.id.custom_content))
        listOf("Ana Silva", "ana@example.org", "912345678").zip(fields).forEach { (text, field) -> field.setText(text) }
        popup.findViewById<Button>(R.id.positive_btn).performClick()

        // Polls the repository until its user reaches Registered, which needs the server round
        // trip triggered by the positive button.
        val user = waitFor { koin.get<UserRepositoryInterface>().userObservable.blockingFirst().takeIf { it.status == UserStatus.Registered } }
        assertEquals("Ana Silva", user.name)
        assertEquals("Ana Silva", api.get("endusers/${user.serverId}").asJsonObject["name"].asString)
        // The dialog closes only after the sign-up has gone through.
        waitFor { popup.isShowing.takeIf { !it } }
    }
}
