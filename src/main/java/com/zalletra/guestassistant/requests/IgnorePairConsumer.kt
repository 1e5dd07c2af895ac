/*
 * No-op consumer for a Request paired with its list of Notes.
 */
package com.zalletra.guestassistant.requests

import io.reactivex.functions.Consumer

internal object IgnorePairConsumer : Consumer<Pair<Request, List<Note>>> {
   override fun accept(pair: Pair<Request, List<Note>>) {}
}
