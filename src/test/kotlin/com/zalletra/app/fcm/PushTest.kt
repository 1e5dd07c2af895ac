/*
 * Drives MyFirebaseMessagingService directly under GuestAssistantTestApp. push() builds a
 * RemoteMessage with an id and a data map and hands it to onMessageReceived, and shown reads back
 * the posted notifications. One test checks that a malformed action still shows a notification,
 * that the message reaches the inbox and that a repeated id is dropped. Another checks that a new
 * token reaches the server once the hotel and the guest are known. The last checks that a status
 * push posts diagnostics to a chat instead of showing a notification. Server-side results are
 * awaited with awaitUi and read from app.server's stores.
 */
package com.zalletra.app.fcm

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.renleren.common.BaseDatabase
import com.zalletra.app.AppRouteResolver
import com.zalletra.app.EntityConfig
import com.zalletra.app.EntityConfigTest
import com.zalletra.app.PushTokenUpdater
import com.zalletra.app.RouteCoreSetupHelper
import com.zalletra.app.SplashScreen
import com.zalletra.awaitUi
import com.zalletra.common.Registry
import com.zalletra.services.Entity
import com.google.gson.Gson
import com.zalletra.guestassistant.GuestAssistantActivity
import com.zalletra.guestassistant.GuestAssistantTestApp
import com.zalletra.guestassistant.initGuestAssistantModule
import com.zalletra.guestassistant.notifications.NotificationsFragment
import com.zalletra.guestassistant.notifications.NotificationsRepository
import com.zalletra.guestassistant.R
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalletra.guestassistant.user.User
import io.objectbox.BoxStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = GuestAssistantTestApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushTest {
    private val app = RuntimeEnvironment.getApplication() as GuestAssistantTestApp
    /**
     * Koin has already been started by the time a test instance is created, so the context can be
     * read in a field initialiser.
     */
    private val koin = StandAloneContext.getKoin().koinContext
    /**
     * The service is built through Robolectric, so its onCreate runs before any message is handed
     * to it.
     */
    private val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
    /**
     * A getter, so every read returns the notifications posted so far.
     */
    private val shown get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    private fun push(id: String, vararg data: Pair<String, String>) =
            service.onMessageReceived(RemoteMessage.Builder("app@fcm").setMessageId(id).setData(mapOf(*data)).build())

    @Test
    fun aPushWithABrokenActionStillShowsAndKeepsItsMessageForTheInboxAndARepeatIsDropped() {
        // "{screen" is broken JSON. The same id m1 is sent twice, and single() below requires that
        // only one notification results.
        push("m1", "alert" to "Spa opens at 10", "action" to "{screen")
        push("m1", "alert" to "Spa opens at 10", "action" to "{screen")

        // The notification opens SplashScreen and carries the alert text in the "txt" extra.
        val intent = shadowOf(shown.single().contentIntent).savedIntent
        assertEquals(SplashScreen::class.java.name, intent.component!!.className)
        assertEquals("Spa opens at 10", intent.getStringExtra("txt"))
        // The inbox repository holds the message exactly once.
        assertEquals(listOf("Spa opens at 10"), koin.get<NotificationsRepository>().observable.blockingFirst().map { it.message })
        val inbox = Robolectric.buildActivity(GuestAssistantActivity::class.java, GuestAssistantActivity.notificationsIntent(app)).setup().get()
                .supportFragmentManager.fragments.single { it is NotificationsFragment }.view as RecyclerView
        assertEquals("Spa opens at 10", awaitUi { inbox.getChildAt(0)?.findViewById<TextView>(R.id.text_view)?.text?.toString() })

        // An empty action must still produce a visible notification.
        push("m2", "alert" to "Pool closes at 8", "action" to "")
        val opened = shown.map { shadowOf(it.contentIntent).savedIntent.getStringExtra("txt") }
        // The list of opened texts is passed as the failure message.
        assertTrue(opened.toString(), "Pool closes at 8" in opened)
    }

    @Test
    fun theDevicesPushTokenReachesTheServerOnceTheHotelAndTheGuestAreKnown() {
        Registry.appId = 1
        EntityConfig.configurationDataLoaded(EntityConfigTest.configuration(id = 1, entityId = 1))
        EntityConfig.entityDataLoaded(EntityConfigTest.entity(1))
        EntityConfig.settingsChanged(EntityConfigTest.settings("""{"id": 1}"""))
        // A guest with user id 5 for app 1 and entity 1 is stored, so that the token registration
        // has a guest to send.
        koin.get<BoxStore>().boxFor(User::class.java).put(User(name = "Ana", serverId = 5, userId = 5, code = "c5", appId = 1, entityId = 1))
        initGuestAssistantModule()
        PushTokenUpdater.observe()

        service.onNewToken("token-1")

        // The registration carries the token, the application and accommodation ids 1, and the
        // user id 5.
        val registered = awaitUi { app.server.user().stored("registertoken").singleOrNull() }
        assertEquals(listOf("token-1", "1", "1", "5"), listOf("token", "applicationId", "accommodationId", "userId").map { registered[it].asString })
    }

    @Test
    fun aStatusPushPostsTheDevicesDiagnosticsToTheSupportChat() {
        Registry.appId = 1
        // Only this test runs RouteCoreSetupHelper, so it must not find a database helper left
        // over from another test.
        BaseDatabase.sInstance = null // a new process: no database helper of another test's start
        RouteCoreSetupHelper.setup()
        EntityConfig.configurationDataLoaded(EntityConfigTest.configuration(id = 1, entityId = 1))
        // The entity is parsed from JSON so that nameCode is set; the diagnostics begin with "*1:"
        // followed by that name.
        EntityConfig.entityDataLoaded(Gson().fromJson("""{"id": 1, "nameCode": "Hotel Lisboa"}""", Entity::class.java))
        EntityConfig.settingsChanged(EntityConfigTest.settings("""{"id": 1}"""))
        // The token is set before the push, so the diagnostics end with it.
        service.onNewToken("token-1")

        push("m1", "action" to "status")

        val text = awaitUi { app.server.store("gchat").get("v1/spaces/SPACE_ID/messages")?.asJsonArray?.singleOrNull() }.asJsonObject["text"].asString
        assertTrue(text, text.startsWith("*1:Hotel Lisboa*"))
        assertTrue(text, text.endsWith("*PushToken:*\ntoken-1"))
        // A status push only posts to the chat and shows no notification.
        assertEquals(emptyList<Any>(), shown)
    }
}
