/*
 * Defines the high-importance notification channel used for concierge chat messages.
 */
package com.zalletra.app

import androidx.core.app.NotificationManagerCompat

object ChatChannel : Channel("CHAT", "Concierge", "Chat messages", NotificationManagerCompat.IMPORTANCE_HIGH)
