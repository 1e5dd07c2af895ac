/*
 * Completes the language Maybe empty on dismissal unless already disposed, so cancelling yields no
 * language.
 */
package com.zalletra.tv

import android.content.DialogInterface

import io.reactivex.MaybeEmitter

internal class LanguagePickDismissListener(private val emitter: MaybeEmitter<String>) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        if (!emitter.isDisposed) emitter.onComplete()
    }
}
