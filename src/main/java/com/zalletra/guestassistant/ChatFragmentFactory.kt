/*
 * Returns a new ChatFragment each time this zero-argument function is invoked.
 */
package com.zalletra.guestassistant

import com.zalletra.guestassistant.chat.ChatFragment

internal object ChatFragmentFactory : () -> ChatFragment {
    override fun invoke() = ChatFragment()
}
