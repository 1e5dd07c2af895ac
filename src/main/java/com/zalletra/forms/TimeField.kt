/*
 * Shows a time in a text field that can't be typed into; a tap opens a picker that starts from the
 * current text, and the chosen time replaces it.
 */
package com.zalletra.forms

import android.annotation.SuppressLint
import android.content.Context
import com.renleren.common.extensions.subscribeErrors

/**
 * A time of day picked with [MyTimePickerDialog] on a tap; the text holds it as "H:mm".
 */
@SuppressLint("ViewConstructor")
class TimeField(context: Context, override val formField: FormField) : TextField(context, formField) {

    init {
        // Not focusable, so a tap opens the picker instead of the keyboard.
        isFocusable = false
        setOnClickListener {
            // The current text is passed as the picker's start; before any pick it is empty.
            MyTimePickerDialog(context).show(text.toString())
                .doOnNext {
                    setText(it)
                    // Validity is checked again on each pick, so the error shows or clears at
                    // once.
                    errorIsVisible = !isValid()
                }
                .subscribeErrors(TAG, "pick")
        }
    }

    companion object {
        private val TAG = TimeField::class.java.simpleName
    }
}
