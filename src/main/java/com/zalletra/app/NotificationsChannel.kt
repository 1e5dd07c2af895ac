/*
 * Default-importance channel with id "NOTIFS", used by most Notif factories.
 */
package com.zalletra.app

import androidx.core.app.NotificationManagerCompat

object NotificationsChannel : Channel(
    id = "NOTIFS",
    name = "Notifications",
    description = "Notifications",
    importance = NotificationManagerCompat.IMPORTANCE_DEFAULT,
)
