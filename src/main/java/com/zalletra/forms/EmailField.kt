/*
 * A TextField set up for email input. For required fields only, the trimmed text must match
 * Android's EMAIL_ADDRESS pattern.
 */
package com.zalletra.forms

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.util.Patterns

@SuppressLint("ViewConstructor")
class EmailField(context: Context, override val formField: FormField) :
    TextField(context, formField, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {

    override fun isValid(): Boolean {
        return when {
            // Optional fields are valid even when their text is malformed.
            formField.required && !Patterns.EMAIL_ADDRESS.matcher(text.toString().trim()).matches() -> false
            else -> true
        }
    }

}
