/*
 * Factory functions that each return a new FormField for a common form input, such as a name,
 * email, phone, date or room number. Each one pairs a FormFieldType with a label code and a
 * drawable icon, and leaves hintCode null. Default arguments let callers change the label code,
 * the required flag or the initial value where a function takes them. The label is a localization
 * code, not display text.
 */
package com.zalletra.forms

import com.zalletra.common.R

object BasicFields {
    /**
     * Shares the NAME type and icon with firstName and lastName. Unlike them, name takes no label
     * parameter and is fixed to the generic form-name code.
     */
    fun name(required: Boolean = true, initialData: String? = null) =
        FormField(
                type = FormFieldType.NAME,
                labelCode = "Label_wdaa_form_name",
                required = required,
                hintCode = null,
                initialValue = initialData,
                iconRes = R.drawable.ic_field_name
            )

    /**
     * The label argument replaces the default code passed as labelCode, so a custom label must
     * also be a label code.
     */
    fun firstName(required: Boolean = true, label: String = "Label_wdaa_first_name", initialData: String? = null) = FormField(
            type = FormFieldType.NAME,
            labelCode = label,
            required = required,
            hintCode = null,
            initialValue = initialData,
            iconRes = R.drawable.ic_field_name
        )

    fun lastName(required: Boolean = true, label: String = "Label_wdaa_last_name", initialData: String? = null) = FormField(
            type = FormFieldType.NAME,
            labelCode = label,
            required = required,
            hintCode = null,
            initialValue = initialData,
            iconRes = R.drawable.ic_field_name
        )

    /**
     * Typed as NUMBER with the general icon. Its default label code lacks the Label_wdaa_ prefix
     * used by the other factories.
     */
    fun reservation(required: Boolean = true, label: String = "reservation_number", initialData: String? = null) = FormField(
            type = FormFieldType.NUMBER,
            labelCode = label,
            required = true,
            hintCode = null,
            initialValue = initialData,
            iconRes = R.drawable.ic_field_general
        )

    /**
     * Takes no arguments, so this field is always required, starts empty, and uses ANY_DATE with
     * the birth icon.
     */
    fun birthDate() = FormField(
            type = FormFieldType.ANY_DATE,
            labelCode = "Label_wdaa_birth_date",
            required = true,
            hintCode = null,
            initialValue = null,
            iconRes = R.drawable.ic_field_birth
        )

    fun email(required: Boolean = true, initialData: String? = null) = FormField(
            type = FormFieldType.EMAIL,
            labelCode = "Label_wdaa_form_email",
            required = required,
            hintCode = null,
            initialValue = initialData,
            iconRes = R.drawable.ic_field_email
        )

    fun phone(required: Boolean = true, label: String = "Label_wdaa_form_phone_number", initialData: String? = null) = FormField(
            type = FormFieldType.PHONE,
            labelCode = label,
            required = required,
            hintCode = null,
            initialValue = initialData,
            iconRes = R.drawable.ic_field_phone
        )

    /**
     * roomNumber and numericRoomNumber share the same default label and key icon. Only the type
     * differs: ROOM_NUMBER here versus NUMBER below.
     */
    fun roomNumber(required: Boolean = true, label: String = "Label_wdaa_form_room_number", initialData: String? = null) = FormField(
            type = FormFieldType.ROOM_NUMBER,
            labelCode = label,
            required = required,
            hintCode = null,
            initialValue = initialData,
            iconRes = R.drawable.ic_field_key
        )

    fun numericRoomNumber(required: Boolean = true, label: String = "Label_wdaa_form_room_number", initialData: String? = null) = FormField(
            type = FormFieldType.NUMBER,
            labelCode = label,
            required = required,
            hintCode = null,
            initialValue = initialData,
            iconRes = R.drawable.ic_field_key
        )
}
