/*
 * Combines an AlertDialog and the repository's hasRequirements stream into one Maybe.
 */
package com.zalletra.checkinnonius

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.zalletra.app.t
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * Asks the guest to join the hotel's Wi-Fi: emits once the check-in requirements are met, and
 * completes empty when the guest cancels.
 */
object CheckNoniusRequirementsDialog : KoinComponent {

    /**
     * Subscribe on the main thread, since the dialog is built and shown inside create; the icon is
     * set only when one is given. Cancel or back completes with no value, and the first true from
     * hasRequirements dismisses the dialog and emits.
     */
    fun obs(activity: FragmentActivity, icon: Int?, iconUrl: String?, title: String): Maybe<Unit> = Maybe.create { emitter ->
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .apply { icon?.let { setIcon(it) } }
            .setMessage(t("checkin_requirements_wifi"))
            .setNegativeButton(t("Label_wdaa_cancel")) { _, _ -> emitter.onComplete() }
            .setOnCancelListener { emitter.onComplete() }
            .show()
        val requirements = get<CheckinNoniusRepositoryInterface>().hasRequirements
            .filter { it }
            .firstElement()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ dialog.dismiss(); emitter.onSuccess(Unit) }, emitter::onError)
        // Disposing the Maybe, which includes its end, drops the requirements subscription and
        // dismisses the dialog.
        emitter.setCancellable { requirements.dispose(); dialog.dismiss() }
    }
}
