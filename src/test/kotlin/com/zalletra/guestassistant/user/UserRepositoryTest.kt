/*
 * Registers a new user through UserRepositoryInterface and waits for Registered. It checks what
 * the server stored against what came back: name with room, phone, country, access token and
 * session id. It then closes the Koin store and opens another with the same name over the same
 * files. A UserLocalRepository over that store must give back an equal user, including the offset
 * check-in time and the status.
 */
package com.zalletra.guestassistant.user

import com.zalletra.app.UserStatus
import com.zalletra.guestassistant.GuestAssistantTestApp
import com.zalletra.guestassistant.MyObjectBox
import io.objectbox.BoxStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.threeten.bp.OffsetDateTime
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = GuestAssistantTestApp::class)
class UserRepositoryTest {
    private val app = RuntimeEnvironment.getApplication() as GuestAssistantTestApp
    private val koin = StandAloneContext.getKoin().koinContext

    @Test
    fun registersTheUserWithTheServerAndKeepsItInTheStoreAcrossRestarts() {
        val repository = koin.get<UserRepositoryInterface>()
        val checkIn = OffsetDateTime.parse("2024-05-01T14:00:00+01:00")

        // The padded name is trimmed and the room appended in parentheses on the server, as the
        // "(204)" asserted below shows.
        repository.register(User(name = " Ana Silva ", email = "ana@example.org", phone = "912345678", countryIsoCode = "PT",
                appId = 1, entityId = 1, room = "204", checkInDate = checkIn, language = "pt")).blockingAwait()
        // Up to twenty seconds, because registration waits on server round trips before the status
        // changes.
        val registered = repository.userObservable.filter { it.status == UserStatus.Registered }.timeout(20, TimeUnit.SECONDS).blockingFirst()

        // the server has the end user as the app sent it (the room goes with the name), with its first stay
        val onServer = app.server.store("api").get("endusers/${registered.serverId}").asJsonObject
        assertEquals("Ana Silva (204)", onServer["name"].asString)
        assertEquals("912345678", onServer["telephone"].asString)
        assertEquals(1, onServer["country"].asJsonObject["id"].asInt)
        // The access token and session id given out by the server are stored on the local user.
        assertEquals(onServer["accessToken"].asString, registered.accessToken)
        assertEquals(onServer["session"].asJsonObject["id"].asLong, registered.sessionId)
        // A positive server id and no pending local change mean the local copy matches the
        // server's.
        assertTrue(registered.serverId > 0 && !registered.modifiedLocally)

        // the store is closed and opened again: the user is still there, every field as it was
        koin.get<BoxStore>().close()
        MyObjectBox.builder().name("GuestAssistantBox").androidContext(app).build().use { store ->
            val reopened = UserLocalRepository(store.boxFor(User::class.java)).userObservable.blockingFirst()
            // Equality checks every field of the user, and the next lines confirm the offset
            // check-in time and the status round-trip.
            assertEquals(registered, reopened)
            assertEquals(checkIn, reopened.checkInDate)
            assertEquals(UserStatus.Registered, reopened.status)
        }
    }
}
