/*
 * The contract each form input implements: its descriptor, value, validation, error display and
 * change stream.
 */
package com.zalletra.forms

import io.reactivex.Observable

interface FormFieldInterface<T> {
    val formField: FormField
    val result: T
    fun isValid(): Boolean
    fun setValue(value: Any)
    var errorIsVisible: Boolean
    val observable: Observable<out FormFieldInterface<T>>
}
