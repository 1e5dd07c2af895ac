package com.zalletra.requests

import com.zalletra.R
import com.zalletra.app.IUser
import com.zalletra.forms.BasicFields
import com.zalletra.forms.FormField
import com.zalletra.forms.FormFieldType
import com.zalletra.requests.newRequests.Excursion
import com.zalletra.requests.newRequests.UniworldApi
import org.koin.core.parameter.parametersOf
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * Builds request form fields, prefilling name, email, phone and room from the user passed in; each
 * call returns a new FormField.
 */
class RequestFormBuilder(private val initialUserData: IUser) : KoinComponent {

    /**
     * Resolved lazily through Koin on first use, passing the user's requests bearer token as the
     * injection parameter.
     */
    private val uniworldApi: UniworldApi by inject { parametersOf(initialUserData.requestsBearerToken) }

    // Basic Fields

    private val name
        get() = BasicFields.name(initialUserData.name)

    fun name(required: Boolean = true) =
        BasicFields.name(initialUserData.name, required = required)

    private val email
        get() = BasicFields.email(initialUserData.email)

    fun email(required: Boolean = true) =
        BasicFields.email(initialUserData.email, required = required)

    private val phone
        get() = BasicFields.phone(initialUserData.phone)

    /**
     * The label is a string key, not display text; callers may pass another key to relabel the
     * field.
     */
    fun phone(required: Boolean = true, label: String = "Label_wdaa_form_phone_number") =
        BasicFields.phone(initialUserData.phone, required = required, label = label)

    fun apartment(required: Boolean = true) =
        BasicFields.room(initialUserData.room, required = required)

    /**
     * Uses the ROOM_NUMBER type with a combined property and apartment label, prefilled from the
     * user's room; the icon comes from the common module's resources.
     */
    fun propertyAndRoom(required: Boolean = true) =
        FormField(
            FormFieldType.ROOM_NUMBER,
            "Label_wdaa_request_property_apartment",
            required,
            initialValue = initialUserData.room,
            iconRes = com.zalletra.common.R.drawable.ic_field_key
        )

    /**
     * Starts at count (1 by default) and caps at max; initialValue carries the same count as text
     * so the shown value and the stepper agree.
     */
    fun pax(required: Boolean = true, label: String = "Label_wdaa_form_number_persons", max: Int = 99, count: Int = 1) =
        FormField(
            FormFieldType.QUANTITY(current = count, max = max),
            label,
            required,
            iconRes = R.drawable.ic_field_pax,
            initialValue = count.toString(),
        )

    fun activity(required: Boolean = true) =
        FormField(
            FormFieldType.TEXT,
            "Label_wdaa_request_activity",
            required,
            iconRes = R.drawable.ic_field_outdoor
        )

    fun deliveryHour(required: Boolean = true) =
        FormField(
            FormFieldType.TIME,
            "Label_wdaa_request_delivery_hour",
            required,
            iconRes = R.drawable.ic_field_time
        )

    fun date(required: Boolean = true) =
        FormField(FormFieldType.DATE, "Label_wdaa_form_date", required, iconRes = R.drawable.ic_field_date)

    fun expiryDate(required: Boolean = true) =
        FormField(FormFieldType.DATE, "Expiry_date", required, iconRes = R.drawable.ic_field_date)

    fun startDate(required: Boolean = true) =
        FormField(
            FormFieldType.START_DATE,
            "Label_wdaa_form_start_date",
            required,
            iconRes = R.drawable.ic_field_date
        )

    fun endDate(required: Boolean = true) =
        FormField(
            FormFieldType.END_DATE,
            "Label_wdaa_form_end_date",
            required,
            iconRes = R.drawable.ic_field_date
        )

    fun hour(label: String = "Label_wdaa_form_hour", required: Boolean = true) =
        FormField(FormFieldType.TIME, label, required, iconRes = R.drawable.ic_field_time)

    fun airline(required: Boolean = true) =
        FormField(FormFieldType.TEXT, "Label_wdaa_form_airline", required, iconRes = R.drawable.ic_field_plane)

    fun luggage(required: Boolean = true) =
        FormField(FormFieldType.TEXT, "Label_wdaa_form_luggage", required, iconRes = R.drawable.ic_field_luggage)

    fun civilId(required: Boolean = true) =
        FormField(FormFieldType.TEXT, "Label_wdaa_form_civil_id", required, iconRes = R.drawable.ic_field_card)

    /**
     * Optional by default, unlike most fields here.
     */
    fun flightNo(required: Boolean = false) =
        FormField(FormFieldType.TEXT, "Label_wdaa_form_flight", required, iconRes = R.drawable.ic_field_plane)

    fun carType(required: Boolean = true) =
        FormField(FormFieldType.TEXT, "Label_wdaa_request_type_car", required, iconRes = R.drawable.ic_field_car)

    /**
     * Pick-up and drop-off reuse the START_DATE and END_DATE types so they pair like startDate and
     * endDate.
     */
    fun pickupDate(required: Boolean = true) =
        FormField(FormFieldType.START_DATE, "Label_wdaa_request_pick_up_date", required, iconRes = R.drawable.ic_field_date)

    fun dropOffDate(required: Boolean = true) =
        FormField(FormFieldType.END_DATE, "Label_wdaa_request_drop_off_date", required, iconRes = R.drawable.ic_field_date)

    fun description(required: Boolean = false, label: String = "Label_wdaa_form_description") =
        FormField(FormFieldType.LONG_TEXT, label, required, iconRes = R.drawable.ic_field_description)

    private fun message(required: Boolean = false) =
        FormField(FormFieldType.LONG_TEXT, "Label_wdaa_request_message", required, iconRes = R.drawable.ic_field_description)

    private fun additionalObs(required: Boolean = false) =
        FormField(FormFieldType.LONG_TEXT, "Label_wdaa_additional_obs", required, iconRes = R.drawable.ic_field_description)

    private fun observations(required: Boolean = false) =
        FormField(FormFieldType.LONG_TEXT, "label_observations", required, iconRes = R.drawable.ic_field_description)

    fun firstName(label: String = "Label_wdaa_first_name") = BasicFields.firstName(label)

    fun lastName(label: String = "Label_wdaa_last_name") = BasicFields.lastName(label)

    /**
     * Always optional; there is no required parameter.
     */
    fun dietaryConcerns(label: String = "Label_wdaa_dietary_concerns") =
        FormField(FormFieldType.LONG_TEXT, label, false, iconRes = R.drawable.ic_field_allergies)

    /**
     * The default count depends on required: a required quantity starts at 1, an optional one at
     * 0. For example, quantity(required = true) shows "1" with a max of 99.
     */
    fun quantity(required: Boolean = false, label: String = "Label_wdaa_quantity", count: Int = if (required) 1 else 0, max: Int = 99
    ) = FormField(
        FormFieldType.QUANTITY(current = count, max = max),
        label,
        required,
        iconRes = com.zalletra.common.R.drawable.ic_field_quantity,
        initialValue = count.toString()
    )

    /**
     * No required argument is passed, so FormField's own default applies.
     */
    fun country(label: String = "Label_wdaa_country") =
        FormField(FormFieldType.TEXT, label, iconRes = R.drawable.ic_field_country)

    /**
     * min is used only as the starting value and initial text; the QUANTITY type receives no lower
     * bound here.
     */
    private fun numberOfSeats(
        label: String = "Label_wdaa_number_seats",
        required: Boolean = true,
        max: Int = 99,
        min: Int = 1
    ) = FormField(
        FormFieldType.QUANTITY(current = min, max = max),
        label,
        required,
        iconRes = R.drawable.ic_field_pax,
        initialValue = min.toString()
    )

    fun drinks(label: String = "Label_wdaa_form_drinks", required: Boolean = false) =
        FormField(FormFieldType.LONG_TEXT, label, required, iconRes = R.drawable.ic_field_drink)

    fun food(label: String = "Label_wdaa_form_food", required: Boolean = false) =
        FormField(FormFieldType.LONG_TEXT, label, required, iconRes = R.drawable.ic_field_food)

    fun eggs(label: String = "Label_wdaa_form_eggs", required: Boolean = false) =
        FormField(FormFieldType.LONG_TEXT, label, required, iconRes = R.drawable.ic_field_eggs)

    fun allergies(required: Boolean = false) =
        FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_allergies", required, iconRes = R.drawable.ic_field_allergies)

    fun allergiesObservations(required: Boolean = false) =
        FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_allergies_other_observations", required, iconRes = R.drawable.ic_field_description)

    /**
     * Unlike pax, starts at 0 so an untouched plate counter adds nothing.
     */
    fun plateQuantity(label: String = "Label_wdaa_quantity", required: Boolean = false, max: Int = 99,
        count: Int = 0) =
        FormField(
            FormFieldType.QUANTITY(current = count, max = max),
            label, required,
            iconRes = R.drawable.ic_field_food,
            initialValue = count.toString()
        )

    /**
     * Wraps an Excursion so a selection list shows its start value as the item text.
     */
    class ExcursionForSelect(val excursion: Excursion) {
        override fun toString() = excursion.start
    }

    companion object {
        val TAG = RequestFormBuilder::class.java.simpleName

        /**
         * Getters return the same constant on every read; these codes identify the adult and child
         * pax entries.
         */
        val uniworldAdultCode: String
            get() = "pax_adult"

        val uniworldChildCode: String
            get() = "pax_child"

        /**
         * Same key as the default label of date(), so a date field built with defaults matches
         * this code.
         */
        val uniworldSelectDateCode: String
            get() = "Label_wdaa_form_date"
    }

}
