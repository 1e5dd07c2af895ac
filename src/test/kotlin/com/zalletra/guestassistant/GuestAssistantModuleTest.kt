/*
 * Checks the Koin wiring of the guest assistant module under GuestAssistantTestApp. Each single
 * definition resolves to one shared instance, initGuestAssistantModule registers the notifications
 * route, and a stored User reaches AppObservables.user. The second test fills the ObjectBox store
 * and the notifications repository. It then checks that guestAssistantClearAllUserRelatedStuff
 * empties them and leaves a new user in place.
 */
package com.zalletra.guestassistant

import com.zalletra.app.AppObservables
import com.zalletra.app.AppRouteResolver
import com.zalletra.app.BasicRouting
import com.zalletra.app.UserStatus
import com.zalletra.guestassistant.chat.ChatMessage
import com.zalletra.guestassistant.chat.ChatRepository
import com.zalletra.guestassistant.notifications.NotificationsRepository
import com.zalletra.guestassistant.notifications.PushTokenRepository
import com.zalletra.guestassistant.notifications.VisibleNotification
import com.zalletra.guestassistant.requests.Request
import com.zalletra.guestassistant.requests.RequestsRepository
import com.zalletra.guestassistant.user.User
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.guestuapi.ChatApiInterface
import com.zalletra.guestuapi.NiceRequestsApi
import io.objectbox.BoxStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = GuestAssistantTestApp::class)
class GuestAssistantModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The Koin context started by the test application; both tests resolve from it.
     */
    private val koin = StandAloneContext.getKoin().koinContext

    @Test
    fun resolvesEachSingleOnceAndWiresTheRoutesAndTheUser() {
        val singles = listOf({ koin.get<BoxStore>() }, { koin.get<UserRepositoryInterface>() }, { koin.get<RequestsRepository>() },
                { koin.get<ChatRepository>() }, { koin.get<NotificationsRepository>() }, { koin.get<PushTokenRepository>() },
                { koin.get<ChatApiInterface>() }, { koin.get<NiceRequestsApi>() })
        // Each lambda is called twice; getting the same instance both times shows the definition
        // is a single.
        singles.forEach { assertSame(it(), it()) }

        // Registers the module's routes, which asIntent needs to resolve the notifications route.
        initGuestAssistantModule()
        val intent = AppRouteResolver.asIntent(BasicRouting.GuestAssistantNotifications, app)!!
        assertEquals(GuestAssistantActivity::class.java.name, intent.component!!.className)
        // The route selects the tab through the "tab" extra.
        assertEquals("Notifications", intent.getStringExtra("tab"))
        koin.get<BoxStore>().boxFor(User::class.java).put(User(name = "Ana", serverId = 5, appId = 1, entityId = 1))
        // Earlier emissions with no name are skipped, and the timeout makes the wait fail after 10
        // seconds instead of hanging.
        assertEquals("Ana", AppObservables.user.filter { it.name != null }.timeout(10, TimeUnit.SECONDS).blockingFirst().name)
    }

    @Test
    fun clearingTheUsersDataEmptiesChatRequestsAndNotificationsAndReplacesTheUser() {
        val store = koin.get<BoxStore>()
        store.boxFor(User::class.java).put(User(name = "Ana", serverId = 5, appId = 1, entityId = 1))
        store.boxFor(ChatMessage::class.java).put(ChatMessage(message = "Hello"))
        store.boxFor(Request::class.java).put(Request(serverId = 1, typeId = 3))
        // Notifications are stored through the repository, not put straight into a box.
        koin.get<NotificationsRepository>().put(VisibleNotification(message = "Welcome", title = null))

        // blockingAwait holds the test until every clear has completed.
        guestAssistantClearAllUserRelatedStuff().blockingAwait()

        listOf(ChatMessage::class.java, Request::class.java, VisibleNotification::class.java).forEach { assertEquals(0L, store.boxFor(it).count()) }
        // The user read at id 1 after the clear is a replacement, with status NoData and a new
        // non-null code.
        val user = store.boxFor(User::class.java)[1]
        assertEquals(UserStatus.NoData, user.status)
        assertNotEquals(null, user.code)
    }
}
