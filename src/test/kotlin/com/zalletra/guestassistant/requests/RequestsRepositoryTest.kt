/*
 * Follows one request through RequestsRepository against the server's "api" store. The request is
 * created for a stored user and read back by its server id. A note appended on the server is
 * fetched, counted unread and marked read both locally and remotely. Cancelling then sets the
 * state on the server and locally. Each local check waits on an observable with a ten-second
 * timeout, because the store is updated after the calls complete.
 */
package com.zalletra.guestassistant.requests

import com.google.gson.JsonObject
import com.zalletra.guestassistant.GuestAssistantTestApp
import com.zalletra.guestassistant.user.User
import io.objectbox.BoxStore
import org.junit.Assert.assertEquals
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
class RequestsRepositoryTest {
    private val app = RuntimeEnvironment.getApplication() as GuestAssistantTestApp
    private val koin = StandAloneContext.getKoin().koinContext
    private val api = app.server.store("api")

    @Test
    fun sendsARequestThenKeepsItsNotesThreadAndStateInStepWithTheHotel() {
        val box = koin.get<BoxStore>()
        // The stored user's server id 5 is what the request sends as its chatUser, as asserted
        // below.
        box.boxFor(User::class.java).put(User(name = "Ana", serverId = 5, userId = 5, code = "c5", accessToken = "t5", appId = 1, entityId = 1))
        val repository = koin.get<RequestsRepository>()

        // Type 3 with one field; the empty list is the third argument of makeRequest.
        repository.newRequest(makeRequest(3, listOf(RequestField("Time", "10:00")), emptyList())).blockingAwait()
        // On a fresh server this is the first request, so it is stored as request 1.
        val sent = api.get("requests/1").asJsonObject
        assertEquals(5, sent["chatUser"].asJsonObject["id"].asInt)
        assertEquals("10:00", sent["requestItems"].asJsonArray[0].asJsonObject["value"].asString)
        val request = repository.observeRequestByServerId(1).timeout(10, TimeUnit.SECONDS).blockingFirst()
        assertEquals(RequestState.NEW, request.state)
        // The local copy keeps its fields as a map from field name to value.
        assertEquals(mapOf("Time" to "10:00"), request.data)

        // the hotel answers with a note: it is fetched, counted unread, then marked read here and there
        api.append("requests/1/notes", JsonObject().apply { addProperty("text", "On its way") })
        // The note appended just before is only seen locally after this fetch.
        repository.fetchNotes(request).blockingAwait()
        assertEquals(1, repository.unreadCount().filter { it == 1 }.timeout(10, TimeUnit.SECONDS).blockingFirst())
        // Passes the request as re-read from the store after the fetch, not the copy taken before
        // it.
        repository.markRequestNotesAsRead(repository.observeRequest(request.id).blockingFirst()).blockingAwait()
        assertEquals(0, repository.unreadCount().filter { it == 0 }.timeout(10, TimeUnit.SECONDS).blockingFirst())
        // Marking read also sets wasRead on note 1 on the server.
        assertTrue(api.get("requests/1/notes/1").asJsonObject["wasRead"].asBoolean)
        val (_, notes) = repository.observeRequestAndNotes(request.id).blockingFirst()
        assertEquals(listOf("On its way"), notes.map { it.text })

        // the guest cancels it
        repository.cancelRequest(request).blockingAwait()
        assertEquals("Cancelled", api.get("requests/1").asJsonObject["state"].asString)
        // The server state changes within cancelRequest, while the local state is awaited until
        // isCanceled holds.
        assertEquals(RequestState.CANCELLED, repository.observeRequest(request.id).filter { it.isCanceled }.timeout(10, TimeUnit.SECONDS).blockingFirst().state)
    }
}
