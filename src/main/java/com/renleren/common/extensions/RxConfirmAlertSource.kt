package com.renleren.common.extensions

import android.app.AlertDialog
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Shows the dialog on subscribe: emits true on the positive button and false on the negative one
 * or when the dialog is cancelled; disposing dismisses the dialog.
 */
class RxConfirmAlertSource(
        private val builder: AlertDialog.Builder,
        private val positiveText: String,
        private val negativeText: String?
) : SingleOnSubscribe<Boolean> {
    override fun subscribe(emitter: SingleEmitter<Boolean>) {
        builder.setPositiveButton(positiveText) { _, _ -> emitter.onSuccess(true) }
        if (negativeText != null) builder.setNegativeButton(negativeText) { _, _ -> emitter.onSuccess(false) }
        builder.setOnCancelListener { emitter.onSuccess(false) }
        val dialog = builder.show()
        emitter.setCancellable { dialog.dismiss() }
    }
}
