package com.zalletra.app

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import android.os.Vibrator
import android.provider.Settings

import com.renleren.common.CFApp

/**
 * Does nothing below API 26, where notification channels do not exist.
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
    // These three calls only read values and discard them; they change nothing on the channel.
    notificationChannel.sound

    // Register the channel with the system
    val notificationManager: NotificationManager = CFApp.storedContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.createNotificationChannel(notificationChannel)
}

/**
 * Channel lookups are guarded by the SDK check below, so the lint warning is suppressed.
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

    // A repeat index of -1 plays the pattern once; the notification's own audio attributes are
    // passed here, which may be null.
    vibrator.vibrate(vibrationPattern, -1, audioAttributes)

    val playSound = RingtoneManager.getRingtone(context, sound)
    // getRingtone can return null for an unplayable URI, so both calls are null-safe and sound is
    // skipped silently.
    playSound?.audioAttributes = attr
    playSound?.play()
}
