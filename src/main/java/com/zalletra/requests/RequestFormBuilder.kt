package com.zalletra.requests

import com.zalletra.R
import com.zalletra.app.IUser
import com.zalletra.common.R as CommonR
import com.zalletra.forms.FormField
import com.zalletra.forms.FormFieldType.DATE
import com.zalletra.forms.FormFieldType.EMAIL
import com.zalletra.forms.FormFieldType.END_DATE
import com.zalletra.forms.FormFieldType.LONG_TEXT
import com.zalletra.forms.FormFieldType.NAME
import com.zalletra.forms.FormFieldType.PHONE
import com.zalletra.forms.FormFieldType.QUANTITY
import com.zalletra.forms.FormFieldType.RESERVATION
import com.zalletra.forms.FormFieldType.ROOM_NUMBER
import com.zalletra.forms.FormFieldType.START_DATE
import com.zalletra.forms.FormFieldType.TEXT
import com.zalletra.forms.FormFieldType.TIME
import com.zalletra.forms.FormFieldType.URL
import com.zalletra.requests.newRequests.UniworldApi
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

// Builds the individual form fields used by requests, such as names, contact details,
// dates, room numbers, quantities and food or allergy entries.
class RequestFormBuilder(
    private val initialUserData: IUser
) : KoinComponent {

    companion object {
        val TAG = RequestFormBuilder::class.java.simpleName

        /**
         * Computed getters, so each read returns the literal code; these strings are keys expected
         * to match codes used elsewhere and must not be renamed alone.
         */
        val uniworldAdultCode: String
            get() = "pax_adult"

        val uniworldChildCode: String
            get() = "pax_child"

        /**
         * Same key as the label used by date(), so the two stay in step only while both literals
         * match.
         */
        val uniworldSelectDateCode: String
            get() = "Label_wdaa_form_date"
    }

    /**
     * Resolved lazily through Koin on first use, so a missing binding fails at that point rather
     * than when the builder is built.
     */
    private val uniworldApi: UniworldApi by inject()

    /**
     * Pre-filled with the stored user name; firstName() and lastName() below start empty instead.
     */
    private fun name(required: Boolean) =
        FormField(
            type = NAME,
            initialValue = initialUserData.name,
            labelText = "Label_wdaa_form_name",
            isRequired = required,
            iconResource = CommonR.drawable.ic_field_name
        )

    private fun email(required: Boolean) =
        FormField(
            type = EMAIL,
            initialValue = initialUserData.email,
            labelText = "Label_wdaa_form_email",
            isRequired = required,
            iconResource = CommonR.drawable.ic_field_email
        )

    /**
     * Pre-filled with the same stored email as email(), so a user with a saved address sees both
     * fields already matching. No isRequired is passed, so the field falls back to FormField's
     * default. Its icon comes from this module's resources, not the common ones used by email().
     */
    private fun emailConfirmation() =
        FormField(
            type = EMAIL,
            initialValue = initialUserData.email,
            labelText = "Label_wdaa_email_confirmation",
            iconResource = R.drawable.ic_field_email
        )

    /**
     * The label is chosen by the caller, while the value always starts from the user's stored
     * phone.
     */
    private fun phone(required: Boolean, label: String) =
        FormField(
            type = PHONE,
            initialValue = initialUserData.phone,
            labelText = label,
            isRequired = required,
            iconResource = CommonR.drawable.ic_field_phone
        )

    private fun phoneIntPrefix() =
        FormField(
            type = TEXT,
            labelText = "Label_wdaa_phone_intl_prefix",
            iconResource = R.drawable.ic_field_country
        )

    /**
     * Every parameter has a default so callers can reuse this field for other room-like inputs:
     * required unless told otherwise, and pre-filled from the user's room. Passing initialValue =
     * null explicitly gives an empty field instead of the stored room.
     */
    private fun roomNumber(
        required: Boolean = true,
        label: String = "Label_wdaa_form_room_number",
        initialValue: String? = initialUserData.room
    ) =
        FormField(
            type = ROOM_NUMBER,
            labelText = label,
            isRequired = required,
            iconResource = CommonR.drawable.ic_field_key,
            initialValue = initialValue
        )

    /**
     * Shares the ROOM_NUMBER type and the stored room with roomNumber(); only the label differs,
     * so input handling is the same for both.
     */
    private fun apartment(required: Boolean) =
        FormField(
            type = ROOM_NUMBER,
            initialValue = initialUserData.room,
            labelText = "Label_wdaa_request_apartment",
            isRequired = required,
            iconResource = CommonR.drawable.ic_field_key
        )

    /**
     * Same type and initial value as apartment(); only the label changes.
     */
    private fun propertyAndRoom(required: Boolean) =
        FormField(
            type = ROOM_NUMBER,
            initialValue = initialUserData.room,
            labelText = "Label_wdaa_request_property_apartment",
            isRequired = required,
            iconResource = CommonR.drawable.ic_field_key
        )

    /**
     * Quantity field starts at its lower bound, so a fresh form already holds a value in range;
     * e.g. min = 1, max = 10 shows "1". The argument order here is max before min, the reverse of
     * quantity(), so positional calls must not be swapped between the two.
     */
    private fun pax(required: Boolean, label: String, max: Int, min: Int) =
        FormField(
            type = QUANTITY(min = min, max = max),
            labelText = label,
            isRequired = required,
            iconResource = R.drawable.ic_field_pax,
            initialValue = min.toString()
        )

    private fun activity(required: Boolean) =
        FormField(
            type = TEXT,
            labelText = "Label_wdaa_request_activity",
            isRequired = required,
            iconResource = R.drawable.ic_field_outdoor
        )

    /**
     * Here min precedes max, unlike pax() and plateQuantity(); the pre-filled value is
     * min.toString(), so with min = 2, max = 5 the field opens at "2".
     */
    private fun quantity(required: Boolean, label: String, min: Int, max: Int) =
        FormField(
            type = QUANTITY(min = min, max = max),
            labelText = label,
            isRequired = required,
            iconResource = CommonR.drawable.ic_field_quantity,
            initialValue = min.toString()
        )

    private fun deliveryHour(required: Boolean) =
        FormField(
            type = TIME,
            labelText = "Label_wdaa_request_delivery_hour",
            isRequired = required,
            iconResource = R.drawable.ic_field_time
        )

    private fun date(required: Boolean) =
        FormField(
            type = DATE,
            labelText = "Label_wdaa_form_date",
            isRequired = required,
            iconResource = R.drawable.ic_field_date
        )

    /**
     * Plain DATE type, not part of a start/end pair; the label key does not follow the
     * "Label_wdaa_" pattern of the others.
     */
    private fun expiryDate(required: Boolean) =
        FormField(
            type = DATE,
            labelText = "Expiry_date",
            isRequired = required,
            iconResource = R.drawable.ic_field_date
        )

    private fun startDate(required: Boolean) =
        FormField(
            type = START_DATE,
            labelText = "Label_wdaa_form_start_date",
            isRequired = required,
            iconResource = R.drawable.ic_field_date
        )

    private fun endDate(required: Boolean) =
        FormField(
            type = END_DATE,
            labelText = "Label_wdaa_form_end_date",
            isRequired = required,
            iconResource = R.drawable.ic_field_date
        )

    private fun hour(label: String, required: Boolean) =
        FormField(
            type = TIME,
            labelText = label,
            isRequired = required,
            iconResource = R.drawable.ic_field_time
        )

    private fun airline(required: Boolean) =
        FormField(
            type = TEXT,
            labelText = "Label_wdaa_form_airline",
            isRequired = required,
            iconResource = R.drawable.ic_field_plane
        )

    private fun flightNo(required: Boolean) =
        FormField(
            type = TEXT,
            labelText = "Label_wdaa_form_flight",
            isRequired = required,
            iconResource = R.drawable.ic_field_plane
        )

    private fun luggage(required: Boolean) =
        FormField(
            type = TEXT,
            labelText = "Label_wdaa_form_luggage",
            isRequired = required,
            iconResource = R.drawable.ic_field_luggage
        )

    private fun civilId(required: Boolean) =
        FormField(
            type = TEXT,
            labelText = "Label_wdaa_form_civil_id",
            isRequired = required,
            iconResource = R.drawable.ic_field_card
        )

    private fun carType(required: Boolean) =
        FormField(
            type = TEXT,
            labelText = "Label_wdaa_request_type_car",
            isRequired = required,
            iconResource = R.drawable.ic_field_car
        )

    /**
     * START_DATE and END_DATE types mark the two ends of a range, as with startDate() and
     * endDate().
     */
    private fun pickupDate(required: Boolean) =
        FormField(
            type = START_DATE,
            labelText = "Label_wdaa_request_pick_up_date",
            isRequired = required,
            iconResource = R.drawable.ic_field_date
        )

    private fun dropOffDate(required: Boolean) =
        FormField(
            type = END_DATE,
            labelText = "Label_wdaa_request_drop_off_date",
            isRequired = required,
            iconResource = R.drawable.ic_field_date
        )

    private fun description(required: Boolean, label: String) =
        FormField(
            type = LONG_TEXT,
            labelText = label,
            isRequired = required,
            iconResource = R.drawable.ic_field_description
        )

    private fun address() =
        FormField(
            type = TEXT,
            labelText = "Label_wdaa_address",
            iconResource = R.drawable.ic_field_address
        )

    // =========================
    // GENERAL FIELDS
    // =========================

    private fun firstName(label: String) =
        FormField(
            type = NAME,
            labelText = label,
            isRequired = true,
            iconResource = CommonR.drawable.ic_field_name,
            initialValue = null
        )

    /**
     * Same rules as firstName(); the two differ only through the caller's label.
     */
    private fun lastName(label: String) =
        FormField(
            type = NAME,
            labelText = label,
            isRequired = true,
            iconResource = CommonR.drawable.ic_field_name,
            initialValue = null
        )

    private fun salutation() =
        FormField(
            type = TEXT,
            labelText = "Label_wdaa_salutation",
            iconResource = R.drawable.ic_field_general
        )

    /**
     * URL type, so the entry is checked as a link rather than free text.
     */
    private fun blog() =
        FormField(
            type = URL,
            labelText = "Label_wdaa_blog",
            isRequired = false,
            iconResource = R.drawable.ic_field_general
        )

    private fun cityResidence() =
        FormField(
            type = TEXT,
            labelText = "Label_wdaa_city_residence",
            iconResource = R.drawable.ic_field_address
        )

    private fun language() =
        FormField(
            type = TEXT,
            labelText = "Label_wdaa_language",
            isRequired = false,
            iconResource = R.drawable.ic_field_country
        )

    private fun countryResidence() =
        FormField(
            type = TEXT,
            labelText = "Label_wdaa_country_residence",
            iconResource = R.drawable.ic_field_country
        )

    private fun passports() =
        FormField(
            type = TEXT,
            labelText = "Label_wdaa_passports",
            iconResource = R.drawable.ic_field_passport
        )

    /**
     * Never required; the caller supplies the label.
     */
    private fun dietaryConcerns(label: String) =
        FormField(
            type = LONG_TEXT,
            labelText = label,
            isRequired = false,
            iconResource = R.drawable.ic_field_allergies
        )

    private fun specialRequests() =
        FormField(
            type = LONG_TEXT,
            labelText = "Label_wdaa_special_requests",
            isRequired = false,
            iconResource = R.drawable.ic_field_general
        )

    // =========================
    // BOOKINGS / RESERVATIONS / SUITES / ARRIVALS
    // =========================

    private fun suiteNames() =
        FormField(
            type = TEXT,
            labelText = "Label_wdaa_suite",
            iconResource = R.drawable.ic_field_key
        )

    /**
     * START_DATE and END_DATE again form a range with departureDate(); neither passes isRequired,
     * so both use FormField's default.
     */
    private fun arrivalDate() =
        FormField(
            type = START_DATE,
            labelText = "Label_wdaa_arrival_date",
            iconResource = R.drawable.ic_field_date
        )

    private fun departureDate() =
        FormField(
            type = END_DATE,
            labelText = "Label_wdaa_departure_date",
            iconResource = R.drawable.ic_field_date
        )

    private fun departureTime() =
        FormField(
            type = TIME,
            labelText = "Label_wdaa_departure_time",
            iconResource = R.drawable.ic_field_time
        )

    private fun transferDetails() =
        FormField(
            type = LONG_TEXT,
            labelText = "Label_wdaa_transfer_details",
            iconResource = R.drawable.ic_field_description
        )

    // =========================
    // B2B / TRAVEL AGENT
    // =========================

    private fun agentField() =
        FormField(
            type = TEXT,
            labelText = "Label_wdaa_agent",
            iconResource = R.drawable.ic_field_general
        )

    private fun company() =
        FormField(
            type = TEXT,
            labelText = "Label_wdaa_company_name",
            iconResource = R.drawable.ic_field_building
        )

    private fun city() =
        FormField(
            type = TEXT,
            labelText = "Label_wdaa_city",
            iconResource = R.drawable.ic_field_location
        )

    /**
     * Label is left to the caller, so the same field can serve different country questions.
     */
    private fun country(label: String) =
        FormField(
            type = TEXT,
            labelText = label,
            iconResource = R.drawable.ic_field_country
        )

    // =========================
    // FOOD AND DRINKS
    // =========================

    private fun lunchDinnerTime() =
        FormField(
            type = TIME,
            labelText = "Label_wdaa_lunch_dinner_time",
            iconResource = R.drawable.ic_field_time
        )

    /**
     * Long text rather than a quantity, so drinks, food and eggs take free-form entries; the
     * caller decides label and whether it is required.
     */
    private fun drinks(label: String, required: Boolean) =
        FormField(
            type = LONG_TEXT,
            labelText = label,
            isRequired = required,
            iconResource = R.drawable.ic_field_drink
        )

    private fun food(label: String, required: Boolean) =
        FormField(
            type = LONG_TEXT,
            labelText = label,
            isRequired = required,
            iconResource = R.drawable.ic_field_food
        )

    private fun eggs(label: String, required: Boolean) =
        FormField(
            type = LONG_TEXT,
            labelText = label,
            isRequired = required,
            iconResource = R.drawable.ic_field_eggs
        )

    private fun allergies(required: Boolean) =
        FormField(
            type = LONG_TEXT,
            labelText = "Label_wdaa_form_allergies",
            isRequired = required,
            iconResource = R.drawable.ic_field_allergies
        )

    private fun allergiesObservations(required: Boolean) =
        FormField(
            type = LONG_TEXT,
            labelText = "Label_wdaa_form_allergies_other_observations",
            isRequired = required,
            iconResource = R.drawable.ic_field_description
        )

    /**
     * Same order as pax(): max comes before min, while QUANTITY itself is built with named
     * arguments, so only the call sites decide which bound is which. The initial value is min as
     * text, e.g. min = 0 gives "0".
     */
    private fun plateQuantity(label: String, required: Boolean, max: Int, min: Int) =
        FormField(
            type = QUANTITY(min = min, max = max),
            labelText = label,
            isRequired = required,
            iconResource = R.drawable.ic_field_food,
            initialValue = min.toString()
        )

    /**
     * The ID starts empty unless the caller passes one, and the label can be swapped while keeping
     * the RESERVATION type.
     */
    private fun reservationId(
        label: String = "Label_wdaa_form_reservation_id",
        initialValue: String? = null
    ) = FormField(
        type = RESERVATION,
        labelText = label,
        iconResource = R.drawable.ic_field_general,
        initialValue = initialValue
    )

}
