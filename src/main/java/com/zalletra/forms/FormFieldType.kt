/*
 * Lists the kinds of form field as a sealed hierarchy, so a `when` over it can cover every case.
 * Most kinds are stateless singleton objects, while QUANTITY, CHECKBOX and SELECT are classes
 * carrying per-field data, so they are matched with `is`.
 */
package com.zalletra.forms

import io.reactivex.Single

sealed class FormFieldType {
    /**
     * With no arguments the range is 0 to Int.MAX_VALUE, which means non-negative with no
     * practical upper bound.
     */
    class QUANTITY(val min: Int = 0, val max: Int = Int.MAX_VALUE) : FormFieldType()
    object NAME: FormFieldType()
    object TEXT: FormFieldType()
    object PASSWORD: FormFieldType()
    object ROOM_NUMBER: FormFieldType()
    object RESERVATION: FormFieldType()
    object LONG_TEXT: FormFieldType()
    object NUMBER: FormFieldType()
    object CC_EXPIRATION: FormFieldType()
    object PHONE: FormFieldType()
    object EMAIL: FormFieldType()
    object URL: FormFieldType()
    object DATE: FormFieldType()
    object ANY_DATE: FormFieldType()
    object START_DATE: FormFieldType()
    object END_DATE: FormFieldType()
    object TIME: FormFieldType()
    object RATING: FormFieldType()
    object COUNTRY: FormFieldType()
    class CHECKBOX(val params: List<Any>): FormFieldType()
    /**
     * The loader is an optional RxJava Single that emits a list and defaults to null.
     */
    class SELECT(val options: List<Any>, val loader: Single<out List<Any>>? = null): FormFieldType()
}
