/*
 * Dialog click handler: it calls GuestHelper.startGuestAdminActivity, then reruns the server check
 * with alerts and settles source with that check's outcome.
 */
package com.zalletra.util

import android.content.Context
import android.content.DialogInterface
import bolts.TaskCompletionSource
import com.renleren.common.utils.TaskUtils
import com.zalletra.guest.GuestHelper

private class GuestAdminClickListener(private val context: Context,
                                      private val important: Boolean,
                                      private val source: TaskCompletionSource<Void?>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        GuestHelper.get().startGuestAdminActivity(context)
        // A failing rerun opens another alert whose task is chained in, so source settles only
        // when a later check passes, the user cancels, or a step faults.
        TaskUtils.feedTaskToSource(NetworkUtils.checkServerAccessibleWithUserAlerts(context, important), source)
    }

}
