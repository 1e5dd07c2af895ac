/*
 * A phone-keyboard TextField. For a required field, it is valid only when the trimmed text matches
 * Android's phone-number pattern. Optional fields always pass.
 */
package com.zalletra.forms

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.util.Patterns

@SuppressLint("ViewConstructor")
class PhoneField(context: Context, override val formField: FormField) : TextField(context, formField, InputType.TYPE_CLASS_PHONE) {

    override fun isValid(): Boolean {
        if (formField.required) {
            return Patterns.PHONE.matcher(text.toString().trim()).matches()
        }
        return true
    }

}
