/*
 * Receives Firebase Cloud Messaging callbacks: new registration tokens are pushed to
 * AppObservables.fcmToken, and each incoming message is checked against the last stored message id
 * before its data and send time go to onRemoteMessage.
 */
package com.zalletra.app.fcm

import android.content.SharedPreferences
import com.renleren.common.PrefsHelper
import com.renleren.common.PrefsHelper.StringPref
import com.renleren.common.utils.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zalletra.app.AppObservables
import org.threeten.bp.Instant

class MyFirebaseMessagingService : FirebaseMessagingService(), PrefsHelper {
    override val prefs: SharedPreferences by lazy { getSharedPreferences(packageName, MODE_PRIVATE) }

    /**
     * Held through StringPref over prefs, so only the single most recent id is compared; an older
     * repeat that arrives after a newer message is not skipped.
     */
    private var lastMessageId by StringPref()

    override fun reset() {
        super.reset()
    }

    override fun onNewToken(token: String) = AppObservables.fcmToken.onNext(token)

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val msgId = remoteMessage.messageId
        Log.i(TAG, "Last msgId: $lastMessageId, new msgId:$msgId")
        // Skip a message that was already delivered
        if (msgId != null && lastMessageId == msgId) return
        lastMessageId = msgId
        onRemoteMessage(remoteMessage.data, Instant.ofEpochMilli(remoteMessage.sentTime))
    }

    companion object {
        private val TAG = MyFirebaseMessagingService::class.java.simpleName
    }
}
