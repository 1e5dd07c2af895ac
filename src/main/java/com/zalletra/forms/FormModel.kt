/*
 * Builds form field descriptors through top-level factory functions, each fixing one FormFieldType
 * and forwarding a label code, required flag, hint code, initial value and icon drawable to the
 * FormField constructor. Callers choose the factory by the kind of input. Every factory except
 * selectField defaults required to true and supplies an icon resource from R.drawable.
 */
package com.zalletra.forms

import com.zalletra.common.R

/**
 * This is the only factory that forwards a capitalized flag, defaulting to true; the others leave
 * capitalization to FormField's own default. A null hint or initialValue is forwarded unchanged.
 */
fun textField(
    labelCode: String?,
    required: Boolean = true,
    hint: String? = null,
    initialValue: String? = null,
    iconRes: Int? = R.drawable.ic_field_general,
    capitalized: Boolean? = true
) =
    FormField(
        FormFieldType.TEXT,
        labelCode,
        required,
        hintCode = hint,
        initialValue = initialValue,
        iconRes = iconRes,
        capitalized = capitalized
    )

/**
 * Takes the same parameters as textField except capitalized, but produces a LONG_TEXT field.
 */
fun longTextField(
    labelCode: String?,
    required: Boolean = true,
    hint: String? = null,
    initialValue: String? = null,
    iconRes: Int? = R.drawable.ic_field_general
) =
    FormField(FormFieldType.LONG_TEXT, labelCode,
        required, hintCode = hint, initialValue = initialValue, iconRes = iconRes)

/**
 * The value is still passed as a String, and nothing here checks that initialValue is numeric.
 */
fun numberField(
    labelCode: String?,
    required: Boolean = true,
    hint: String? = null,
    initialValue: String? = null,
    iconRes: Int? = R.drawable.ic_field_general
) =
    FormField(
        FormFieldType.NUMBER,
        labelCode,
        required,
        hintCode = hint,
        initialValue = initialValue,
        iconRes = iconRes
    )

/**
 * The bounds travel inside the QUANTITY type rather than as separate FormField arguments.
 * initialValue is non-null, and its default is computed from min after min is bound, so
 * quantityField("qty") starts at "0" and quantityField("qty", min = 2) starts at "2". Nothing here
 * checks that min <= max or that a given initialValue lies within the range.
 */
fun quantityField(
    labelCode: String?,
    required: Boolean = true,
    hint: String? = null,
    iconRes: Int? = R.drawable.ic_field_quantity,
    min: Int = 0,
    max: Int = 99,
    initialValue: String = min.toString()
) =
    FormField(
        FormFieldType.QUANTITY(min, max),
        labelCode,
        required,
        hintCode = hint,
        initialValue = initialValue,
        iconRes = iconRes
    )

/**
 * Any rule for the expiration format belongs to the CC_EXPIRATION type, not to this factory, which
 * only picks the general icon.
 */
fun ccExpirationField(
    labelCode: String?,
    required: Boolean = true,
    hint: String? = null,
    initialValue: String? = null,
    iconRes: Int? = R.drawable.ic_field_general
) =
    FormField(
        FormFieldType.CC_EXPIRATION,
        labelCode,
        required,
        hintCode = hint,
        initialValue = initialValue, iconRes = iconRes
    )

/**
 * Differs from the general text factories only in its NAME type and its name icon.
 */
fun nameField(
    labelCode: String?,
    required: Boolean = true,
    hint: String? = null,
    initialValue: String? = null,
    iconRes: Int? = R.drawable.ic_field_name
) =
    FormField(
        FormFieldType.NAME,
        labelCode,
        required,
        hintCode = hint,
        initialValue = initialValue,
        iconRes = iconRes
    )

/**
 * Uses the key icon by default, the same one passwordField uses.
 */
fun roomNumberField(
    labelCode: String?,
    required: Boolean = true,
    hint: String? = null,
    initialValue: String? = null,
    iconRes: Int? = R.drawable.ic_field_key
) =
    FormField(
        FormFieldType.ROOM_NUMBER,
        labelCode,
        required,
        hintCode = hint,
        initialValue = initialValue,
        iconRes = iconRes
    )

/**
 * Digits and formatting are not checked here; the PHONE type carries that meaning.
 */
fun phoneField(
    labelCode: String?,
    required: Boolean = true,
    hint: String? = null,
    initialValue: String? = null,
    iconRes: Int? = R.drawable.ic_field_general
) =
    FormField(
        FormFieldType.PHONE,
        labelCode,
        required,
        hintCode = hint,
        initialValue = initialValue,
        iconRes = iconRes
    )

/**
 * Defaults to the email icon; any address validation is tied to the EMAIL type, not done in this
 * factory.
 */
fun emailField(
    labelCode: String?,
    required: Boolean = true,
    hint: String? = null,
    initialValue: String? = null,
    iconRes: Int? = R.drawable.ic_field_email
) =
    FormField(
        FormFieldType.EMAIL,
        labelCode,
        required,
        hintCode = hint,
        initialValue = initialValue,
        iconRes = iconRes
    )

fun urlField(
    labelCode: String?,
    required: Boolean = true,
    hint: String? = null,
    initialValue: String? = null,
    iconRes: Int? = R.drawable.ic_field_general
) =
    FormField(
        FormFieldType.URL,
        labelCode,
        required,
        hintCode = hint,
        initialValue = initialValue,
        iconRes = iconRes
    )

fun countryField(
    labelCode: String?,
    required: Boolean = true,
    hint: String? = null,
    initialValue: String? = null,
    iconRes: Int? = R.drawable.ic_field_country
) =
    FormField(
        FormFieldType.COUNTRY,
        labelCode,
        required,
        hintCode = hint,
        initialValue = initialValue,
        iconRes = iconRes
    )

/**
 * DATE, ANY_DATE, START_DATE and END_DATE differ only in the type they pass. How each one
 * constrains the chosen date is decided wherever the type is read.
 */
fun dateField(
    labelCode: String?,
    required: Boolean = true,
    hint: String? = null,
    initialValue: String? = null,
    iconRes: Int? = R.drawable.ic_field_general
) =
    FormField(
        FormFieldType.DATE,
        labelCode,
        required,
        hintCode = hint,
        initialValue = initialValue,
        iconRes = iconRes
    )

fun anyDateField(
    labelCode: String?,
    required: Boolean = true,
    hint: String? = null,
    initialValue: String? = null,
    iconRes: Int? = R.drawable.ic_field_general
) =
    FormField(
        FormFieldType.ANY_DATE,
        labelCode,
        required,
        hintCode = hint,
        initialValue = initialValue,
        iconRes = iconRes
    )

fun startDateField(
    labelCode: String?,
    required: Boolean = true,
    hint: String? = null,
    initialValue: String? = null,
    iconRes: Int? = R.drawable.ic_field_general
) =
    FormField(
        FormFieldType.START_DATE,
        labelCode,
        required,
        hintCode = hint,
        initialValue = initialValue,
        iconRes = iconRes
    )

fun endDateField(
    labelCode: String?,
    required: Boolean = true,
    hint: String? = null,
    initialValue: String? = null,
    iconRes: Int? = R.drawable.ic_field_general
) =
    FormField(
        FormFieldType.END_DATE,
        labelCode,
        required,
        hintCode = hint,
        initialValue = initialValue,
        iconRes = iconRes
    )

/**
 * Like the date factories, the initial time is given as a String rather than as a parsed time
 * value.
 */
fun timeField(
    labelCode: String?,
    required: Boolean = true,
    hint: String? = null,
    initialValue: String? = null,
    iconRes: Int? = R.drawable.ic_field_general
) =
    FormField(
        FormFieldType.TIME,
        labelCode,
        required,
        hintCode = hint,
        initialValue = initialValue,
        iconRes = iconRes
    )

/**
 * initialValue stays a String, so a preset rating is given as text, for example "4".
 */
fun ratingField(
    labelCode: String?,
    required: Boolean = true,
    hint: String? = null,
    initialValue: String? = null,
    iconRes: Int? = R.drawable.ic_field_general
) =
    FormField(
        FormFieldType.RATING,
        labelCode,
        required,
        hintCode = hint,
        initialValue = initialValue,
        iconRes = iconRes
    )

/**
 * initialValue has no default here, so callers must pass it, even if the value is null. No
 * required flag, hint or icon is forwarded, so FormField's own defaults apply. The options list is
 * wrapped in the SELECT type.
 */
fun selectField(
    labelCode: String?,
    options: List<Any>,
    initialValue: String?
) =
    FormField(FormFieldType.SELECT(options), labelCode = labelCode, initialValue = initialValue)

/**
 * This is the only factory with a default label code, so passwordField() can be called without
 * arguments.
 */
fun passwordField(
    labelCode: String? = "form_password",
    required: Boolean = true,
    hint: String? = null,
    initialValue: String? = null,
    iconRes: Int? = R.drawable.ic_field_key
) =
    FormField(
        FormFieldType.PASSWORD,
        labelCode,
        required,
        hintCode = hint,
        initialValue = initialValue,
        iconRes = iconRes
    )
