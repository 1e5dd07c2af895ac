/*
 * Names the three tabs: chat, requests and notifications.
 */
package com.zalletra.guestassistant

enum class TabType { Chat, Requests, Notifications }
