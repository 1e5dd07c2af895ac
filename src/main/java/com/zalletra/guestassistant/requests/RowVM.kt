/*
 * Row models for the requests list, each carrying an itemId based on RowID. RequestRowVM is built
 * from a Request. Its title adds the content name on a second line. Its status text and color come
 * from the uniworld confirmed flag when uniworld is set and otherwise from the state, with color 0
 * when neither exists.
 */
package com.zalletra.guestassistant.requests

import androidx.annotation.ColorInt
import com.zalletra.app.t
import org.threeten.bp.OffsetDateTime

sealed class RowVM(open val itemId: Long) {
    data class SectionRowVM(val title: String, override val itemId: Long): RowVM(itemId)
    object ShortcutsRowVM : RowVM(RowID.SHORTCUTS)
    /**
     * itemId is REQUEST_SUM plus requestId, so request 7 gets 17, which lies above every fixed
     * RowID constant for any positive id.
     */
    data class RequestRowVM(val requestId: Long, val title: String?, val time: OffsetDateTime?, val status: String, @ColorInt val statusColor: Int, val isCanceled: Boolean, val icon: String?, val unreadNoteCount: Int)
        : RowVM(RowID.REQUEST_SUM+requestId) {
        constructor(request: Request) : this(request.id,
                request.content?.name?.let { request.getTranslatedName + "\n" + it } ?: request.getTranslatedName,
                request.createdOn, t(request.uniworld?.let { if (it.confirmed) "confirmed" else "pending" }
                ?: request.state?.label), request.uniworld?.let { uniworld ->
            if (uniworld.confirmed) RequestState.NEW.color
            else RequestState.WORKING.color
        } ?: request.state?.color ?: 0,
                request.state == RequestState.CANCELLED, request.typeIcon, request.unreadNotes ?: 0)
    }
    object NoRequestsRowVM : RowVM(RowID.EMPTY)
    object Offline : RowVM(RowID.OFFLINE)
}
