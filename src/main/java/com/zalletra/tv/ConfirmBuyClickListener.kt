/*
 * Resolves the confirmation Maybe with Unit on any dialog button click, ignoring which button.
 */
package com.zalletra.tv

import android.content.DialogInterface

import io.reactivex.MaybeEmitter

internal class ConfirmBuyClickListener(private val message: String?, private val emitter: MaybeEmitter<Unit>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) { emitter.onSuccess(Unit) }
}
