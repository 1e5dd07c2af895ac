/*
 * A TextField whose input type is text with the password variation, with all other behaviour
 * inherited.
 */
package com.zalletra.forms

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType

@SuppressLint("ViewConstructor")
class PasswordField(context: Context, override val formField: FormField) : TextField(context, formField, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
