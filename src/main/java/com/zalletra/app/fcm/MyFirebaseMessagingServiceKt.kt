/*
 * Handles message data: an action of "status" calls SendData.sendData(), yet the data still goes
 * to the standard notification, and it is logged as unhandled only if that declines.
 */
@file:JvmName("MyFirebaseMessagingServiceKt")

package com.zalletra.app.fcm

import android.content.Context
import com.renleren.common.utils.Log
import com.zalletra.app.StandardZalleTraNotification
import com.zalletra.settings.SendData
import org.threeten.bp.Instant

fun Context.onRemoteMessage(data: Map<String, String>, sentTime: Instant) {
    if(data["action"] == "status") SendData.sendData()

    if (StandardZalleTraNotification.tryDisplayStandardNotif(this, data, sentTime)) return

    Log.i("onRemoteMessage", "Message not handled.")
}
