/*
 * Turns a FormType into a Form. createForm picks the ordered list of FormField values for that
 * type in one exhaustive when, then pairs that list with the caller's submit label. The user's
 * name, phone, email and room come from the IUser passed to the constructor, and each value is
 * read when its field is built. Most types start from one of two lazily built prefixes: name,
 * phone and email, or the same plus a room. What those prefixes hold depends on
 * AppObservables.build.isGP, the user's phone and the entity configuration. The UNIWORLD type also
 * needs a non-null excursion code and calls the Koin-injected uniworldApi for its date choices,
 * while the private helpers build single preset fields.
 */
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
import com.renleren.common.extensions.CFDuration
import com.renleren.common.extensions.days
import com.renleren.common.extensions.plus
import com.zalletra.app.AppObservables
import com.zalletra.app.EntityConfig
import com.zalletra.app.t
import com.zalletra.forms.Form
import com.zalletra.forms.FormFieldType
import com.zalletra.forms.FormFieldType.*
import com.zalletra.requests.RequestsFormFragment.FormType
import com.zalletra.requests.RequestsFormFragment.FormType.*
import com.zalletra.requests.newRequests.Excursion
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

// Builds the individual form fields used by requests, such as names, contact details,
// dates, room numbers, quantities and food or allergy entries.
class RequestFormBuilder(
    private val initialUserData: IUser
) : KoinComponent {

    /**
     * Holds values shared by all instances. The three code strings are getters that return the
     * same literal on every read, and createForm uses the adult and child codes as label codes.
     */
    companion object {
        /**
         * The class's simple name as reported by Java reflection, which is the string
         * RequestFormBuilder.
         */
        val TAG = RequestFormBuilder::class.java.simpleName

        /**
         * Label code of the adult-count field in the UNIWORLD and SHIP_TOURS forms. In both forms
         * that field is a QUANTITY from 1 to 99 that starts at "1".
         */
        val uniworldAdultCode: String
            get() = "pax_adult"

        /**
         * Label code of the child-count field in the same two forms. That QUANTITY runs from 0 to
         * 99 and starts at "0", so a booking with no children needs no edit.
         */
        val uniworldChildCode: String
            get() = "pax_child"

        /**
         * Equals the literal "Label_wdaa_form_date" that date() and the UNIWORLD select field pass
         * directly. Only uniworldSelectDate reads it through this getter, so changing it here does
         * not change those other places.
         */
        val uniworldSelectDateCode: String
            get() = "Label_wdaa_form_date"
    }

    /**
     * Koin's inject() delegate resolves UniworldApi on first access, not at construction. The
     * binding therefore only has to exist once the UNIWORLD branch of createForm or
     * uniworldSelectDate touches it.
     */
    private val uniworldApi: UniworldApi by inject()

    /**
     * Prefills the field with the user's name at the moment of the call; the caller decides
     * whether it is required.
     */
    private fun name(required: Boolean) =
        FormField(
            type = NAME,
            initialValue = initialUserData.name,
            labelCode = "Label_wdaa_form_name",
            required = required,
            iconRes = CommonR.drawable.ic_field_name
        )

    /**
     * Prefilled from the user's email; whether it is required is left to the caller.
     */
    private fun email(required: Boolean) =
        FormField(
            type = EMAIL,
            initialValue = initialUserData.email,
            labelCode = "Label_wdaa_form_email",
            required = required,
            iconRes = CommonR.drawable.ic_field_email
        )

    /**
     * Also prefilled with the user's email, so both email fields start out equal. No required
     * argument is passed, so FormField's own default decides it.
     */
    private fun emailConfirmation() =
        FormField(
            type = EMAIL,
            initialValue = initialUserData.email,
            labelCode = "Label_wdaa_email_confirmation",
            iconRes = R.drawable.ic_field_email
        )

    /**
     * The label code is a parameter, so one PHONE field prefilled with the user's phone can appear
     * under different captions.
     */
    private fun phone(required: Boolean, label: String) =
        FormField(
            type = PHONE,
            initialValue = initialUserData.phone,
            labelCode = label,
            required = required,
            iconRes = CommonR.drawable.ic_field_phone
        )

    /**
     * A plain TEXT field with no prefill; nothing is taken from the user's phone.
     */
    private fun phoneIntPrefix() =
        FormField(
            type = TEXT,
            labelCode = "Label_wdaa_phone_intl_prefix",
            iconRes = R.drawable.ic_field_country
        )

    /**
     * All three parameters have defaults, and the default initialValue reads initialUserData.room
     * on each call. Passing initialValue = null gives an empty field even when the user has a
     * room.
     */
    private fun roomNumber(
        required: Boolean = true,
        label: String = "Label_wdaa_form_room_number",
        initialValue: String? = initialUserData.room
    ) =
        FormField(
            type = ROOM_NUMBER,
            labelCode = label,
            required = required,
            iconRes = CommonR.drawable.ic_field_key,
            initialValue = initialValue
        )

    /**
     * Same shape as roomNumber(), but with a fixed apartment label and the user's room as a fixed
     * prefill.
     */
    private fun apartment(required: Boolean) =
        FormField(
            type = ROOM_NUMBER,
            initialValue = initialUserData.room,
            labelCode = "Label_wdaa_request_apartment",
            required = required,
            iconRes = CommonR.drawable.ic_field_key
        )

    /**
     * A third ROOM_NUMBER variant that differs from apartment() only in its label code; all three
     * share the key icon.
     */
    private fun propertyAndRoom(required: Boolean) =
        FormField(
            type = ROOM_NUMBER,
            initialValue = initialUserData.room,
            labelCode = "Label_wdaa_request_property_apartment",
            required = required,
            iconRes = CommonR.drawable.ic_field_key
        )

    /**
     * The parameter order is max before min, the reverse of quantity(). The field starts at min as
     * text, so pax(true, label, 99, 1) gives a counter from 1 to 99 that opens at "1".
     */
    private fun pax(required: Boolean, label: String, max: Int, min: Int) =
        FormField(
            type = QUANTITY(min = min, max = max),
            labelCode = label,
            required = required,
            iconRes = R.drawable.ic_field_pax,
            initialValue = min.toString()
        )

    /**
     * Free-text activity field with no prefill; the caller sets required.
     */
    private fun activity(required: Boolean) =
        FormField(
            type = TEXT,
            labelCode = "Label_wdaa_request_activity",
            required = required,
            iconRes = R.drawable.ic_field_outdoor
        )

    /**
     * Takes min before max, the opposite of pax() and plateQuantity(). A positional call such as
     * quantity(true, label, 0, 99) yields a counter from 0 to 99 that starts at "0".
     */
    private fun quantity(required: Boolean, label: String, min: Int, max: Int) =
        FormField(
            type = QUANTITY(min = min, max = max),
            labelCode = label,
            required = required,
            iconRes = CommonR.drawable.ic_field_quantity,
            initialValue = min.toString()
        )

    /**
     * A TIME field with a fixed label; it shares the TIME type and the time icon with hour().
     */
    private fun deliveryHour(required: Boolean) =
        FormField(
            type = TIME,
            labelCode = "Label_wdaa_request_delivery_hour",
            required = required,
            iconRes = R.drawable.ic_field_time
        )

    /**
     * A DATE field whose label code is the same string that the companion's uniworldSelectDateCode
     * returns.
     */
    private fun date(required: Boolean) =
        FormField(
            type = DATE,
            labelCode = "Label_wdaa_form_date",
            required = required,
            iconRes = R.drawable.ic_field_date
        )

    /**
     * Same DATE type and icon as date(). Only the label code "Expiry_date" differs, and unlike
     * most codes here it lacks the Label_wdaa_ prefix.
     */
    private fun expiryDate(required: Boolean) =
        FormField(
            type = DATE,
            labelCode = "Expiry_date",
            required = required,
            iconRes = R.drawable.ic_field_date
        )

    /**
     * Typed START_DATE rather than DATE; endDate() below gives the matching END_DATE field.
     */
    private fun startDate(required: Boolean) =
        FormField(
            type = START_DATE,
            labelCode = "Label_wdaa_form_start_date",
            required = required,
            iconRes = R.drawable.ic_field_date
        )

    /**
     * END_DATE counterpart of startDate(), with the same icon and a different label.
     */
    private fun endDate(required: Boolean) =
        FormField(
            type = END_DATE,
            labelCode = "Label_wdaa_form_end_date",
            required = required,
            iconRes = R.drawable.ic_field_date
        )

    /**
     * Here the label comes first and required second, unlike phone() or description(), so
     * positional callers must keep this order.
     */
    private fun hour(label: String, required: Boolean) =
        FormField(
            type = TIME,
            labelCode = label,
            required = required,
            iconRes = R.drawable.ic_field_time
        )

    /**
     * Airline name as TEXT; shares the plane icon with flightNo().
     */
    private fun airline(required: Boolean) =
        FormField(
            type = TEXT,
            labelCode = "Label_wdaa_form_airline",
            required = required,
            iconRes = R.drawable.ic_field_plane
        )

    /**
     * Flight number as TEXT, with the same plane icon as airline().
     */
    private fun flightNo(required: Boolean) =
        FormField(
            type = TEXT,
            labelCode = "Label_wdaa_form_flight",
            required = required,
            iconRes = R.drawable.ic_field_plane
        )

    /**
     * Luggage description as TEXT; luggageQty() below is the NUMBER field for a count.
     */
    private fun luggage(required: Boolean) =
        FormField(
            type = TEXT,
            labelCode = "Label_wdaa_form_luggage",
            required = required,
            iconRes = R.drawable.ic_field_luggage
        )

    /**
     * Civil id as TEXT with the card icon, the same icon documentNumber() and documentType() use.
     */
    private fun civilId(required: Boolean) =
        FormField(
            type = TEXT,
            labelCode = "Label_wdaa_form_civil_id",
            required = required,
            iconRes = R.drawable.ic_field_card
        )

    /**
     * Car type as TEXT with the car icon and no prefill.
     */
    private fun carType(required: Boolean) =
        FormField(
            type = TEXT,
            labelCode = "Label_wdaa_request_type_car",
            required = required,
            iconRes = R.drawable.ic_field_car
        )

    /**
     * Pick-up date typed START_DATE, matched by type with dropOffDate()'s END_DATE.
     */
    private fun pickupDate(required: Boolean) =
        FormField(
            type = START_DATE,
            labelCode = "Label_wdaa_request_pick_up_date",
            required = required,
            iconRes = R.drawable.ic_field_date
        )

    /**
     * END_DATE counterpart of pickupDate(), with the same date icon.
     */
    private fun dropOffDate(required: Boolean) =
        FormField(
            type = END_DATE,
            labelCode = "Label_wdaa_request_drop_off_date",
            required = required,
            iconRes = R.drawable.ic_field_date
        )

    /**
     * LONG_TEXT field whose label code and required flag both come from the caller.
     */
    private fun description(required: Boolean, label: String) =
        FormField(
            type = LONG_TEXT,
            labelCode = label,
            required = required,
            iconRes = R.drawable.ic_field_description
        )

    /**
     * TEXT address with no required argument, so FormField's default applies; nothing is prefilled
     * from the user.
     */
    private fun address() =
        FormField(
            type = TEXT,
            labelCode = "Label_wdaa_address",
            iconRes = R.drawable.ic_field_address
        )

    // =========================
    // GENERAL FIELDS
    // =========================

    private fun firstName(label: String) =
        FormField(
            type = NAME,
            labelCode = label,
            required = true,
            iconRes = CommonR.drawable.ic_field_name,
            initialValue = null
        )

    /**
     * Like the first-name helper above it, this sets initialValue to null explicitly. Neither name
     * part is taken from initialUserData.name, which name() does prefill.
     */
    private fun lastName(label: String) =
        FormField(
            type = NAME,
            labelCode = label,
            required = true,
            iconRes = CommonR.drawable.ic_field_name,
            initialValue = null
        )

    /**
     * Salutation as TEXT, with no required argument and no prefill.
     */
    private fun salutation() =
        FormField(
            type = TEXT,
            labelCode = "Label_wdaa_salutation",
            iconRes = R.drawable.ic_field_general
        )

    /**
     * URL-typed field, explicitly marked optional.
     */
    private fun blog() =
        FormField(
            type = URL,
            labelCode = "Label_wdaa_blog",
            required = false,
            iconRes = R.drawable.ic_field_general
        )

    /**
     * City of residence as TEXT; FormField's default decides whether it is required.
     */
    private fun cityResidence() =
        FormField(
            type = TEXT,
            labelCode = "Label_wdaa_city_residence",
            iconRes = R.drawable.ic_field_address
        )

    /**
     * Language as TEXT, explicitly optional, shown with the country icon.
     */
    private fun language() =
        FormField(
            type = TEXT,
            labelCode = "Label_wdaa_language",
            required = false,
            iconRes = R.drawable.ic_field_country
        )

    /**
     * Country of residence as TEXT with the country icon and no required argument.
     */
    private fun countryResidence() =
        FormField(
            type = TEXT,
            labelCode = "Label_wdaa_country_residence",
            iconRes = R.drawable.ic_field_country
        )

    /**
     * Passport details as a single TEXT field with the passport icon.
     */
    private fun passports() =
        FormField(
            type = TEXT,
            labelCode = "Label_wdaa_passports",
            iconRes = R.drawable.ic_field_passport
        )

    /**
     * Explicitly optional LONG_TEXT with the allergies icon; the caller passes the label code.
     */
    private fun dietaryConcerns(label: String) =
        FormField(
            type = LONG_TEXT,
            labelCode = label,
            required = false,
            iconRes = R.drawable.ic_field_allergies
        )

    /**
     * Optional LONG_TEXT with a fixed label and the general icon.
     */
    private fun specialRequests() =
        FormField(
            type = LONG_TEXT,
            labelCode = "Label_wdaa_special_requests",
            required = false,
            iconRes = R.drawable.ic_field_general
        )

    // =========================
    // BOOKINGS / RESERVATIONS / SUITES / ARRIVALS
    // =========================

    private fun suiteNames() =
        FormField(
            type = TEXT,
            labelCode = "Label_wdaa_suite",
            iconRes = R.drawable.ic_field_key
        )

    /**
     * START_DATE arrival field; departureDate() below is the END_DATE side.
     */
    private fun arrivalDate() =
        FormField(
            type = START_DATE,
            labelCode = "Label_wdaa_arrival_date",
            iconRes = R.drawable.ic_field_date
        )

    /**
     * END_DATE departure field that matches arrivalDate().
     */
    private fun departureDate() =
        FormField(
            type = END_DATE,
            labelCode = "Label_wdaa_departure_date",
            iconRes = R.drawable.ic_field_date
        )

    /**
     * TIME field for departure, with no required argument.
     */
    private fun departureTime() =
        FormField(
            type = TIME,
            labelCode = "Label_wdaa_departure_time",
            iconRes = R.drawable.ic_field_time
        )

    /**
     * LONG_TEXT for transfer details, using the description icon.
     */
    private fun transferDetails() =
        FormField(
            type = LONG_TEXT,
            labelCode = "Label_wdaa_transfer_details",
            iconRes = R.drawable.ic_field_description
        )

    // =========================
    // B2B / TRAVEL AGENT
    // =========================

    private fun agentField() =
        FormField(
            type = TEXT,
            labelCode = "Label_wdaa_agent",
            iconRes = R.drawable.ic_field_general
        )

    /**
     * Company name as TEXT with the building icon.
     */
    private fun company() =
        FormField(
            type = TEXT,
            labelCode = "Label_wdaa_company_name",
            iconRes = R.drawable.ic_field_building
        )

    /**
     * City as TEXT with the location icon; its label is distinct from the one cityResidence()
     * uses.
     */
    private fun city() =
        FormField(
            type = TEXT,
            labelCode = "Label_wdaa_city",
            iconRes = R.drawable.ic_field_location
        )

    /**
     * Country as TEXT with a label code passed in, so one helper serves several country captions.
     */
    private fun country(label: String) =
        FormField(
            type = TEXT,
            labelCode = label,
            iconRes = R.drawable.ic_field_country
        )

    // =========================
    // FOOD AND DRINKS
    // =========================

    private fun lunchDinnerTime() =
        FormField(
            type = TIME,
            labelCode = "Label_wdaa_lunch_dinner_time",
            iconRes = R.drawable.ic_field_time
        )

    /**
     * Takes label first, then required; LONG_TEXT with the drink icon. food() and eggs() below
     * share this signature and differ only in their icon.
     */
    private fun drinks(label: String, required: Boolean) =
        FormField(
            type = LONG_TEXT,
            labelCode = label,
            required = required,
            iconRes = R.drawable.ic_field_drink
        )

    /**
     * Same as drinks(), with the food icon.
     */
    private fun food(label: String, required: Boolean) =
        FormField(
            type = LONG_TEXT,
            labelCode = label,
            required = required,
            iconRes = R.drawable.ic_field_food
        )

    /**
     * Same as drinks(), with the eggs icon.
     */
    private fun eggs(label: String, required: Boolean) =
        FormField(
            type = LONG_TEXT,
            labelCode = label,
            required = required,
            iconRes = R.drawable.ic_field_eggs
        )

    /**
     * LONG_TEXT allergies entry with a fixed label; the caller sets required.
     */
    private fun allergies(required: Boolean) =
        FormField(
            type = LONG_TEXT,
            labelCode = "Label_wdaa_form_allergies",
            required = required,
            iconRes = R.drawable.ic_field_allergies
        )

    /**
     * LONG_TEXT for other observations next to allergies; it uses the description icon, not the
     * allergies one.
     */
    private fun allergiesObservations(required: Boolean) =
        FormField(
            type = LONG_TEXT,
            labelCode = "Label_wdaa_form_allergies_other_observations",
            required = required,
            iconRes = R.drawable.ic_field_description
        )

    /**
     * Parameter order is label, required, max, min, and the counter opens at min. For example,
     * plateQuantity(label, false, 99, 0) allows 0 to 99 and starts at "0".
     */
    private fun plateQuantity(label: String, required: Boolean, max: Int, min: Int) =
        FormField(
            type = QUANTITY(min = min, max = max),
            labelCode = label,
            required = required,
            iconRes = R.drawable.ic_field_food,
            initialValue = min.toString()
        )

    /**
     * RESERVATION-typed field in which both parameters have defaults. The default initialValue is
     * null, so a call with no arguments starts empty.
     */
    private fun reservationId(
        label: String = "Label_wdaa_form_reservation_id",
        initialValue: String? = null
    ) = FormField(
        type = RESERVATION,
        labelCode = label,
        iconRes = R.drawable.ic_field_general,
        initialValue = initialValue
    )

    // region ---
    // region Fields Definition

    private fun issuingCountry() = FormField(FormFieldType.TEXT, "Label_wdaa_form_issuing_country", iconRes = R.drawable.ic_field_country)
    /**
     * These one-line helpers pass type and label code positionally and name only iconRes. Those
     * that pass no boolean leave required to FormField's default.
     */
    private fun placeOfResidence() = FormField(FormFieldType.TEXT, "Label_wdaa_form_place_of_residence", iconRes = R.drawable.ic_field_address)
    private fun documentNumber() = FormField(FormFieldType.TEXT, "Label_wdaa_form_document_number", iconRes = R.drawable.ic_field_card)
    private fun documentType() = FormField(FormFieldType.TEXT, "Label_wdaa_form_document_type", iconRes = R.drawable.ic_field_card)
    /**
     * START_DATE and END_DATE again, as in startDate() and endDate(), here for check-in and
     * checkout.
     */
    private fun checkInDate() = FormField(FormFieldType.START_DATE, "Label_wdaa_form_checkin_date", iconRes = R.drawable.ic_field_date)
    private fun checkoutDate() = FormField(FormFieldType.END_DATE, "Label_wdaa_form_checkout_date", iconRes = R.drawable.ic_field_date)
    private fun reviewField() = FormField(FormFieldType.LONG_TEXT, "Label_wdaa_review", iconRes = R.drawable.ic_field_description)
    /**
     * The false passed third marks the field as not required; it is the same slot that message()
     * fills from its required parameter.
     */
    private fun promoCode() = FormField(FormFieldType.TEXT, "Label_wdaa_promo_code", false, iconRes = R.drawable.ic_field_general)
    /**
     * NUMBER type with no bounds, unlike the QUANTITY fields, which carry a min and a max.
     */
    private fun luggageQty() = FormField(FormFieldType.NUMBER, "Label_wdaa_luggage_qty", iconRes = R.drawable.ic_field_luggage)
    /**
     * Also passes false third, so the transport number is optional.
     */
    private fun transport() = FormField(FormFieldType.TEXT, "Label_wdaa_transport_num", false, iconRes = R.drawable.ic_field_plane)
    /**
     * Pick-up and drop-off addresses are both LONG_TEXT with the location icon.
     */
    private fun pickupAddress() = FormField(FormFieldType.LONG_TEXT, "Label_wdaa_pickup_address", iconRes = R.drawable.ic_field_location)
    private fun dropoffAddress() = FormField(FormFieldType.LONG_TEXT, "Label_wdaa_dropoff_address", iconRes = R.drawable.ic_field_location)

    // Select
    private fun selectDate(dates: List<Any>): FormField = FormField(SELECT(dates), "Label_wdaa_form_date", iconRes = R.drawable.ic_field_date)

    // Multi Select
    private fun multiCheckBox(fieldName: String, options: List<String>): FormField =
        FormField(CHECKBOX(options.map { t(it) }), fieldName, iconRes = R.drawable.ic_field_general)

    // endregion
    // endregion

    // Uniworld

    private fun uniworldSelectDate(excursion: String?): FormField {
        // Uses the tenant value from the entity config as the itinerary id. If the config or any
        // link in the chain is null, it passes an empty string instead of throwing.
        val itineraryId = EntityConfig.getBlockingGet()?.settings?.appConfig?.noniusTenant ?: ""

        // Both bounds use the yyyyMMdd pattern, so each is eight digits: four for the year, then
        // two each for month and day, zero-padded.
        val from = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"))
        // The upper bound adds 10.days to today and is formatted with a second formatter built
        // from the same pattern.
        val to = LocalDate.now().plus(10.days).format(DateTimeFormatter.ofPattern("yyyyMMdd"))

        // A one-element placeholder list passed as SELECT's first argument; the second argument
        // carries the loaded result.
        val loading = listOf(t("Label_wdaa_loading"))
        // Keeps only excursions whose code equals the excursion argument and maps each one to its
        // start value. If none match, the list is empty, and a null argument matches only
        // excursions with a null code.
        val select = uniworldApi.listExcursions(itineraryId, from, to)
            .map { excursions -> excursions.filter { it.code == excursion }.map { it.start } }

        // Takes its label from uniworldSelectDateCode and passes no required flag.
        return FormField(
            SELECT(
                loading,
                select
                ),
            RequestFormBuilder.uniworldSelectDateCode,
            iconRes = R.drawable.ic_field_date
        )

    }

    /**
     * True only for a non-null phone with at least one non-whitespace character; null, "" and "  "
     * all give false.
     */
    private val hasUserPhoneNumber: Boolean get() = !initialUserData.phone.isNullOrBlank()

    /**
     * Returns null only when the build is GP and the phone is null. An empty phone still yields a
     * required PHONE field prefilled with "", so callers must handle the nullable result, for
     * example with listOfNotNull.
     */
    private fun phoneGP() =
        if (AppObservables.build.isGP && initialUserData.phone == null) null
        else FormField(FormFieldType.PHONE, "Label_wdaa_form_phone_number", true, null, initialValue = initialUserData.phone, iconRes = com.zalletra.common.R.drawable.ic_field_phone)

    /**
     * Returns null when the entity's additionalConfigs contains the room_is_assignment key,
     * whatever its value. If the config, settings or map is missing, the == true check fails and
     * the required EMAIL field is returned.
     */
    private fun emailGP() =
        if (EntityConfig.getBlockingGet()?.settings?.additionalConfigs?.containsKey("room_is_assignment") == true) null
        else FormField(FormFieldType.EMAIL, "Label_wdaa_form_email", true, null, initialValue = initialUserData.email, iconRes = com.zalletra.common.R.drawable.ic_field_email)

    /**
     * required defaults to false, so message() gives an optional LONG_TEXT.
     */
    private fun message(required: Boolean = false) =
        FormField(FormFieldType.LONG_TEXT, "Label_wdaa_request_message", required, iconRes = R.drawable.ic_field_description)

    /**
     * Same shape as message(), with a different label.
     */
    private fun additionalObs(required: Boolean = false) =
        FormField(FormFieldType.LONG_TEXT, "Label_wdaa_additional_obs", required, iconRes = R.drawable.ic_field_description)

    /**
     * Same shape again; its label code starts with a lowercase label_, as in the createForm
     * branches that use it.
     */
    private fun observations(required: Boolean = false) =
        FormField(FormFieldType.LONG_TEXT, "label_observations", required, iconRes = R.drawable.ic_field_description)

    /**
     * min only sets the starting text, which is "1" by default. QUANTITY receives max alone, so
     * the lower bound is whatever QUANTITY applies when no min is passed.
     */
    private fun numberOfSeats(
        label: String = "Label_wdaa_number_seats",
        required: Boolean = true,
        max: Int = 99,
        min: Int = 1
    ) = FormField(
        FormFieldType.QUANTITY(max = max),
        label,
        required,
        iconRes = R.drawable.ic_field_pax,
        initialValue = min.toString()
    )

    /**
     * Wraps an Excursion so that toString() returns its start value. Anything that shows options
     * through toString therefore displays the start, not the object's default text.
     */
    class ExcursionForSelect(val excursion: Excursion) {
        override fun toString() = excursion.start
    }

    /**
     * Returns the field list for formType together with submitLabel. Fields appear in the order
     * listed. A value given as a string such as "1" is the initial content of the field.
     * uniworldExcursion must be non-null only for UNIWORLD.
     */
    fun createForm(formType: FormType, submitLabel: String, uniworldExcursion: String?): Form {

        /**
         * List of fields that can be optional
         */
        val namePhoneEmail: List<FormField> by lazy {
            // listOfNotNull drops the null entries, so this list holds one to three fields. Name
            // is always present; phone is left out when the build is GP and the user has no phone;
            // email is left out when the entity config contains room_is_assignment. The config is
            // read only when the lazy value is first used. Example: a GP build with a null phone
            // and no such key gives name and email.
            listOfNotNull(
                    FormField(NAME, "Label_wdaa_form_name", true, initialValue = initialUserData.name, iconRes = R.drawable.ic_field_name),
                    if (!AppObservables.build.isGP || initialUserData.phone != null) FormField(PHONE, "Label_wdaa_form_phone_number", true, initialValue = initialUserData.phone, iconRes = R.drawable.ic_field_phone)
                    else null,
                    // the email field is left out when the entity assigns rooms itself
                    EntityConfig.getBlockingGet()
                            .let { emailGP -> if (emailGP?.settings?.additionalConfigs?.containsKey("room_is_assignment") == true) null else FormField(EMAIL, "Label_wdaa_form_email", true, initialValue = initialUserData.email, iconRes = R.drawable.ic_field_email) }
            )
        }

        // Appends a required room field prefilled from the user. Reading this value also forces
        // namePhoneEmail, so the config lookup happens here as well.
        val namePhoneEmailRoom: List<FormField> by lazy {
            namePhoneEmail + listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_form_room_number", true, initialValue = initialUserData.room, iconRes = R.drawable.ic_field_key)
            )
        }

        val fields: List<FormField> = when (formType) {     // No else branch: every form type has to be handled
            // Phone is required only when the stored phone is non-blank, and email whenever it is
            // non-null. A user with phone "" and email "" gets an optional phone and a required,
            // empty email. Both fields are always present, unlike in namePhoneEmail.
            INTERNAL_USER_PROFILE -> listOf(
                    FormField(NAME, "Label_wdaa_form_name", true, initialValue = initialUserData.name, iconRes = R.drawable.ic_field_name),
                    initialUserData.phone.let { FormField(PHONE, "Label_wdaa_form_phone_number", !it.isNullOrBlank(), initialValue = it, iconRes = R.drawable.ic_field_phone) },
                    initialUserData.email.let { FormField(EMAIL, "Label_wdaa_form_email", it != null, initialValue = it, iconRes = R.drawable.ic_field_email) }
            )
            // Same as INTERNAL_USER_PROFILE, plus an optional room number prefilled from the user.
            INTERNAL_USER_PROFILE_ROOM -> listOf(
                    FormField(NAME, "Label_wdaa_form_name", true, initialValue = initialUserData.name, iconRes = R.drawable.ic_field_name),
                    initialUserData.phone.let { FormField(PHONE, "Label_wdaa_form_phone_number", !it.isNullOrBlank(), initialValue = it, iconRes = R.drawable.ic_field_phone) },
                    initialUserData.email.let { FormField(EMAIL, "Label_wdaa_form_email", it != null, initialValue = it, iconRes = R.drawable.ic_field_email) },
                    FormField(ROOM_NUMBER, "Label_wdaa_form_room_number", false, initialValue = initialUserData.room, iconRes = R.drawable.ic_field_key)
            )
            // The contact prefix plus four fields, so five to seven fields in total. The person
            // counter runs from 1 to 99 and opens at "1", and both the start and end dates are
            // required.
            BOOKING_ACCOMODATION -> namePhoneEmail + listOf(
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(START_DATE, "Label_wdaa_form_start_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(END_DATE, "Label_wdaa_form_end_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // Civil id, date and hour are required; only the description is optional.
            CHECKIN -> namePhoneEmail + listOf(
                    FormField(TEXT, "Label_wdaa_form_civil_id", true, iconRes = R.drawable.ic_field_card),
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date), // Input type=date
                    FormField(TIME, "Label_wdaa_form_hour", true, iconRes = R.drawable.ic_field_time), // Input type=time
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // error() throws IllegalStateException with this message, so createForm never returns
            // for EXTERNAL_URL and callers must route that type elsewhere first. Its Nothing type
            // fits the List-typed when.
            EXTERNAL_URL -> error("This request type requires a URL.")
            // Three fields and no contact details; the name and room are prefilled from the user
            // and required.
            ORDER_MAINTENANCE_WITHOUT_EMAIL_NOR_PHONE -> listOf(
                    FormField(NAME, "Label_wdaa_form_name", true, initialValue = initialUserData.name, iconRes = R.drawable.ic_field_name),
                    FormField(ROOM_NUMBER, "Label_wdaa_form_room_number", true, initialValue = initialUserData.room, iconRes = R.drawable.ic_field_key),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // Airline and luggage are both required TEXT fields placed after the contact prefix.
            LOST_DELAYED_LUGGAGE -> namePhoneEmail + listOf(
                    FormField(TEXT, "Label_wdaa_form_airline", true, iconRes = R.drawable.ic_field_plane),
                    FormField(TEXT, "Label_wdaa_form_luggage", true, iconRes = R.drawable.ic_field_luggage),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // Date, persons and hour follow the room; every namePhoneEmailRoom branch puts the
            // room right after the contact fields.
            BOOKING_HOUR_PAX -> namePhoneEmailRoom + listOf(
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(TIME, "Label_wdaa_form_hour", true, iconRes = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // The shortest room-based booking: contacts, room, a required date and an optional
            // description.
            BOOKING_DATE -> namePhoneEmailRoom + listOf(
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // Like BOOKING_DATE, with a required hour between the date and the description.
            BOOKING_HOUR -> namePhoneEmailRoom + listOf(
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, iconRes = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // The flight number is optional, while date, hour and persons are required.
            TRANSFER_FLIGHT_HOUR_PAX -> namePhoneEmailRoom + listOf(
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, iconRes = R.drawable.ic_field_time),
                    FormField(TEXT, "Label_wdaa_form_flight", false, iconRes = R.drawable.ic_field_plane),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // Same as BOOKING_DATE, with the 1 to 99 person counter after the date.
            BOOKING_DATE_PAX -> namePhoneEmailRoom + listOf(
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // Here the person counter comes before the date, and the activity text is required.
            BOOKING_TOURS_ACTIVITIES_SELECTION -> namePhoneEmailRoom + listOf(
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(TEXT, "Label_wdaa_request_activity", true, iconRes = R.drawable.ic_field_outdoor),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // No date field; the delivery hour and the person count are required.
            BREAKFAST_NMEALS_NROOM -> namePhoneEmailRoom + listOf(
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(TIME, "Label_wdaa_request_delivery_hour", true, iconRes = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // Car type plus a required pick-up and drop-off pair, typed START_DATE and END_DATE.
            RENT_A_CAR -> namePhoneEmailRoom + listOf(
                    FormField(TEXT, "Label_wdaa_request_type_car", true, iconRes = R.drawable.ic_field_car),
                    FormField(START_DATE, "Label_wdaa_request_pick_up_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(END_DATE, "Label_wdaa_request_drop_off_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // The room does not come from a prefix; it is a required field under the apartment
            // label, still prefilled from the user.
            BOOKING_APTM -> namePhoneEmail + listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_request_apartment", true, initialValue = initialUserData.room, iconRes = R.drawable.ic_field_key),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, iconRes = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // Field for field the same as BOOKING_APTM, but built separately, so editing one
            // leaves the other unchanged.
            SHOWS_AND_ACTIVITIES -> namePhoneEmail + listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_request_apartment", true, initialValue = initialUserData.room, iconRes = R.drawable.ic_field_key),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, iconRes = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // Adding a single FormField to a list appends it, giving the contact prefix followed
            // by an optional message.
            ENQUIRE -> namePhoneEmail +
                    FormField(LONG_TEXT, "Label_wdaa_request_message", false, iconRes = R.drawable.ic_field_description)
            // Adds a required date before the optional message.
            ENQUIRE_SELECTION -> namePhoneEmail + listOf(
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(LONG_TEXT, "Label_wdaa_request_message", false, iconRes = R.drawable.ic_field_description)
            )
            // Builds its own contact fields instead of using namePhoneEmail. The phone follows the
            // GP rule, but email is always present and required, whatever room_is_assignment says.
            // The quantity counter here is optional and starts at "0".
            TRANSFER_SELECTION -> listOfNotNull(
                    FormField(NAME, "Label_wdaa_form_name", true, initialValue = initialUserData.name, iconRes = R.drawable.ic_field_name),
                    FormField(ROOM_NUMBER, "Label_wdaa_request_property_apartment", true, initialValue = initialUserData.room, iconRes = R.drawable.ic_field_key),
                    FormField(QUANTITY(min = 0, max = 99), "Label_wdaa_quantity", false, initialValue = 0.toString(), iconRes = R.drawable.ic_field_quantity),
                    if (!AppObservables.build.isGP || initialUserData.phone != null) FormField(PHONE, "Label_wdaa_form_phone_number", true, initialValue = initialUserData.phone, iconRes = R.drawable.ic_field_phone) else null,
                    FormField(EMAIL, "Label_wdaa_form_email", true, initialValue = initialUserData.email, iconRes = R.drawable.ic_field_email),
                    FormField(DATE, "Label_wdaa_form_date", false, iconRes = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", false, iconRes = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // The order differs from the prefixes: name, address, email, then phone. Only name,
            // email and, when present, phone are required; every date, time and detail field is
            // optional.
            CHECKIN_DETAILED -> listOfNotNull(
                    FormField(NAME, "Label_wdaa_form_name", true, initialValue = initialUserData.name, iconRes = R.drawable.ic_field_name),
                    FormField(TEXT, "Label_wdaa_address", false, iconRes = R.drawable.ic_field_address),
                    FormField(EMAIL, "Label_wdaa_form_email", true, initialValue = initialUserData.email, iconRes = R.drawable.ic_field_email),
                    if (!AppObservables.build.isGP || initialUserData.phone != null) FormField(PHONE, "Label_wdaa_form_phone_number", true, initialValue = initialUserData.phone, iconRes = R.drawable.ic_field_phone) else null,
                    FormField(TEXT, "Label_wdaa_passports", false, iconRes = R.drawable.ic_field_passport),
                    FormField(TEXT, "Label_wdaa_suite", false, iconRes = R.drawable.ic_field_key),
                    FormField(TEXT, "Label_wdaa_agent", false, iconRes = R.drawable.ic_field_general),
                    FormField(START_DATE, "Label_wdaa_arrival_date", false, iconRes = R.drawable.ic_field_date),
                    FormField(END_DATE, "Label_wdaa_departure_date", false, iconRes = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_departure_time", false, iconRes = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_transfer_details", false, iconRes = R.drawable.ic_field_description)
            )
            // Both the apartment room and the description are required in this form.
            GENERIC_APTM -> namePhoneEmail + listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_request_apartment", true, initialValue = initialUserData.room, iconRes = R.drawable.ic_field_key),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", true, iconRes = R.drawable.ic_field_description)
            )
            // Thirteen fields, none taken from the prefixes. First and last names start empty,
            // while email and phone are prefilled and required. The phone is included even in a GP
            // build with no phone, and the birth date uses ANY_DATE rather than DATE.
            BOOKING_PRIVATE_EVENT -> listOf(
                    FormField(NAME, "Label_wdaa_first_name", true, initialValue = null, iconRes = R.drawable.ic_field_name),
                    FormField(NAME, "Label_wdaa_last_name", true, initialValue = null, iconRes = R.drawable.ic_field_name),
                    FormField(TEXT, "Label_wdaa_salutation", false, iconRes = R.drawable.ic_field_general),
                    FormField(EMAIL, "Label_wdaa_form_email", true, initialValue = initialUserData.email, iconRes = R.drawable.ic_field_email),
                    FormField(URL, "Label_wdaa_blog", false, iconRes = R.drawable.ic_field_general),
                    FormField(ANY_DATE, "Label_wdaa_birth_date", true, initialValue = null, iconRes = R.drawable.ic_field_birth),
                    FormField(TEXT, "Label_wdaa_city_residence", false, iconRes = R.drawable.ic_field_address),
                    FormField(TEXT, "Label_wdaa_country_residence", false, iconRes = R.drawable.ic_field_country),
                    FormField(TEXT, "Label_wdaa_phone_intl_prefix", false, iconRes = R.drawable.ic_field_country),
                    FormField(PHONE, "Label_wdaa_form_phone_number", true, initialValue = initialUserData.phone, iconRes = R.drawable.ic_field_phone),
                    FormField(LONG_TEXT, "Label_wdaa_dietary_concerns", false, iconRes = R.drawable.ic_field_allergies),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_number_seats", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(LONG_TEXT, "Label_wdaa_special_requests", false, iconRes = R.drawable.ic_field_general)
            )
            // Fourteen fields, where the confirmation email starts with the same value as the main
            // email and is optional. Names, email, phone, date and seats are required.
            BOOKING_TABLE_DETAILED -> listOf(
                    FormField(NAME, "Label_wdaa_first_name", true, initialValue = null, iconRes = R.drawable.ic_field_name),
                    FormField(NAME, "Label_wdaa_last_name", true, initialValue = null, iconRes = R.drawable.ic_field_name),
                    FormField(TEXT, "Label_wdaa_salutation", false, iconRes = R.drawable.ic_field_general),
                    FormField(EMAIL, "Label_wdaa_form_email", true, initialValue = initialUserData.email, iconRes = R.drawable.ic_field_email),
                    FormField(EMAIL, "Label_wdaa_email_confirmation", false, initialValue = initialUserData.email, iconRes = R.drawable.ic_field_email),
                    FormField(TEXT, "Label_wdaa_company_name", false, iconRes = R.drawable.ic_field_building),
                    FormField(TEXT, "Label_wdaa_city", false, iconRes = R.drawable.ic_field_location),
                    FormField(TEXT, "Label_wdaa_country", false, iconRes = R.drawable.ic_field_country),
                    FormField(TEXT, "Label_wdaa_phone_intl_prefix", false, iconRes = R.drawable.ic_field_country),
                    FormField(PHONE, "Label_wdaa_form_phone_number", true, initialValue = initialUserData.phone, iconRes = R.drawable.ic_field_phone),
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_lunch_dinner_time", false, iconRes = R.drawable.ic_field_time),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_number_seats", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(LONG_TEXT, "Label_wdaa_special_requests", false, iconRes = R.drawable.ic_field_general)
            )
            // All four food and drink entries are optional LONG_TEXT fields placed after the room.
            ROOM_SERVICE_SELECTION -> namePhoneEmailRoom + listOf(
                    FormField(LONG_TEXT, "Label_wdaa_form_drinks", false, iconRes = R.drawable.ic_field_drink),
                    FormField(LONG_TEXT, "Label_wdaa_form_food", false, iconRes = R.drawable.ic_field_food),
                    FormField(LONG_TEXT, "Label_wdaa_form_eggs", false, iconRes = R.drawable.ic_field_eggs),
                    FormField(LONG_TEXT, "Label_wdaa_form_allergies", false, iconRes = R.drawable.ic_field_allergies)
            )
            // Persons, date and hour are required; special requests are optional.
            BREAKFAST -> namePhoneEmailRoom + listOf(
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, iconRes = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_special_requests", false, iconRes = R.drawable.ic_field_general)
            )
            // Twelve fields, none prefilled from the user; the reservation id and both names start
            // as null. Names, birth date and expiry date are required, and the rest are optional.
            SEF -> listOf(
                    FormField(RESERVATION, "Label_wdaa_form_reservation_id", false, initialValue = null, iconRes = R.drawable.ic_field_general),
                    FormField(NAME, "Label_wdaa_form_name", true, initialValue = null, iconRes = R.drawable.ic_field_name),
                    FormField(NAME, "Label_wdaa_surname", true, initialValue = null, iconRes = R.drawable.ic_field_name),
                    FormField(TEXT, "Label_wdaa_form_nationality", false, iconRes = R.drawable.ic_field_country),
                    FormField(TEXT, "Label_wdaa_form_place_of_residence", false, iconRes = R.drawable.ic_field_address),
                    FormField(ANY_DATE, "Label_wdaa_birth_date", true, initialValue = null, iconRes = R.drawable.ic_field_birth),
                    FormField(TEXT, "Label_wdaa_form_document_number", false, iconRes = R.drawable.ic_field_card),
                    FormField(TEXT, "Label_wdaa_form_document_type", false, iconRes = R.drawable.ic_field_card),
                    FormField(TEXT, "Label_wdaa_form_issuing_country", false, iconRes = R.drawable.ic_field_country),
                    FormField(DATE, "Expiry_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(START_DATE, "Label_wdaa_form_checkin_date", false, iconRes = R.drawable.ic_field_date),
                    FormField(END_DATE, "Label_wdaa_form_checkout_date", false, iconRes = R.drawable.ic_field_date)
            )
            // Appends one optional review field to the contact prefix.
            REVIEW -> namePhoneEmail +
                    FormField(LONG_TEXT, "Label_wdaa_review", false, iconRes = R.drawable.ic_field_description)
            // The promo code is an optional TEXT field placed between the person count and the
            // description.
            TOURS_ACT_PROMO_CODE -> namePhoneEmail + listOf(
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(TEXT, "Label_wdaa_promo_code", false, iconRes = R.drawable.ic_field_general),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // Eight fields after the contacts, of which only persons, date and hour are required.
            TRANSFER_PROMO_CODE -> namePhoneEmail + listOf(
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, iconRes = R.drawable.ic_field_time),
                    FormField(TEXT, "Label_wdaa_transport_num", false, iconRes = R.drawable.ic_field_plane),
                    FormField(LONG_TEXT, "Label_wdaa_pickup_address", false, iconRes = R.drawable.ic_field_location),
                    FormField(LONG_TEXT, "Label_wdaa_dropoff_address", false, iconRes = R.drawable.ic_field_location),
                    FormField(TEXT, "Label_wdaa_promo_code", false, iconRes = R.drawable.ic_field_general),
                    FormField(LONG_TEXT, "Label_wdaa_additional_obs", false, iconRes = R.drawable.ic_field_description)
            )
            // A required date and hour, then an optional description.
            GENERIC_DATE_TIME -> namePhoneEmail + listOf(
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, iconRes = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // Appends one optional observations field, with the same lowercase label code as
            // observations().
            GEN_OBS_ONLY -> namePhoneEmail +
                    FormField(LONG_TEXT, "label_observations", false, iconRes = R.drawable.ic_field_description)
            // Apartment room, date and hour are required; special requests are optional.
            GEN_DATE_TIME_APTM -> namePhoneEmail + listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_request_apartment", true, initialValue = initialUserData.room, iconRes = R.drawable.ic_field_key),
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, iconRes = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_special_requests", false, iconRes = R.drawable.ic_field_general)
            )
            // As GEN_DATE_TIME_APTM, without the hour.
            GEN_DATE_APTM -> namePhoneEmail + listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_request_apartment", true, initialValue = initialUserData.room, iconRes = R.drawable.ic_field_key),
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(LONG_TEXT, "Label_wdaa_special_requests", false, iconRes = R.drawable.ic_field_general)
            )
            // As GEN_DATE_TIME_APTM except for the hour's label code; its type is still TIME.
            GEN_DATE_TIMEPREDEFINED_APTM -> namePhoneEmail + listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_request_apartment", true, initialValue = initialUserData.room, iconRes = R.drawable.ic_field_key),
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour_730_830", true, iconRes = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_special_requests", false, iconRes = R.drawable.ic_field_general)
            )
            // Unlike in namePhoneEmailRoom, the room here is optional, though it is still
            // prefilled.
            GENERIC_BOOKING_TABLE -> namePhoneEmail + listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_form_room_number", false, initialValue = initialUserData.room, iconRes = R.drawable.ic_field_key),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, iconRes = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_form_allergies_other_observations", false, iconRes = R.drawable.ic_field_description)
            )
            // Same fields as BOOKING_TOURS_ACTIVITIES_SELECTION up to the date, then a required
            // hour in place of the activity text.
            TOURS_ACT_TIME -> namePhoneEmailRoom + listOf(
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, iconRes = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // No email field at all, and the phone follows the GP rule. Each option key goes
            // through t when the form is built; the CHECKBOX is optional, while the description is
            // required.
            JJW_WIEN_HOUSEKEEPING -> listOfNotNull(
                    FormField(NAME, "Label_wdaa_form_name", true, initialValue = initialUserData.name, iconRes = R.drawable.ic_field_name),
                    if (!AppObservables.build.isGP || initialUserData.phone != null) FormField(PHONE, "Label_wdaa_form_phone_number", true, initialValue = initialUserData.phone, iconRes = R.drawable.ic_field_phone) else null,
                    FormField(ROOM_NUMBER, "Label_wdaa_form_room_number", true, initialValue = initialUserData.room, iconRes = R.drawable.ic_field_key),
                    FormField(CHECKBOX(listOf("form_iron_board", "form_kettle", "form_hk_service", "form_laundry_pick_up").map { t(it) }), "form_housekeeping_label", false, iconRes = R.drawable.ic_field_general),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", true, iconRes = R.drawable.ic_field_description)
            )
            // Same layout as JJW_WIEN_HOUSEKEEPING, with maintenance options instead of housekeeping ones.
            JJW_WIEN_MAINTENANCE -> listOfNotNull(
                    FormField(NAME, "Label_wdaa_form_name", true, initialValue = initialUserData.name, iconRes = R.drawable.ic_field_name),
                    if (!AppObservables.build.isGP || initialUserData.phone != null) FormField(PHONE, "Label_wdaa_form_phone_number", true, initialValue = initialUserData.phone, iconRes = R.drawable.ic_field_phone) else null,
                    FormField(ROOM_NUMBER, "Label_wdaa_form_room_number", true, initialValue = initialUserData.room, iconRes = R.drawable.ic_field_key),
                    FormField(CHECKBOX(listOf("form_fix_air_condition", "form_fix_lights", "form_tv_not_working", "form_bath_clogged").map { t(it) }), "form_maintenance_label", false, iconRes = R.drawable.ic_field_general),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", true, iconRes = R.drawable.ic_field_description)
            )
            // The luggage count uses NUMBER without bounds and is optional, unlike the bounded
            // person counter.
            TRANSFER_LUGGAGE -> namePhoneEmailRoom + listOf(
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, iconRes = R.drawable.ic_field_time),
                    FormField(NUMBER, "Label_wdaa_luggage_qty", false, iconRes = R.drawable.ic_field_luggage),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // The smallest prefix-based form: the contacts plus an optional description.
            GENERIC -> namePhoneEmail + listOf(
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // No phone field. Name and email are always included and required, and the language is
            // optional.
            SIGN_IN -> listOf(
                    FormField(NAME, "Label_wdaa_form_name", true, initialValue = initialUserData.name, iconRes = R.drawable.ic_field_name),
                    FormField(EMAIL, "Label_wdaa_form_email", true, initialValue = initialUserData.email, iconRes = R.drawable.ic_field_email),
                    FormField(TEXT, "Label_wdaa_language", false, iconRes = R.drawable.ic_field_country)
            )
            // As BOOKING_DATE_PAX, without the room field.
            BOOKING_DATE_PAX_NO_ROOM -> namePhoneEmail + listOf(
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // Like ORDER_MAINTENANCE_WITHOUT_EMAIL_NOR_PHONE, plus a required quantity from 1 to
            // 99 that starts at "1".
            ORDER_WITHOUT_EMAIL_NOR_PHONE -> listOf(
                    FormField(NAME, "Label_wdaa_form_name", true, initialValue = initialUserData.name, iconRes = R.drawable.ic_field_name),
                    FormField(ROOM_NUMBER, "Label_wdaa_form_room_number", true, initialValue = initialUserData.room, iconRes = R.drawable.ic_field_key),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_quantity", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_quantity),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // The addresses come first and are optional; date, hour and persons are required.
            TRANSFER_SERVICE_PICKNDROP -> namePhoneEmail + listOf(
                    FormField(LONG_TEXT, "Label_wdaa_pickup_address", false, iconRes = R.drawable.ic_field_location),
                    FormField(LONG_TEXT, "Label_wdaa_dropoff_address", false, iconRes = R.drawable.ic_field_location),
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, iconRes = R.drawable.ic_field_time),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(LONG_TEXT, "label_observations", false, iconRes = R.drawable.ic_field_description)
            )
            // The special occasion text is required, together with the date and the persons.
            LETS_CELEBRATE -> namePhoneEmailRoom + listOf(
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(LONG_TEXT, "Label_wdaa_form_your_special_ocasion", true, iconRes = R.drawable.ic_field_description)
            )
            // Apartment room, date and hour are required; the description is optional.
            BOOKING_TABLE_APT2 -> namePhoneEmail + listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_request_apartment", true, initialValue = initialUserData.room, iconRes = R.drawable.ic_field_key),
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, iconRes = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // As BOOKING_TABLE_APT2, with a required person counter before the description.
            CHECKIN_APTM -> namePhoneEmail + listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_request_apartment", true, initialValue = initialUserData.room, iconRes = R.drawable.ic_field_key),
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, iconRes = R.drawable.ic_field_time),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // No room and no email; the phone follows the GP rule.
            TOURS_ACT_NO_ROOM -> listOfNotNull(
                    FormField(NAME, "Label_wdaa_form_name", true, initialValue = initialUserData.name, iconRes = R.drawable.ic_field_name),
                    if (!AppObservables.build.isGP || initialUserData.phone != null) FormField(PHONE, "Label_wdaa_form_phone_number", true, initialValue = initialUserData.phone, iconRes = R.drawable.ic_field_phone) else null,
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, iconRes = R.drawable.ic_field_time),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(LONG_TEXT, "label_observations", false, iconRes = R.drawable.ic_field_description)
            )
            // The contacts, the room and a required description.
            SIMPLE_VOUCHER -> namePhoneEmailRoom + listOf(
                    FormField(LONG_TEXT, "Label_wdaa_form_description", true, iconRes = R.drawable.ic_field_description)
            )
            // When uniworldExcursion is null, requireNotNull throws IllegalArgumentException while
            // this list is built, so no Form is returned. The date SELECT starts with one
            // placeholder option, takes the mapped result of listExcursions as its loader and is
            // not required. The adult and child counters use the companion codes.
            UNIWORLD -> listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_form_room_number", true, initialValue = initialUserData.room, iconRes = R.drawable.ic_field_key),
                    FormField(RESERVATION, "booking_number", false, initialValue = null, iconRes = R.drawable.ic_field_general),
                    FormField(SELECT(
                            options = listOf(t("Label_wdaa_loading")),
                            loader = requireNotNull(uniworldExcursion) { "Northwind Excursion code is missing!" }
                                    .let { excursion ->
                                        val tenant = EntityConfig.getBlockingGet()
                                                ?.settings?.appConfig?.noniusTenant
                                                .orEmpty()
                                        // One formatter serves both bounds and produces
                                        // eight-digit year, month, day strings.
                                        val dateFormatter = DateTimeFormatter.ofPattern("yyyyMMdd")
                                        // The end bound is today plus the CFDuration's longValue
                                        // in its temporalUnit. LocalDate.plus accepts only
                                        // date-based units, so a time-based unit would throw here.
                                        // The result is mapped through an ExcursionSelector built
                                        // with the excursion code.
                                        uniworldApi.listExcursions(
                                                tenant,
                                                LocalDate.now().format(dateFormatter),
                                                CFDuration(10, 5).let { LocalDate.now().plus(it.longValue, it.temporalUnit) }.format(dateFormatter)
                                        ).map(
                                                ExcursionSelector<Any, Any>(excursion)
                                        )
                                    }
                    ), "Label_wdaa_form_date", false, iconRes = R.drawable.ic_field_date),
                    FormField(QUANTITY(min = 1, max = 99), uniworldAdultCode, true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(QUANTITY(min = 0, max = 99), uniworldChildCode, true, initialValue = 0.toString(), iconRes = R.drawable.ic_field_pax)
            )
            // Only the room and the booking number, so this form needs no excursion code and makes
            // no API call.
            UNIWORLD_GIFT -> listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_form_room_number", true, initialValue = initialUserData.room, iconRes = R.drawable.ic_field_key),
                    FormField(RESERVATION, "booking_number", false, initialValue = null, iconRes = R.drawable.ic_field_general)
            )
            // As BOOKING_HOUR, without a description.
            BOOKING_HOUR_NO_DESCRIPTION -> namePhoneEmailRoom + listOf(
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, iconRes = R.drawable.ic_field_time)
            )
            // Food restrictions and description are both optional LONG_TEXT fields.
            ROOM_SERVICE_W_RESTR -> namePhoneEmailRoom + listOf(
                    FormField(LONG_TEXT, "form_food_restrictions", false, iconRes = R.drawable.ic_field_allergies),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // A required quantity from 1 to 99, starting at "1", placed before the description.
            ORDER -> namePhoneEmailRoom + listOf(
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_quantity", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_quantity),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, iconRes = R.drawable.ic_field_description)
            )
            // Only the room is required. Each plate counter runs from 0 to 99 and opens at "0", so
            // an untouched form holds "0" in each.
            DINNER_MENU -> listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_form_room_number", true, initialValue = initialUserData.room, iconRes = R.drawable.ic_field_key),
                    FormField(QUANTITY(min = 0, max = 99), "form_qty_fish_plate", false, initialValue = 0.toString(), iconRes = R.drawable.ic_field_food),
                    FormField(QUANTITY(min = 0, max = 99), "form_qty_meat_plate", false, initialValue = 0.toString(), iconRes = R.drawable.ic_field_food),
                    FormField(QUANTITY(min = 0, max = 99), "form_qty_vegetarian_plate", false, initialValue = 0.toString(), iconRes = R.drawable.ic_field_food),
                    FormField(LONG_TEXT, "form_additional_info", false, iconRes = R.drawable.ic_field_description)
            )
            // As in UNIWORLD, the child count here has a minimum of 0 and starts at "0".
            SHIP_TOURS -> listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_form_room_number", true, initialValue = initialUserData.room, iconRes = R.drawable.ic_field_key),
                    FormField(DATE, "Label_wdaa_form_date", true, iconRes = R.drawable.ic_field_date),
                    FormField(QUANTITY(min = 1, max = 99), uniworldAdultCode, true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_pax),
                    FormField(QUANTITY(min = 0, max = 99), uniworldChildCode, true, initialValue = 0.toString(), iconRes = R.drawable.ic_field_pax)
            )
            // Each CLICKCLACK breakfast branch starts with a required quantity counter and then
            // requires every text entry. This one asks for warm drink, fruit, juice and yogurt.
            BREAKFAST_CLICKCLACK_HEALTHY -> namePhoneEmailRoom + listOf(
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_quantity", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_quantity),
                    FormField(LONG_TEXT, "form_what_warm_drink", true, iconRes = R.drawable.ic_field_drink),
                    FormField(LONG_TEXT, "form_what_fruit", true, iconRes = R.drawable.ic_field_drink),
                    FormField(LONG_TEXT, "form_what_juice", true, iconRes = R.drawable.ic_field_drink),
                    FormField(LONG_TEXT, "form_what_yougurt", true, iconRes = R.drawable.ic_field_food)
            )
            // Four required entries after the quantity, one of them shown with the eggs icon.
            BREAKFAST_CLICKCLACK_AMERICAN -> namePhoneEmailRoom + listOf(
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_quantity", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_quantity),
                    FormField(LONG_TEXT, "form_what_warm_drink", true, iconRes = R.drawable.ic_field_drink),
                    FormField(LONG_TEXT, "form_what_fruit_juice", true, iconRes = R.drawable.ic_field_drink),
                    FormField(LONG_TEXT, "form_how_eggs", true, iconRes = R.drawable.ic_field_eggs),
                    FormField(LONG_TEXT, "form_what_bread", true, iconRes = R.drawable.ic_field_food)
            )
            // Like the other two CLICKCLACK branches, but with three required entries after the
            // quantity.
            BREAKFAST_CLICKCLACK_CONTINENTAL -> namePhoneEmailRoom + listOf(
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_quantity", true, initialValue = 1.toString(), iconRes = R.drawable.ic_field_quantity),
                    FormField(LONG_TEXT, "form_what_warm_drink", true, iconRes = R.drawable.ic_field_drink),
                    FormField(LONG_TEXT, "form_what_fruit_juice", true, iconRes = R.drawable.ic_field_drink),
                    FormField(LONG_TEXT, "form_what_bread", true, iconRes = R.drawable.ic_field_food)
            )
        }

        // Returns the chosen list unchanged, together with submitLabel; the builder keeps no
        // reference to it.
        return Form(fields, submitLabel)
    }
}
