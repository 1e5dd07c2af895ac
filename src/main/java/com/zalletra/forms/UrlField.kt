/*
 * A TextField whose input type is set for URIs; all other behavior is inherited.
 */
package com.zalletra.forms

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType

@SuppressLint("ViewConstructor")
class UrlField(context: Context, override val formField: FormField) : TextField(context, formField, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI)
