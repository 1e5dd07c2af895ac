/*
 * Holds the form's fields in list order, along with the submit button text.
 */
package com.zalletra.forms

data class Form(val fields: List<FormField>, val submitLabel: String)
