package com.zalletra.forms

import io.reactivex.Observable

interface FormFieldInterface<T> {
    val formField: FormField
    fun getResult(): T
    fun isValid(): Boolean
    fun setValue(value: Any)
    fun setErrorIsVisible(value: Boolean)
    /**
     * Fields emit themselves so listeners can recheck validity and results.
     */
    val observable: Observable<out FormFieldInterface<T>>
    fun getErrorIsVisible(): Boolean
}
