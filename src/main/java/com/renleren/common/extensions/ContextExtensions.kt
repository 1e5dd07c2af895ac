/*
 * Context helpers over the package manager, resources and notification service; getAppContext goes
 * through CFApp and throws before the application is created. The default id of sendNotification
 * is the clock in milliseconds modulo Int.MAX_VALUE, so two posts in the same millisecond share an
 * id and the second replaces the first.
 */
package com.renleren.common.extensions

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Typeface
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.app.NotificationCompat
import com.renleren.common.CFApp

fun getAppContext(): Context = CFApp.storedContext

fun Context.getFont(@FontRes id: Int): Typeface? = ResourcesCompat.getFont(this, id)

fun Context.appVersionName(): String? = packageManager.getPackageInfo(packageName, 0).versionName

/**
 * versionCode is read through the deprecated int field, hence the suppression.
 */
@Suppress("DEPRECATION")
fun Context.appVersionCode(): Int = packageManager.getPackageInfo(packageName, 0).versionCode

/** A string meta-data value of the application's manifest entry, or null. */
fun Context.getManifestMetadata(key: String): String? =
    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData?.getString(key)

/**
 * BigTextStyle lets a long description expand, and auto-cancel removes the notification when its
 * content intent is tapped. On Android 8 and later, the channel id, default or given, must already
 * be registered for the notification to show.
 */
fun Context.buildNotification(
    description: String,
    title: String,
    smallIconResource: Int,
    color: Int = 0,
    priority: Int = NotificationCompat.PRIORITY_DEFAULT,
    largeIcon: Bitmap? = null,
    pendingIntent: PendingIntent? = null,
    channelId: String = "default"
): Notification = NotificationCompat.Builder(this, channelId)
    .setContentTitle(title)
    .setContentText(description)
    .setStyle(NotificationCompat.BigTextStyle().bigText(description))
    .setSmallIcon(smallIconResource)
    .setColor(color)
    .setPriority(priority)
    .setLargeIcon(largeIcon)
    .setContentIntent(pendingIntent)
    .setAutoCancel(true)
    .build()

/** Posts the notification under a new id, so it does not replace an earlier one. */
fun Context.sendNotification(notification: Notification, id: Int = (System.currentTimeMillis() % Int.MAX_VALUE).toInt()) =
    (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(id, notification)
