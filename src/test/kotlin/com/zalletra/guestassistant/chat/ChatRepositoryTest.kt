/*
 * Checks ChatRepository against the server's "api" store for a guest put straight into the
 * ObjectBox box. One message goes out and a reply is appended on the server side. A refresh then
 * merges both into chatObservable. The test also covers the unread count, marking read both
 * locally and on the server, and a second refresh that adds no duplicates.
 */
package com.zalletra.guestassistant.chat

import com.google.gson.JsonObject
import com.zalletra.guestassistant.GuestAssistantTestApp
import com.zalletra.guestassistant.user.User
import io.objectbox.BoxStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = GuestAssistantTestApp::class)
class ChatRepositoryTest {
    private val app = RuntimeEnvironment.getApplication() as GuestAssistantTestApp
    private val koin = StandAloneContext.getKoin().koinContext
    private val api = app.server.store("api")

    @Test
    fun sendsTheGuestsMessagesAndKeepsTheHotelsRepliesUntilRead() {
        // The repository takes the chat's user and token from this stored user, so the chat path
        // on the server is "chat/1-5".
        koin.get<BoxStore>().boxFor(User::class.java).put(User(name = "Ana", serverId = 5, userId = 5, code = "c5", accessToken = "t5", appId = 1, entityId = 1))
        val repository = koin.get<ChatRepository>()

        repository.sendMessage("A towel, please").blockingAwait()
        // single fails unless the server holds exactly one message, the guest's, flagged as from
        // the end user.
        val sent = api.get("chat/1-5/messages").asJsonArray.single().asJsonObject
        assertEquals("A towel, please", sent["message"].asString)
        assertTrue(sent["isFromEndUser"].asBoolean)

        // Appended without isFromEndUser, so it reads back as a reply from the hotel.
        api.append("chat/1-5/messages", JsonObject().apply { addProperty("message", "On its way") })
        repository.refresh().blockingAwait()
        // chatObservable can emit before the refresh lands, so the test waits up to ten seconds
        // for the emission with both messages.
        val messages = repository.chatObservable.filter { it.size == 2 }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        assertEquals(listOf("A towel, please" to true, "On its way" to false), messages.map { it.message to it.isFromUser })
        // The sent message has a server id too, so sending stores the id the server returned.
        assertTrue(messages.all { it.serverId != null })
        // Only the hotel's reply counts as unread; the guest's own message does not.
        assertEquals(1L, repository.unreadCount().blockingFirst())

        repository.markAllAsRead().blockingAwait()
        assertEquals(0L, repository.unreadCount().blockingFirst())
        // markAllAsRead also marks the reply, server message 2, as read on the server.
        assertTrue(api.get("chat/1-5/messages/2").asJsonObject["read"].asBoolean)

        // a refresh does not store the same messages twice
        repository.refresh().blockingAwait()
        assertEquals(2, repository.chatObservable.blockingFirst().size)
        // No message is left local-only: each is matched to its server copy.
        assertFalse(repository.chatObservable.blockingFirst().any { it.isLocalOnly })
    }
}
