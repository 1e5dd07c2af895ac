package com.zalletra.forms

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.view.Gravity
import android.widget.LinearLayout

/**
 * A [TextField] for multi-line text.
 * @param formField should be the same instance as [FormFieldInterface.formField].
 */
@SuppressLint("ViewConstructor")
class LongTextField(context: Context, formField: FormField) : TextField(context, formField, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE) {

    /**
     * This override re-exposes the constructor argument, so it should be the same instance the
     * superclass receives.
     */
    override val formField = formField

    init {
        // Wrapping the height lets the view grow past minLines as the user types.
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
        minLines = 3
        // Multi-line text starts at the top rather than being vertically centred.
        gravity = Gravity.TOP or Gravity.START
    }
}
