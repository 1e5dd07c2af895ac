/*
 * Maps a channel to its id as a Long, throwing when id is null.
 */
package com.zalletra.tv

import com.zalletra.tv.xml.Channel

internal object ChannelIdFunction : Function1<Channel, Long> {
    override fun invoke(channel: Channel) = channel.id!!.toLong()
}
