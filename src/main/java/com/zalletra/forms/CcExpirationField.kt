/*
 * A TextField locked to numeric input. It passes its FormField straight to TextField and adds no
 * behaviour of its own.
 */
package com.zalletra.forms

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType

@SuppressLint("ViewConstructor")
class CcExpirationField(context: Context, override val formField: FormField):
    TextField(context, formField, InputType.TYPE_CLASS_NUMBER)
