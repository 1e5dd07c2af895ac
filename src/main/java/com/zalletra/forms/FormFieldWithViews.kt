package com.zalletra.forms

import android.view.ViewGroup

/** Stores a form field with its row and field view. */
data class FormFieldWithViews(val formField: FormField, val row: ViewGroup, val fieldView: FormFieldInterface<out Any>)
