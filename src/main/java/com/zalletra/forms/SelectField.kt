/*
 * Shows a form field as a drop-down Spinner inside a FrameLayout, with choices from the field's
 * SELECT options. The view is built first, then setup binds the FormField, attaches the adapter
 * and preselects the initial value, so setup must run before any member that reads formField. The
 * observable can replace the adapter's items with a loaded list before it emits the field.
 */
package com.zalletra.forms

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.Spinner

import com.renleren.common.utils.CFArrayAdapter
import com.renleren.common.utils.ImageUtils
import com.zalletra.common.R

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlin.math.roundToInt

@Suppress("unused")
class SelectField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), FormFieldInterface<Any> {
    companion object {
        /**
         * Builds the view and binds the field in one call; code that calls the constructor
         * directly must call setup itself.
         */
        fun create(context: Context, formField: FormField) = SelectField(context).setup(formField)
    }

    override lateinit var formField: FormField
    val spinner: Spinner

    override var errorIsVisible: Boolean = false
        set(value) {
            field = value
            if (value) spinner.setBackgroundColor(0xFFFF0000.toInt()) else spinner.setBackgroundColor(0xFFE7E9ED.toInt())
        }

    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.spinner, this, false) as Spinner
        // A width of -1 fills the parent; the height is 29 scaled by density, e.g. 58 px at
        // density 2.
        addView(view, -1, (29 * ImageUtils.getDensity()).roundToInt())

        spinner = view
        spinner.onItemSelectedListener = null
        this.errorIsVisible = false
    }

    private val type get() = formField.type as FormFieldType.SELECT
    private val optionList get() = type.options
    /**
     * This is lazy because formField is only bound in setup. The options are copied into a mutable
     * list so replaceAll can change the items without touching type.options.
     */
    private val theAdapter by lazy {
        CFArrayAdapter<Any>(context, R.layout.support_simple_spinner_dropdown_item, optionList.toMutableList()).apply {
            setDropDownViewResource(R.layout.cf_spinner_item)
        }
    }

    fun setup(formField: FormField): SelectField {
        this.formField = formField
        spinner.adapter = theAdapter
        // The initial value is compared with each option's toString, so "3" selects an option
        // whose string form is 3; with no match the default selection stays.
        formField.initialValue?.let { v -> optionList.firstOrNull { v == it.toString() }?.let { setValue(it) } }
        return this
    }

    override fun isValid(): Boolean {
        return !formField.required || spinner.selectedItem != null
    }

    // An optional field with nothing selected gives an empty string, as an empty text field does.
    override val result: Any get() = spinner.selectedItem ?: ""

    override val observable: Observable<out FormFieldInterface<Any>>
        get() {
            val loader: Single<out List<Any>>? = type.loader
            if (loader != null) {
                // The field is emitted only after the load succeeds, with the adapter refilled on
                // the main thread.
                return loader
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess { theAdapter.replaceAll(it) }
                        .map { this }
                        .toObservable()
            }

            return Observable.just(this)
        }

    override fun setValue(value: Any) {
        // Looks in the current adapter contents, which may be the loaded list; values not found are
        // ignored.
        (0 until spinner.adapter.count).firstOrNull { spinner.adapter.getItem(it) == value }?.let { spinner.setSelection(it) }
    }
}
