/*
 * Covers two notification repositories against the test app's server and store.
 * PushTokenRepository registers a token with the server and keeps it in ObjectBox. Registering a
 * new token replaces the old one both on the server and in the box. NotificationsRepository stores
 * received notifications, emits them newest first and counts them unread until markAllAsRead.
 */
package com.zalletra.guestassistant.notifications

import com.zalletra.guestassistant.GuestAssistantTestApp
import org.junit.Assert.assertEquals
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
class NotificationsTest {
    private val app = RuntimeEnvironment.getApplication() as GuestAssistantTestApp
    private val koin = StandAloneContext.getKoin().koinContext

    @Test
    fun registersThePushTokenAndReplacesItWhenItChanges() {
        val repository = koin.get<PushTokenRepository>()

        // The token, app id, accommodation id and user id end up as strings in the user store's
        // "registertoken" list, and single requires exactly one entry.
        val first = repository.registerToken(PushToken("token-1", 1, 1, 5)).blockingGet()
        val registered = app.server.user().stored("registertoken").single()
        assertEquals(listOf("token-1", "1", "1", "5"), listOf("token", "applicationId", "accommodationId", "userId").map { registered[it].asString })
        // The server's tokenid is copied into the returned token's serverId.
        assertEquals(registered["tokenid"].asString, first.serverId)
        // The token is kept under ObjectBox id 1.
        assertEquals(first, repository.box[1])

        // a new token: the old one is removed from the server first
        val second = repository.registerToken(PushToken("token-2", 1, 1, 5)).blockingGet()
        assertEquals(listOf("token-2"), app.server.user().stored("registertoken").map { it["token"].asString })
        assertEquals(second, repository.box[1])
    }

    @Test
    fun keepsTheNotificationsReceivedNewestFirstUntilRead() {
        val repository = koin.get<NotificationsRepository>()
        val now = OffsetDateTime.now()

        // Put oldest first, one hour before now, so the order asserted below comes from the times,
        // not from insertion.
        repository.put(VisibleNotification(message = "Your room is ready", title = "Room", time = now.minusHours(1)))
        repository.put(VisibleNotification(message = "Spa opens at 10", title = null, time = now))
        assertEquals(listOf("Spa opens at 10", "Your room is ready"),
                repository.observable.filter { it.size == 2 }.timeout(10, TimeUnit.SECONDS).blockingFirst().map { it.message })
        // Both notifications count as unread until marked.
        assertEquals(2L, repository.unreadCount().blockingFirst())

        repository.markAllAsRead().blockingAwait()
        // The count may still emit 2 right after marking, so the test waits for the first 0.
        assertEquals(0L, repository.unreadCount().filter { it == 0L }.timeout(10, TimeUnit.SECONDS).blockingFirst())
    }
}
