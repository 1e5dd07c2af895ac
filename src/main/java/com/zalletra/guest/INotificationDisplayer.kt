/*
 * Contract for showing a notification: the text is required, while the title, icon and tap intent
 * may be null.
 */
package com.zalletra.guest

import android.app.PendingIntent
import android.content.Context

import com.renleren.common.utils.Image

interface INotificationDisplayer {

    fun show(
        context: Context,
        title: String?,
        text: String,
        icon: Image?,
        intent: PendingIntent?
    )
}
