/*
 * Builds and shows app notifications. Companion factories choose the channel and the Intent opened
 * on tap, and some first start a repository refresh without waiting for it. display() passes the
 * built Notification to sendNotification. displayFake() shows it through an INotificationDisplayer
 * and then plays its sound and vibration directly. Unset fields fall back to defaults only when
 * the notification is built, and each Notif creates its PendingIntent once and reuses it. The
 * first use of the companion deletes one old channel and registers the chat and notifications
 * channels.
 */
package com.zalletra.app

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.os.SystemClock
import android.os.Vibrator
import android.provider.Settings
import com.renleren.common.CFApp
import com.renleren.common.extensions.buildNotification
import com.renleren.common.extensions.sendNotification
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.extensions.subscribeLogs
import com.zalletra.R
import com.zalletra.content.ContentDetailActivity
import com.zalletra.content.PlaceIntentBuilder
import com.zalletra.guest.GuestHelper
import com.zalletra.guest.INotificationDisplayer
import com.zalletra.guestassistant.chat.ChatRepository
import com.zalletra.guestassistant.requests.RequestsRepository
import org.koin.standalone.StandAloneContext
import java.util.concurrent.atomic.AtomicInteger

/**
 * Does nothing below API 26 (O). Otherwise it enables lights, vibration and badge, then registers
 * the channel through the NotificationManager from CFApp.storedContext rather than a passed-in
 * context.
 */
fun createNotificationChannel(channel: Channel) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val notificationChannel =
        NotificationChannel(channel.id, channel.name, channel.importance)
    notificationChannel.description = channel.description
    notificationChannel.enableLights(true)
    notificationChannel.enableVibration(true)
    notificationChannel.shouldVibrate()
    notificationChannel.shouldShowLights()
    notificationChannel.setShowBadge(true)
    notificationChannel.sound

    // Register the channel with the system
    val notificationManager: NotificationManager = CFApp.storedContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.createNotificationChannel(notificationChannel)
}

/**
 * Only getNotificationChannel needs API 26, and it is guarded by the runtime check below; on older
 * systems channel stays null.
 */
@SuppressLint("NewApi")
fun Notification.playSoundAndVibration(context: Context = CFApp.storedContext, vibrator: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator) {
    val channel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        context.getSystemService(Context.NOTIFICATION_SERVICE)
            .let { it as NotificationManager }
            .getNotificationChannel(channelId)
    else null

    // Notification values first, then the channel's, then fallbacks
    val vibrationPattern = vibrate ?: channel?.vibrationPattern ?: longArrayOf(0L, 200L, 100L, 200L)
    val sound = this.sound ?: channel?.sound ?: Settings.System.DEFAULT_NOTIFICATION_URI
    val attr = audioAttributes ?: channel?.audioAttributes

    // A repeat index of -1 plays the pattern once instead of looping.
    vibrator.vibrate(vibrationPattern, -1, audioAttributes)

    // getRingtone can return null, so the safe calls then skip playback without failing.
    val playSound = RingtoneManager.getRingtone(context, sound)
    playSound?.audioAttributes = attr
    playSound?.play()
}

/**
 * The private primary constructor takes only the required values; factories go through the
 * secondary constructor, which also fills bitmap, intent and title.
 */
class Notif private constructor(private val context: Context,
                                private var channelId: String,
                                private val message: String) {

    private var title: String? = null

    private var smallIcon: Int? = null

    private var color: Int? = null

    private var pendingIntent: PendingIntent? = null

    private var intent: Intent? = null

    private var bitmap: Bitmap? = null

    /**
     * A null title falls back to the app name, so title is always set after construction. A
     * factory may still replace intent afterwards, but only before the PendingIntent is first
     * created.
     */
    constructor(context: Context,
                channelId: String,
                message: String,
                title: String? = defaultTitle(context),
                bitmap: Bitmap = defaultBitmap(context),
                intent: Intent = defaultIntent(context, message)) : this(context, channelId, message) {
        this.bitmap = bitmap
        this.intent = intent
        this.title = title ?: defaultTitle(context)
    }

    fun display() {
        context.sendNotification(createNotification())
    }

    /**
     * The Notification is built here only so its sound, vibration and channel settings can be
     * replayed by playSoundAndVibration. The visible part is drawn by the INotificationDisplayer,
     * using the same cached PendingIntent.
     */
    fun displayFake() {
        val notification = createNotification()
        StandAloneContext.getKoin().koinContext.get<INotificationDisplayer>()
                .show(context, title, message, null, getOrCreatePendingIntent())
        notification.playSoundAndVibration(context)
    }

    /**
     * Any field still null is resolved here: title to the app name, icon to the launcher icon,
     * color to 0, bitmap to the launcher icon.
     */
    private fun createNotification(): Notification {
        return context.buildNotification(
                message,
                title ?: defaultTitle(context),
                smallIcon ?: defaultSmallIcon(),
                color ?: defaultColor(),
                0,
                bitmap ?: defaultBitmap(context),
                getOrCreatePendingIntent(),
                channelId
        )
    }

    private fun defaultColor(): Int {
        return 0
    }

    /**
     * The first call creates and caches the PendingIntent and then clears intent. Later calls
     * return the cached one, so changing intent after display() or displayFake() has no effect.
     */
    private fun getOrCreatePendingIntent(): PendingIntent {
        val PV = pendingIntent
        if (PV != null) return PV

        // Each PendingIntent gets its own request code, so notifications never share one and each
        // keeps its own extras.
        val requestCode = requestCodes.incrementAndGet()
        // If no intent was set, for example when a route lookup returned null, this falls back to
        // the SplashScreen intent carrying the message.
        val pendingIntent = PendingIntent.getActivity(context, requestCode, intent ?: defaultIntent(context, message), 0)
        this.pendingIntent = pendingIntent
        this.intent = null
        return pendingIntent
    }

    companion object {
        private val TAG = Notif::class.java.simpleName

        /**
         * Seeded from uptime in milliseconds, truncated to Int, and shared by every Notif through
         * the companion.
         */
        private val requestCodes = AtomicInteger(SystemClock.uptimeMillis().toInt())

        /**
         * Runs the first time the companion is used, so the channels exist before any factory
         * builds a notification. Any exception from deleting the old "BACKGROUNDSERVICE" channel
         * is swallowed so that channel creation still runs.
         */
        init {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    (CFApp.storedContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).deleteNotificationChannel("BACKGROUNDSERVICE")
                } catch (e: Exception) {
                }
                createNotificationChannel(ChatChannel)
                createNotificationChannel(NotificationsChannel)
            }
        }


        // May be null if the resource can't be decoded
        private fun defaultBitmap(context: Context) =
                BitmapFactory.decodeResource(context.resources, defaultLargeIconRes())

        /**
         * Opens SplashScreen with the message under the "txt" extra. NEW_TASK is needed to start
         * an activity from a non-activity context such as a service, and CLEAR_TOP clears
         * activities stacked above an existing SplashScreen.
         */
        private fun defaultIntent(context: Context, message: String?): Intent {
            return Intent(context, SplashScreen::class.java).apply {
                if (message != null) putExtra("txt", message)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        private fun defaultLargeIconRes(): Int {
            return R.mipmap.launcher_icon
        }

        private fun defaultSmallIcon(): Int {
            return R.mipmap.launcher_icon
        }

        fun defaultTitle(context: Context): String {
            return context.getString(R.string.app_name)
        }

        /**
         * Uses the notifications channel and default intent; a null title becomes the app name.
         */
        fun defaultNotif(context: Context, message: String, title: String?): Notif {
            return Notif(context, NotificationsChannel.id, message, title)
        }

        /**
         * Starts fetching the latest requests only for logging and does not wait for the result.
         * Tapping opens the specific request route, or the request list if that route has no
         * intent. requireNotNull throws IllegalArgumentException when neither resolves.
         */
        fun requestNotesNotif(context: Context,
                              message: String,
                              title: String?,
                              requestServerId: Long): Notif {
            StandAloneContext.getKoin().koinContext.get<RequestsRepository>().fetchLatest()
                    .subscribeLogs(TAG, "requestNotesNotif: Refresh Requests")

            return Notif(context,
                    NotificationsChannel.id,
                    message,
                    title ?: Notif.defaultTitle(context),
                    intent = requireNotNull(AppRouteResolver.asIntent(BasicRouting.GuestAssistantRequest(requestServerId), context)
                            ?: AppRouteResolver.asIntent(BasicRouting.GuestAssistantRequests, context)))
        }

        /**
         * Same routing as requestNotesNotif, but it refreshes only the request with this server
         * id.
         */
        fun requestNotif(context: Context,
                         message: String,
                         title: String?,
                         requestServerId: Long): Notif {

            StandAloneContext.getKoin().koinContext.get<RequestsRepository>().refreshRequestByServerId(requestServerId)
                    .subscribeLogs(TAG, "requestNotif: Refresh Request $requestServerId")

            return Notif(context,
                    NotificationsChannel.id,
                    message,
                    title ?: Notif.defaultTitle(context),
                    intent = requireNotNull(AppRouteResolver.asIntent(BasicRouting.GuestAssistantRequest(requestServerId), context)
                            ?: AppRouteResolver.asIntent(BasicRouting.GuestAssistantRequests, context)))
        }

        /**
         * Starts a chat refresh and returns null whenever repository.highPriorityRefresh is true,
         * so callers must handle a missing notification. The flag is read immediately after the
         * refresh is started.
         */
        fun conciergeNotif(context: Context, message: String, title: String?): Notif? {
            val repository = StandAloneContext.getKoin().koinContext.get<ChatRepository>()
            repository.refresh().subscribeErrors("ConciergeNotif", "Refresh Chat")

            if (repository.highPriorityRefresh) {
                return null
            }

            val notif = Notif(context, ChatChannel.id, message, title)
            // If sync can be skipped, the chat route is opened directly; otherwise SplashScreen is
            // opened with "open" set to "chat". A null route falls back to the default intent
            // later.
            notif.intent = if (GuestHelper.get().canSkipSync())
                AppRouteResolver.asIntent(BasicRouting.GuestAssistant, context)
            else
                Intent(context, SplashScreen::class.java).apply { putExtra("open", "chat") }
            return notif
        }

        /**
         * pointId is narrowed with toInt(), so ids beyond the Int range wrap; placeNotif and
         * collectionNotif narrow their ids the same way.
         */
        fun eventNotif(context: Context, message: String, title: String?, pointId: Long): Notif {
            val notif = Notif(context, NotificationsChannel.id, message, title)
            notif.intent = PlaceIntentBuilder(context, ContentDetailActivity::class.java).eventId(pointId.toInt()).build()
            return notif
        }

        fun placeNotif(context: Context, message: String, title: String?, pointId: Long): Notif {
            val notif = Notif(context, NotificationsChannel.id, message, title)
            notif.intent = PlaceIntentBuilder(context, ContentDetailActivity::class.java).pointId(pointId.toInt()).build()
            return notif
        }

        fun collectionNotif(context: Context, message: String, title: String?, collectionId: Long): Notif {
            val notif = Notif(context, NotificationsChannel.id, message, title)
            notif.intent = PlaceIntentBuilder(context, ContentDetailActivity::class.java).collection(collectionId.toInt()).build()
            return notif
        }

    }


}
