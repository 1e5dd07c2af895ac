/*
 * Completes the confirmation Maybe empty when the dialog is dismissed unless it is already
 * disposed, so dismissing yields no result.
 */
package com.zalletra.tv

import android.content.DialogInterface

import io.reactivex.MaybeEmitter

internal class ConfirmBuyDismissListener(private val message: String?, private val emitter: MaybeEmitter<Unit>) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        if (!emitter.isDisposed) emitter.onComplete()
    }
}
