/*
 * An autocomplete text box for choosing a country inside a form, styled and sized in code as a
 * weighted child of a horizontal LinearLayout. A CountryAdapterHelper is set up on the view, and
 * its selectedCountry is what makes the field valid, while result returns only the trimmed typed
 * text. The observable merges selection events, which emit this field, with typing events, which
 * reset chosenCountry to Country.NONE and refresh the error icon without emitting anything.
 */
package com.zalletra.forms

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import com.renleren.common.utils.ImageUtils
import com.zalletra.Country
import com.zalletra.common.R
import com.zalletra.ui.CountryAdapterHelper
import com.jakewharton.rxbinding3.view.focusChanges
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.Observable
import kotlin.math.roundToInt

@SuppressLint("ViewConstructor")
class CountryField(
    context: Context,
    override val formField: FormField,
    inputType: Int = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
    initialValue: String? = formField.initialValue,
    hint: String? = formField.hint,
) : AutoCompleteTextView(context), FormFieldInterface<String> {

    val helper = CountryAdapterHelper()

    init {
        this.inputType = inputType
        this.hint = hint
        setText(initialValue)

        this.setTextColor(Color.BLACK)
        this.setBackgroundColor(0xFFE7E9ED.toInt())
        this.typeface = ResourcesCompat.getFont(getContext(), R.font.opensansregular)
        this.gravity = Gravity.CENTER_VERTICAL
        val vPadding = (5 * ImageUtils.getDensity()).roundToInt()
        val hPadding = (10f * ImageUtils.getDensity()).roundToInt()
        setPadding(hPadding, vPadding, hPadding, vPadding)
        this.setTextSize(14f)
        filters = arrayOf(InputFilter.LengthFilter(256))

        // Width 0 with weight 1 lets the field fill the rest of the row. Height is 35 dp in
        // pixels, so a density of 2 gives 70 px.
        val lp = LinearLayout.LayoutParams(0, (35 * ImageUtils.getDensity()).roundToInt(), 1f)
        // marginStart is used above API 16, and leftMargin is used on older versions.
        if (Build.VERSION.SDK_INT > 16) {
            lp.marginStart = (10f * ImageUtils.getDensity()).roundToInt()
        } else {
            lp.leftMargin = (10f * ImageUtils.getDensity()).roundToInt()
        }
        layoutParams = lp

        helper.setupCountryAdapter(this)
    }

    override fun isValid(): Boolean {
        return when {
            // Optional fields always pass. Required ones need a non-null selected country, so
            // typed text alone never makes them valid.
            !formField.required -> true
            helper.selectedCountry.value != null -> true
            else -> false
        }
    }

    override val result get() = text.toString().trim()

    override fun setValue(value: Any) {
        setText(value.toString())
    }

    val focusChanges: Observable<Boolean> by lazy { focusChanges().share() }

    var skipFirstOnTextChanged = false
    override val observable: Observable<CountryField> = Observable.mergeArray(
        helper.selectedCountry.doOnNext {
            chosenCountry = it
            errorIsVisible = !isValid()
        }.map { this },
        textChanges()
            .skipInitialValue()
            .skip(if (initialValue != null) 1L else 0L)
            .doOnNext {
                chosenCountry = Country.NONE
                errorIsVisible = !isValid()
            }.ignoreElements().toObservable()
    )

    override var errorIsVisible = false
        set(value) {
        field = value
        // true puts error_icon at the right end, and false clears it with 0.
        this.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (value) R.drawable.error_icon else 0, 0)
    }

    val countryResult get() = helper.selectedCountry.value

    var chosenCountry: Country = Country.NONE
}
