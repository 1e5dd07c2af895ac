/*
 * An error consumer that shows an OK alert on the given TvActivity. The error type picks between
 * two alert paths.
 */
package com.zalletra.tv

import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.common.buildOkAlert
import com.zalletra.common.toSimpleAlertStr

import io.reactivex.functions.Consumer

class OnCreateErrorAlert<T>(private val activity: TvActivity) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        // A room with no TVs gets its own alert. Its callback opens room selection in demo mode
        // and otherwise finishes the activity.
        if (e is TVRepository.NoTvsInRoom) {
            activity.buildOkAlert("Room does not have any TV's", null, {
                if (AppObservables.isDemo()) {
                    activity.showChangeRoomDialog()
                } else {
                    activity.finish()
                }
            }).show()
        } else {
            activity.buildOkAlert(
                t("Label_wdaa_error_occurred_try_later"),
                if (AppObservables.build.isDebug || AppObservables.isDemo())
                    "${e.toSimpleAlertStr()}\n\n[$e]"
                else
                    e.toSimpleAlertStr())
                .setOnDismissListener { activity.finish() }
                .show()
        }
    }
}
