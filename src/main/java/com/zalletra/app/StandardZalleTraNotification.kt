/*
 * Turns a push payload map into a displayable Notif: the "alert" entry is required, "Title" is
 * optional and "action" may hold JSON that Gson parses into a NotificationAction. The action's
 * screen and contentId choose which Notif factory builds the result, and the default notification
 * is the fallback for absent, malformed or unmatched actions. Most paths also store the
 * VisibleNotification in a repository that is resolved from Koin on first use, so Koin must be
 * started before then.
 */
package com.zalletra.app

import android.content.Context
import com.renleren.common.utils.Log
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.zalletra.guestassistant.notifications.NotificationsRepository
import com.zalletra.guestassistant.notifications.VisibleNotification
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import org.threeten.bp.Instant
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId

/**
 * ```json
 * {
 *   "data": {
 *     "alert": "...",
 *     "Title": "...",
 *     "action": "{...}"
 *   }
 * }
 * ```
 */
object StandardZalleTraNotification {

    private val TAG = StandardZalleTraNotification::class.java.simpleName

    /**
     * Resolved lazily, so the Koin lookup happens on the first put rather than when the object
     * loads.
     */
    private val notifsRepo: NotificationsRepository by lazy {
        StandAloneContext.getKoin().koinContext.instanceRegistry.resolve<NotificationsRepository>(
            InstanceRequest("", NotificationsRepository::class, null, emptyParameterDefinition())
        )
    }

    /**
     * Returns true after displaying when a notification could be built, and false when nothing was
     * built, such as for a payload without "alert".
     */
    fun tryDisplayStandardNotif(context: Context, data: Map<String, String>, sentTime: Instant): Boolean {
        val notif = getNotif(context, data, sentTime)
        if (notif != null) {
            notif.display()
            return true
        }
        return false
    }

    private fun getNotif(context: Context, data: Map<String, String>, sentTime: Instant): Notif? {
        // The send instant is shown in the device's current default time zone.
        val time = OffsetDateTime.ofInstant(sentTime, ZoneId.systemDefault())

        val alert = data["alert"] ?: return null
        val title = data["Title"]

        val notification = VisibleNotification(message = alert, title = title, action = data["action"], time = time)

        // Action may add screen/content-id.

        val message = notification.message.replace("\n", " ", false)
        val actionString: String? = notification.action
        val notifTitle: String? = notification.title

        if (actionString == null) {
            notifsRepo.put(notification)
            return Notif.defaultNotif(context, message, notifTitle)
        }

        // Gson returns null for empty input, so that case is thrown into the same fallback as
        // malformed JSON.
        val action: NotificationAction = try {
            Gson().fromJson(actionString, NotificationAction::class.java)
                ?: throw JsonSyntaxException("Empty action")
        } catch (e: JsonSyntaxException) {
            Log.w(TAG, "Failed to parse json of $actionString", e)
            notifsRepo.put(notification)
            return Notif.defaultNotif(context, message, notifTitle)
        }

        val id = action.contentId

        // Concierge, and RequestState or Request with a contentId, skip the repository. For
        // example, screen "Point" with a contentId stores the notification and builds a place
        // notif, while "Point" without an id stores it and falls back to the default. The trailing
        // elvis applies to the whole if chain.
        return if (action.screen == "Concierge") {
            Notif.conciergeNotif(context = context, message = message, title = notifTitle)
        } else if (action.screen == "RequestState" && id != null) {
            Notif.requestNotesNotif(context = context, message = message, title = notifTitle, requestServerId = id)
        } else if (action.screen == "Request" && id != null) {
            Notif.requestNotif(context = context, message = message, title = notifTitle, requestServerId = id)
        } else {
            notifsRepo.put(notification)
            if (id != null) {
                if (action.screen == "Point") {
                    Notif.placeNotif(context = context, message = message, title = notifTitle, pointId = id)
                } else if (action.screen == "Event") {
                    Notif.eventNotif(context = context, message = message, title = notifTitle, pointId = id)
                } else if (action.screen == "Collection") {
                    Notif.collectionNotif(context = context, message = message, title = notifTitle, collectionId = id)
                } else null
            } else null
        } ?: Notif.defaultNotif(context, message, notifTitle)
    }
}
