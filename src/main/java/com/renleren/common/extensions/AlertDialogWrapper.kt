/*
 * Holds a created dialog with its text field and result Maybe, and shows the dialog with the soft
 * keyboard raised.
 */
package com.renleren.common.extensions

import android.content.Context
import android.os.Handler
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import io.reactivex.Maybe

data class AlertDialogWrapper(var alertDialog: AlertDialog, var editText: EditText, var maybe: Maybe<String>) {
    fun show() {
        alertDialog.showIfRunning()
        // Focus and keyboard are requested after the delay so the dialog window is up; Handler()
        // binds to the calling thread's Looper.
        Handler().postDelayed({
            editText.requestFocus()
            val imgr: InputMethodManager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }, 100)
    }
}
