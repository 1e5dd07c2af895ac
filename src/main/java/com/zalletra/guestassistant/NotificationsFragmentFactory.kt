/*
 * Returns a new NotificationsFragment each time this zero-argument function is invoked.
 */
package com.zalletra.guestassistant

import com.zalletra.guestassistant.notifications.NotificationsFragment

internal object NotificationsFragmentFactory : () -> NotificationsFragment {
    override fun invoke() = NotificationsFragment()
}
