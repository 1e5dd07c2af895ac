/*
 * File-private function object that creates a fresh BadgeDrawer on each invocation.
 */
package com.zalletra.guestassistant

import com.zalletra.common.BadgeDrawer

private object SingleBadgeDrawerFactory : () -> BadgeDrawer {
    override fun invoke(): BadgeDrawer = BadgeDrawer()
}
