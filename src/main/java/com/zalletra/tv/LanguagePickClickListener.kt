/*
 * Resolves the language Maybe with the lang of the entry at the clicked which index.
 */
package com.zalletra.tv

import android.content.DialogInterface

import io.reactivex.MaybeEmitter

internal class LanguagePickClickListener(private val emitter: MaybeEmitter<String>, private val languages: List<VODLanguage>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        try {
            emitter.onSuccess(languages[which].lang)
        } catch (e: Exception) {
            // An out-of-range index lands here, and tryOnError drops it if the Maybe is already
            // disposed.
            emitter.tryOnError(e)
        }
    }
}
