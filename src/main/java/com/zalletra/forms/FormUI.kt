/*
 * Builds one labelled row per form field, then lets callers lay the rows out, validate them and
 * read their values. The row list is created lazily from the form's fields in their order, and
 * every other member works on it. build links the first start-date field to the first end-date
 * field, adds the rows that pass the optional filter to the layout, and returns a Completable for
 * all fields. Validation, the key-value map and the completable cover every field, including rows
 * the filter kept off the layout. Call build only once, since adding the same rows to the layout
 * again fails.
 */
package com.zalletra.forms

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import com.renleren.common.utils.CompoundPlacement
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.ViewUtils
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.zalletra.Country
import com.zalletra.app.t
import com.zalletra.common.R
import com.zalletra.forms.FormFieldType.*
import io.reactivex.Completable
import io.reactivex.Observable
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import java.util.Calendar
import kotlin.math.roundToInt

/**
 * Creates the UI for a [Form].
 */
class FormUI(val context: Context, val form: Form, val icons: Boolean = true, val showOptionalLabels: Boolean = true,
             /** If supplied, it will be used to filter which fields get added to the layout. */
             val filter: ((FormFieldWithViews)->Boolean)? = null) {
    /** Configurable LinearLayout, into which the views are added. */
    val layout: LinearLayout by lazy {
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The 16 is scaled by screen density, so at density 2.0 each side gets 32 px of
            // padding.
            val padding = (16 * ImageUtils.getDensity()).roundToInt()
            setPadding(padding, padding, padding, padding)
        }
    }

    /** Creates the views associated with each field. */
    val viewsAndFields: List<FormFieldWithViews> by lazy { form.fields.map { rowFromField(it) } }

    /**
     * Adds the views to the layout and returns a Completable that completes when the observables of all the fields complete.
     */
    fun build(): Completable {
        // Only the first START_DATE and first END_DATE fields are found, and a field that is not a
        // DateField becomes null through the safe cast.
        val startDateView = viewsAndFields.firstOrNull { it.formField.type == FormFieldType.START_DATE }?.fieldView as? DateField
        val endDateView = viewsAndFields.firstOrNull { it.formField.type == FormFieldType.END_DATE }?.fieldView as? DateField
        // The two pickers are linked only when both exist, each pointing to the other.
        if (startDateView != null && endDateView != null) {
            startDateView.setEndDateView(endDateView)
            endDateView.setStartDateView(startDateView)
        }

        // The filter decides only which rows are added to the layout.
        val list = filter?.let { viewsAndFields.filter(it) } ?: viewsAndFields
        list.map { it.row }.forEach { layout.addView(it) }
        // ignoreElements drops the emitted values, so the Completable completes only after every
        // field's observable completes, and it fails as soon as any of them errors.
        return Observable.merge(viewsAndFields.map { it.fieldView.observable }).ignoreElements()
    }

    /**
     * Creates a Map<String,String> representing the values of the form, using the labels (or hints), limited to 64 characters, as keys.
     */
    fun toKeyValueMap(): Map<String, String> {
        // Each key is the label, or the hint when there is no label, cut to 64 characters; hint!!
        // throws if both are null. When two keys are the same, toMap keeps the later value. A null
        // result becomes the text "null".
        return viewsAndFields
                .map { (field, view, fieldView) ->
                    (field.label ?: field.hint!!).take(64) to "${fieldView.result}"
                }.toMap()
    }

    /**
     * Causes all invalid fields to error state and returns a list of them.
     */
    fun validateForm(): List<FormFieldWithViews> {
        // Invalid fields that the filter left out of the layout are also shaken and flagged.
        val filter = viewsAndFields.filter { viewAndField -> !viewAndField.fieldView.isValid() }
        filter.forEach {
            // The cast works because every field implementation that rowFromField creates is a
            // View.
            shakeView(it.fieldView as View)
            it.fieldView.errorIsVisible = true
        }
        return filter
    }

    fun valueOfField(field: FormField): Any? {
        // Fields are matched with FormField equality, and the first match wins; a field that is
        // not found gives null.
        return viewsAndFields.find { it.formField == field }?.fieldView?.result
    }

    fun valueOfTextField(field: FormField): String? {
        return (viewsAndFields.find { it.formField == field }?.fieldView as? TextField)?.result
    }

    fun valueOfIntField(field: FormField): Int? {
        // Text that does not parse gives null: "12" becomes 12, but "12a" becomes null.
        return (viewsAndFields.find { it.formField == field }?.fieldView as? NumberField)?.result?.toIntOrNull()
    }

    fun valueOfCountryField(field: FormField): Country? {
        return (viewsAndFields.find { it.formField == field }?.fieldView as? CountryField)?.countryResult
    }

    fun valueOfSelectField(field: FormField): Any? {
        return (viewsAndFields.find { it.formField == field }?.fieldView as? SelectField)?.result
    }

    fun valueOfDateField(field: FormField): Calendar? {
        return (viewsAndFields.find { it.formField == field }?.fieldView as? DateField)?.calendar
    }

    fun valueOfDateFieldAsLocalDate(field: FormField): LocalDate? {
        // The Calendar's Date is turned into an Instant and read as a calendar date in the
        // device's default time zone.
        return (viewsAndFields.find { it.formField == field }?.fieldView as? DateField)?.calendar?.time?.let {
            DateTimeUtils.toInstant(it).atZone(ZoneId.systemDefault()).toLocalDate()
        }
    }

    private fun shakeView(v: View) {
        // The shake lasts 500 ms.
        YoYo.with(Techniques.Shake).duration(500).playOn(v)
    }

    /** Creates the View for that field and configures its behavior/layout */
    @SuppressLint("SetTextI18n")
    private fun rowFromField(field: FormField): FormFieldWithViews {

        val textView = TextView(context)
        // Label "Email" on an optional field, with optional labels on, gives "Email" followed by a
        // small grey optional marker. A required field with no label trims to an empty string, so
        // null is passed instead of HTML.
        ViewUtils.setVisibleText(textView,
                "${field.label ?: ""} ${if (!field.required && showOptionalLabels) "<small><font color='grey'>${t("optional")}</font></small>" else ""}".trim().takeIf { it.isNotEmpty() }
                        ?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) })
        textView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // The icon is tinted black and placed left of the label, but only when icons are on and
        // the field has an icon.
        if (icons) field.icon?.let { it.tint(Color.BLACK).placeOn(textView, CompoundPlacement.LEFT) }
        textView.compoundDrawablePadding = (5 * ImageUtils.getDensity()).roundToInt()
        // The 5dp horizontal padding replaces the left and right padding but keeps the TextView's
        // own top and bottom padding.
        val p = (5 * ImageUtils.getDensity()).roundToInt()
        textView.setPadding(p, textView.paddingTop, p, textView.paddingBottom)
        textView.setTextColor(Color.BLACK)
        textView.textSize = 14f
        textView.typeface = ResourcesCompat.getFont(textView.context, R.font.opensansregular)

        val formFieldRow = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // 8dp of padding above and below separates the rows; left and right keep their current
            // values.
            val c = (8 * ImageUtils.getDensity()).roundToInt()
            setPadding(paddingLeft, c, paddingRight, c)
            gravity = Gravity.CENTER_VERTICAL
            addView(textView)
        }

        // Several types share one implementation: all four date types become a DateField, and
        // NAME, RESERVATION, ROOM_NUMBER and TEXT become a TextField.
        val fieldContent: FormFieldInterface<out Any> = when (field.type) {
            COUNTRY -> CountryField(context, field)
            PASSWORD -> PasswordField(context, field)
            START_DATE, END_DATE, ANY_DATE, DATE -> DateField(context, field)
            TIME -> TimeField(context, field)
            NAME, RESERVATION, ROOM_NUMBER, TEXT -> TextField(context, field)
            LONG_TEXT -> LongTextField(context, field)
            NUMBER -> NumberField(context, field)
            EMAIL -> EmailField(context, field)
            PHONE -> PhoneField(context, field)
            is CHECKBOX -> CheckBoxField.create(context, field)
            is SELECT -> SelectField.create(context, field)
            URL -> UrlField(context, field)
            is QUANTITY -> QuantityField(context, field)
            RATING -> throw NotImplementedError()
            CC_EXPIRATION -> CcExpirationField(context, field)
        }

        // The field view goes below the label at full width, and its height wraps its content.
        formFieldRow.addView(fieldContent as View, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // The three parts are taken apart in this order (field, row, field view) by toKeyValueMap.
        return FormFieldWithViews(field, formFieldRow, fieldContent)
    }
}
