/*
 * Reports every error, whatever its type, as the room having no TVs, in an OK alert whose callback
 * calls showChangeRoomDialog.
 */
package com.zalletra.tv

import com.zalletra.common.buildOkAlert
import io.reactivex.functions.Consumer

class NoTvsErrorConsumer<T>(private val activity: TvActivity) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        activity.buildOkAlert("Room does not have any TV's") { activity.showChangeRoomDialog() }.show()
    }
}
