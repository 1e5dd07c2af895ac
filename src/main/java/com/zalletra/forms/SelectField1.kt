/*
 * Binds a SELECT form field to a Spinner that the caller supplies, or that is inflated without a
 * parent so the caller must add it to a layout. The type, options and adapter are fixed at
 * construction and there is no loading step, so the observable emits the field at once.
 */
package com.zalletra.forms

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.Spinner

import com.renleren.common.utils.CFArrayAdapter
import com.zalletra.common.R

import io.reactivex.Observable

@SuppressLint("ViewConstructor")
class SelectField1(val spinner: Spinner, override val formField: FormField) : FormFieldInterface<Any> {
    constructor(context: Context, formField: FormField) : this(LayoutInflater.from(context).inflate(R.layout.spinner, null) as Spinner, formField)

    override var errorIsVisible: Boolean = false
        set(value) {
            field = value
            if (value) spinner.setBackgroundColor(0xFFFF0000.toInt()) else spinner.setBackgroundColor(0xFFFFFFFF.toInt())
        }

    private val context: Context get() = spinner.context

    private val type = formField.type as FormFieldType.SELECT
    private val optionList = type.options
    private val theAdapter =
        CFArrayAdapter<Any>(context, R.layout.support_simple_spinner_dropdown_item, optionList).apply {
            setDropDownViewResource(R.layout.cf_spinner_item)
        }

    init {
        spinner.adapter = theAdapter
        spinner.onItemSelectedListener = null
        this.errorIsVisible = false
    }

    override fun isValid(): Boolean {
        return !formField.required || spinner.selectedItem != null
    }

    override val result: Any get() = spinner.selectedItem

    override val observable: Observable<out FormFieldInterface<Any>> get() = Observable.just(this)

    override fun setValue(value: Any) {
        // The options are also the adapter's items in the same order, so an index in optionList is
        // a spinner position; -1 means not found and is ignored.
        optionList.indexOf(value).also { if (it >= 0) spinner.setSelection(it) }
    }
}
