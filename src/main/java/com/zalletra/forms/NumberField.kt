/*
 * A TextField whose keyboard input type is the number class, with all other behaviour inherited.
 */
package com.zalletra.forms

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType

@SuppressLint("ViewConstructor")
class NumberField(context: Context, override val formField: FormField) : TextField(context, formField, InputType.TYPE_CLASS_NUMBER)
