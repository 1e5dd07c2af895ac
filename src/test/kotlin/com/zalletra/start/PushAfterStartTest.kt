/*
 * Delivers a message straight to MyFirebaseMessagingService, which Robolectric builds while no
 * activity is running, and checks the one notification that is posted. The notification's text
 * must be the message's alert. Its content intent must open GuestAssistantActivity on the Requests
 * tab, with the request id taken from contentId. The action arrives as a JSON string inside the
 * message's data map.
 */
package com.zalletra.start

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.zalletra.app.BaseApp
import com.zalletra.app.fcm.MyFirebaseMessagingService
import com.zalletra.guestassistant.GuestAssistantActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** A push wakes the app (BaseApp, no screen open): its notification shows the message and opens the screen its action names. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushAfterStartTest {

    companion object {
        @BeforeClass @JvmStatic
        fun servers() {
            // Uses stubs/data in place; this class only needs the servers up and the base URL set.
            Start.servers(File("stubs/data"))
        }
    }

    @Test
    fun aPushShowsItsNotificationThatOpensTheScreenItsActionNames() {
        val app = RuntimeEnvironment.getApplication()
        // Calls onMessageReceived directly on the created service, so no Firebase delivery is
        // involved.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("app@fcm")
                .setMessageId("m1").setData(mapOf("alert" to "Your taxi is here", "Title" to "Hotel", "action" to """{"screen": "Request", "contentId": 7}""")).build())

        // single() fails if the push posted no notification or more than one.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Your taxi is here", shadowOf(notification).contentText.toString())
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(GuestAssistantActivity::class.java.name, intent.component!!.className)
        assertEquals("Requests", intent.getStringExtra("tab"))
        // contentId 7 must arrive as a long extra; a missing extra reads as the default 0 and
        // fails the check.
        assertEquals(7L, intent.getLongExtra("request_server_id", 0))
    }
}
