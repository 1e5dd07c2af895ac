package com.zalletra.requests

import com.renleren.common.extensions.CFDuration
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.app.EntityConfig
import com.zalletra.app.IUser
import com.zalletra.app.t
import com.zalletra.forms.Form
import com.zalletra.forms.FormField
import com.zalletra.forms.FormFieldType.*
import com.zalletra.requests.RequestsFormFragment.FormType
import com.zalletra.requests.RequestsFormFragment.FormType.*
import org.koin.standalone.KoinComponent
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * Builds request forms whose contact fields are prefilled from initialUserData. Because the user
 * data is captured at construction, a builder reflects the user as it was when it was made.
 */
class RequestFormBuilder(
        private val initialUserData: IUser
) : KoinComponent {

    /**
     * Returns the field list for formType together with submitLabel. Fields appear in the order
     * listed. A value given as a string such as "1" is the initial content of the field.
     * uniworldExcursion must be non-null only for SWEET_WAKE_UP.
     */
    fun createForm(formType: FormType, submitLabel: String, uniworldExcursion: String?): Form {

        /**
         * List of fields that can be optional
         */
        val namePhoneEmail: List<FormField> by lazy {
            // Built lazily so that the blocking config read only happens for form types that
            // actually use this list. The phone field is dropped only on a GP build when the user
            // has no phone. Otherwise it is always present and required. The email field is
            // dropped whenever the loaded config's additionalConfigs has the "room_is_assignment"
            // key. It is also kept if the config is not loaded, since the safe call then compares
            // null with true.
            listOfNotNull(
                    FormField(NAME, "Label_wdaa_form_name", true, value = initialUserData.name, icon = R.drawable.ic_field_name),
                    if (!AppObservables.build.isGP || initialUserData.phone != null) FormField(PHONE, "Label_wdaa_form_phone_number", true, value = initialUserData.phone, icon = R.drawable.ic_field_phone)
                    else null,
                    // the email field is left out when the entity assigns rooms itself
                    EntityConfig.getBlockingGet<EntityConfig.Status.Loaded>()
                            .let { emailGP -> if (emailGP?.settings?.additionalConfigs?.containsKey("room_is_assignment") == true) null else FormField(EMAIL, "Label_wdaa_form_email", true, value = initialUserData.email, icon = R.drawable.ic_field_email) }
            )
        }

        // Reading this list also reads namePhoneEmail, so every form built from it triggers the
        // same config read and the same phone and email rules.
        val namePhoneEmailRoom: List<FormField> by lazy {
            namePhoneEmail + listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_form_room_number", true, value = initialUserData.room, icon = R.drawable.ic_field_key)
            )
        }

        val fields: List<FormField> = when (formType) {     // No else branch: every form type has to be handled
            // Phone is required only when the user already has a non-blank phone. Email is
            // required whenever it is non-null, even if blank. The two checks differ on purpose of
            // the code as written: a blank email still makes the field required.
            GENERAL -> listOf(
                    FormField(NAME, "Label_wdaa_form_name", true, value = initialUserData.name, icon = R.drawable.ic_field_name),
                    initialUserData.phone.let { FormField(PHONE, "Label_wdaa_form_phone_number", !it.isNullOrBlank(), value = it, icon = R.drawable.ic_field_phone) },
                    initialUserData.email.let { FormField(EMAIL, "Label_wdaa_form_email", it != null, value = it, icon = R.drawable.ic_field_email) }
            )
            // Same as GENERAL, plus an optional room number prefilled from the user.
            WELCOME -> listOf(
                    FormField(NAME, "Label_wdaa_form_name", true, value = initialUserData.name, icon = R.drawable.ic_field_name),
                    initialUserData.phone.let { FormField(PHONE, "Label_wdaa_form_phone_number", !it.isNullOrBlank(), value = it, icon = R.drawable.ic_field_phone) },
                    initialUserData.email.let { FormField(EMAIL, "Label_wdaa_form_email", it != null, value = it, icon = R.drawable.ic_field_email) },
                    FormField(ROOM_NUMBER, "Label_wdaa_form_room_number", false, value = initialUserData.room, icon = R.drawable.ic_field_key)
            )
            // Quantities are limited to 1..99 and start at "1", because field values are strings.
            BEACH_PASS -> namePhoneEmail + listOf(
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(START_DATE, "Label_wdaa_form_start_date", true, icon = R.drawable.ic_field_date),
                    FormField(END_DATE, "Label_wdaa_form_end_date", true, icon = R.drawable.ic_field_date),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            CLUB_RESERVATIONS -> namePhoneEmail + listOf(
                    FormField(TEXT, "Label_wdaa_form_civil_id", true, icon = R.drawable.ic_field_card),
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date), // Input type=date
                    FormField(TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time), // Input type=time
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            // Throws IllegalStateException: this type has no field list here, so callers must
            // route it elsewhere before calling createForm.
            CLUB_RESERVATIONS_URL -> error("This request type requires a URL.")
            CALL_TAXI -> listOf(
                    FormField(NAME, "Label_wdaa_form_name", true, value = initialUserData.name, icon = R.drawable.ic_field_name),
                    FormField(ROOM_NUMBER, "Label_wdaa_form_room_number", true, value = initialUserData.room, icon = R.drawable.ic_field_key),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            FLIGHT_TIME -> namePhoneEmail + listOf(
                    FormField(TEXT, "Label_wdaa_form_airline", true, icon = R.drawable.ic_field_plane),
                    FormField(TEXT, "Label_wdaa_form_luggage", true, icon = R.drawable.ic_field_luggage),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            SPA_RESERVATIONS_WO_NAME -> namePhoneEmailRoom + listOf(
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            BEACH_PASS_WO_NAME -> namePhoneEmailRoom + listOf(
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            CLUB_RESERVATIONS_WO_NAME -> namePhoneEmailRoom + listOf(
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            ACTIVITIES_APRES -> namePhoneEmailRoom + listOf(
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                    FormField(TEXT, "Label_wdaa_form_flight", false, icon = R.drawable.ic_field_plane),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            ACTIVITIES_WO_HOUR -> namePhoneEmailRoom + listOf(
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            ACTIVITIES_WO_HOUR_PAX_LOCATION -> namePhoneEmailRoom + listOf(
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(TEXT, "Label_wdaa_request_activity", true, icon = R.drawable.ic_field_outdoor),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            ACTIVITIES_PAX -> namePhoneEmailRoom + listOf(
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(TIME, "Label_wdaa_request_delivery_hour", true, icon = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            CAR_RESERVATIONS -> namePhoneEmailRoom + listOf(
                    FormField(TEXT, "Label_wdaa_request_type_car", true, icon = R.drawable.ic_field_car),
                    FormField(START_DATE, "Label_wdaa_request_pick_up_date", true, icon = R.drawable.ic_field_date),
                    FormField(END_DATE, "Label_wdaa_request_drop_off_date", true, icon = R.drawable.ic_field_date),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            BABYSITTER_VAGUE -> namePhoneEmail + listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_request_apartment", true, value = initialUserData.room, icon = R.drawable.ic_field_key),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            BABYSITTER_24H -> namePhoneEmail + listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_request_apartment", true, value = initialUserData.room, icon = R.drawable.ic_field_key),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            // Adding a single FormField to the list appends it at the end, which gives the same
            // result as adding a one-element list.
            PABX -> namePhoneEmail +
                    FormField(LONG_TEXT, "Label_wdaa_request_message", false, icon = R.drawable.ic_field_description)
            PABX_TIME -> namePhoneEmail + listOf(
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(LONG_TEXT, "Label_wdaa_request_message", false, icon = R.drawable.ic_field_description)
            )
            // listOfNotNull is used so that the conditional phone field can be left out. All the
            // other entries are never null. The quantity here may be 0, and it defaults to "0" and
            // is optional.
            PROPERTY_MANAGEMENT -> listOfNotNull(
                    FormField(NAME, "Label_wdaa_form_name", true, value = initialUserData.name, icon = R.drawable.ic_field_name),
                    FormField(ROOM_NUMBER, "Label_wdaa_request_property_apartment", true, value = initialUserData.room, icon = R.drawable.ic_field_key),
                    FormField(QUANTITY(min = 0, max = 99), "Label_wdaa_quantity", false, value = 0.toString(), icon = R.drawable.ic_field_quantity),
                    if (!AppObservables.build.isGP || initialUserData.phone != null) FormField(PHONE, "Label_wdaa_form_phone_number", true, value = initialUserData.phone, icon = R.drawable.ic_field_phone) else null,
                    FormField(EMAIL, "Label_wdaa_form_email", true, value = initialUserData.email, icon = R.drawable.ic_field_email),
                    FormField(DATE, "Label_wdaa_form_date", false, icon = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", false, icon = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            // The phone rule is the same as in namePhoneEmail, but email is always kept here. The
            // room-assignment config is not consulted.
            MEET_AND_GREET -> listOfNotNull(
                    FormField(NAME, "Label_wdaa_form_name", true, value = initialUserData.name, icon = R.drawable.ic_field_name),
                    FormField(TEXT, "Label_wdaa_address", false, icon = R.drawable.ic_field_address),
                    FormField(EMAIL, "Label_wdaa_form_email", true, value = initialUserData.email, icon = R.drawable.ic_field_email),
                    if (!AppObservables.build.isGP || initialUserData.phone != null) FormField(PHONE, "Label_wdaa_form_phone_number", true, value = initialUserData.phone, icon = R.drawable.ic_field_phone) else null,
                    FormField(TEXT, "Label_wdaa_passports", false, icon = R.drawable.ic_field_passport),
                    FormField(TEXT, "Label_wdaa_suite", false, icon = R.drawable.ic_field_key),
                    FormField(TEXT, "Label_wdaa_agent", false, icon = R.drawable.ic_field_general),
                    FormField(START_DATE, "Label_wdaa_arrival_date", false, icon = R.drawable.ic_field_date),
                    FormField(END_DATE, "Label_wdaa_departure_date", false, icon = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_departure_time", false, icon = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_transfer_details", false, icon = R.drawable.ic_field_description)
            )
            // The description is required here, while most forms leave it optional.
            LOST_AND_FOUND -> namePhoneEmail + listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_request_apartment", true, value = initialUserData.room, icon = R.drawable.ic_field_key),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", true, icon = R.drawable.ic_field_description)
            )
            // Both name fields start empty rather than taking initialUserData.name, and birth date
            // uses ANY_DATE. Phone is always required here, with no GP exception.
            AIRPORT_MEET_AND_GREET -> listOf(
                    FormField(NAME, "Label_wdaa_first_name", true, value = null, icon = R.drawable.ic_field_name),
                    FormField(NAME, "Label_wdaa_last_name", true, value = null, icon = R.drawable.ic_field_name),
                    FormField(TEXT, "Label_wdaa_salutation", false, icon = R.drawable.ic_field_general),
                    FormField(EMAIL, "Label_wdaa_form_email", true, value = initialUserData.email, icon = R.drawable.ic_field_email),
                    FormField(URL, "Label_wdaa_blog", false, icon = R.drawable.ic_field_general),
                    FormField(ANY_DATE, "Label_wdaa_birth_date", true, value = null, icon = R.drawable.ic_field_birth),
                    FormField(TEXT, "Label_wdaa_city_residence", false, icon = R.drawable.ic_field_address),
                    FormField(TEXT, "Label_wdaa_country_residence", false, icon = R.drawable.ic_field_country),
                    FormField(TEXT, "Label_wdaa_phone_intl_prefix", false, icon = R.drawable.ic_field_country),
                    FormField(PHONE, "Label_wdaa_form_phone_number", true, value = initialUserData.phone, icon = R.drawable.ic_field_phone),
                    FormField(LONG_TEXT, "Label_wdaa_dietary_concerns", false, icon = R.drawable.ic_field_allergies),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_number_seats", true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(LONG_TEXT, "Label_wdaa_special_requests", false, icon = R.drawable.ic_field_general)
            )
            // Email confirmation is prefilled with the same address as email, and it is optional.
            LOCAL_MEET_AND_GREET -> listOf(
                    FormField(NAME, "Label_wdaa_first_name", true, value = null, icon = R.drawable.ic_field_name),
                    FormField(NAME, "Label_wdaa_last_name", true, value = null, icon = R.drawable.ic_field_name),
                    FormField(TEXT, "Label_wdaa_salutation", false, icon = R.drawable.ic_field_general),
                    FormField(EMAIL, "Label_wdaa_form_email", true, value = initialUserData.email, icon = R.drawable.ic_field_email),
                    FormField(EMAIL, "Label_wdaa_email_confirmation", false, value = initialUserData.email, icon = R.drawable.ic_field_email),
                    FormField(TEXT, "Label_wdaa_company_name", false, icon = R.drawable.ic_field_building),
                    FormField(TEXT, "Label_wdaa_city", false, icon = R.drawable.ic_field_location),
                    FormField(TEXT, "Label_wdaa_country", false, icon = R.drawable.ic_field_country),
                    FormField(TEXT, "Label_wdaa_phone_intl_prefix", false, icon = R.drawable.ic_field_country),
                    FormField(PHONE, "Label_wdaa_form_phone_number", true, value = initialUserData.phone, icon = R.drawable.ic_field_phone),
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_lunch_dinner_time", false, icon = R.drawable.ic_field_time),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_number_seats", true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(LONG_TEXT, "Label_wdaa_special_requests", false, icon = R.drawable.ic_field_general)
            )
            BROWSE_MENU -> namePhoneEmailRoom + listOf(
                    FormField(LONG_TEXT, "Label_wdaa_form_drinks", false, icon = R.drawable.ic_field_drink),
                    FormField(LONG_TEXT, "Label_wdaa_form_food", false, icon = R.drawable.ic_field_food),
                    FormField(LONG_TEXT, "Label_wdaa_form_eggs", false, icon = R.drawable.ic_field_eggs),
                    FormField(LONG_TEXT, "Label_wdaa_form_allergies", false, icon = R.drawable.ic_field_allergies)
            )
            MORNING_SPECIAL_MENU -> namePhoneEmailRoom + listOf(
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_special_requests", false, icon = R.drawable.ic_field_general)
            )
            // Names start empty rather than being prefilled from the user.
            PROTOCOL -> listOf(
                    FormField(RESERVATION, "Label_wdaa_form_reservation_id", false, value = null, icon = R.drawable.ic_field_general),
                    FormField(NAME, "Label_wdaa_form_name", true, value = null, icon = R.drawable.ic_field_name),
                    FormField(NAME, "Label_wdaa_surname", true, value = null, icon = R.drawable.ic_field_name),
                    FormField(TEXT, "Label_wdaa_form_nationality", false, icon = R.drawable.ic_field_country),
                    FormField(TEXT, "Label_wdaa_form_place_of_residence", false, icon = R.drawable.ic_field_address),
                    FormField(ANY_DATE, "Label_wdaa_birth_date", true, value = null, icon = R.drawable.ic_field_birth),
                    FormField(TEXT, "Label_wdaa_form_document_number", false, icon = R.drawable.ic_field_card),
                    FormField(TEXT, "Label_wdaa_form_document_type", false, icon = R.drawable.ic_field_card),
                    FormField(TEXT, "Label_wdaa_form_issuing_country", false, icon = R.drawable.ic_field_country),
                    FormField(DATE, "Expiry_date", true, icon = R.drawable.ic_field_date),
                    FormField(START_DATE, "Label_wdaa_form_checkin_date", false, icon = R.drawable.ic_field_date),
                    FormField(END_DATE, "Label_wdaa_form_checkout_date", false, icon = R.drawable.ic_field_date)
            )
            REVIEW -> namePhoneEmail +
                    FormField(LONG_TEXT, "Label_wdaa_review", false, icon = R.drawable.ic_field_description)
            SPA_RESERVATIONS_PROMOTIONS -> namePhoneEmail + listOf(
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(TEXT, "Label_wdaa_promo_code", false, icon = R.drawable.ic_field_general),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            NON_EMERGENCY_HELICOPTER_TRANSFERS -> namePhoneEmail + listOf(
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                    FormField(TEXT, "Label_wdaa_transport_num", false, icon = R.drawable.ic_field_plane),
                    FormField(LONG_TEXT, "Label_wdaa_pickup_address", false, icon = R.drawable.ic_field_location),
                    FormField(LONG_TEXT, "Label_wdaa_dropoff_address", false, icon = R.drawable.ic_field_location),
                    FormField(TEXT, "Label_wdaa_promo_code", false, icon = R.drawable.ic_field_general),
                    FormField(LONG_TEXT, "Label_wdaa_additional_obs", false, icon = R.drawable.ic_field_description)
            )
            SPA_RESERVATIONS -> namePhoneEmail + listOf(
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            SPRING_INVENTION -> namePhoneEmail +
                    FormField(LONG_TEXT, "label_observations", false, icon = R.drawable.ic_field_description)
            SPA_RESERVATIONS_DETAILED -> namePhoneEmail + listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_request_apartment", true, value = initialUserData.room, icon = R.drawable.ic_field_key),
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_special_requests", false, icon = R.drawable.ic_field_general)
            )
            THREE_COURSE_MENU -> namePhoneEmail + listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_request_apartment", true, value = initialUserData.room, icon = R.drawable.ic_field_key),
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(LONG_TEXT, "Label_wdaa_special_requests", false, icon = R.drawable.ic_field_general)
            )
            BATHROOM_CLEANING -> namePhoneEmail + listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_request_apartment", true, value = initialUserData.room, icon = R.drawable.ic_field_key),
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour_730_830", true, icon = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_special_requests", false, icon = R.drawable.ic_field_general)
            )
            SPA_INVENTION -> namePhoneEmail + listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_form_room_number", false, value = initialUserData.room, icon = R.drawable.ic_field_key),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_form_allergies_other_observations", false, icon = R.drawable.ic_field_description)
            )
            DETOX -> namePhoneEmailRoom + listOf(
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            // The checkbox options are translated with t() when the form is built, so they follow
            // the language active at that moment. The description is required here.
            DESERT_REST -> listOfNotNull(
                    FormField(NAME, "Label_wdaa_form_name", true, value = initialUserData.name, icon = R.drawable.ic_field_name),
                    if (!AppObservables.build.isGP || initialUserData.phone != null) FormField(PHONE, "Label_wdaa_form_phone_number", true, value = initialUserData.phone, icon = R.drawable.ic_field_phone) else null,
                    FormField(ROOM_NUMBER, "Label_wdaa_form_room_number", true, value = initialUserData.room, icon = R.drawable.ic_field_key),
                    FormField(CHECKBOX(listOf("form_iron_board", "form_kettle", "form_hk_service", "form_laundry_pick_up").map { t(it) }), "form_housekeeping_label", false, icon = R.drawable.ic_field_general),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", true, icon = R.drawable.ic_field_description)
            )
            // Same layout as DESERT_REST, with maintenance options instead of housekeeping ones.
            HOT_STONE_MASSAGE -> listOfNotNull(
                    FormField(NAME, "Label_wdaa_form_name", true, value = initialUserData.name, icon = R.drawable.ic_field_name),
                    if (!AppObservables.build.isGP || initialUserData.phone != null) FormField(PHONE, "Label_wdaa_form_phone_number", true, value = initialUserData.phone, icon = R.drawable.ic_field_phone) else null,
                    FormField(ROOM_NUMBER, "Label_wdaa_form_room_number", true, value = initialUserData.room, icon = R.drawable.ic_field_key),
                    FormField(CHECKBOX(listOf("form_fix_air_condition", "form_fix_lights", "form_tv_not_working", "form_bath_clogged").map { t(it) }), "form_maintenance_label", false, icon = R.drawable.ic_field_general),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", true, icon = R.drawable.ic_field_description)
            )
            BREAKFAST -> namePhoneEmailRoom + listOf(
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                    FormField(NUMBER, "Label_wdaa_luggage_qty", false, icon = R.drawable.ic_field_luggage),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            LINEN_CHANGE -> namePhoneEmail + listOf(
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            ART -> listOf(
                    FormField(NAME, "Label_wdaa_form_name", true, value = initialUserData.name, icon = R.drawable.ic_field_name),
                    FormField(EMAIL, "Label_wdaa_form_email", true, value = initialUserData.email, icon = R.drawable.ic_field_email),
                    FormField(TEXT, "Label_wdaa_language", false, icon = R.drawable.ic_field_country)
            )
            BAR -> namePhoneEmail + listOf(
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            HOTEL_SPECIAL_SERVICE -> listOf(
                    FormField(NAME, "Label_wdaa_form_name", true, value = initialUserData.name, icon = R.drawable.ic_field_name),
                    FormField(ROOM_NUMBER, "Label_wdaa_form_room_number", true, value = initialUserData.room, icon = R.drawable.ic_field_key),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_quantity", true, value = 1.toString(), icon = R.drawable.ic_field_quantity),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            TRANSFERS -> namePhoneEmail + listOf(
                    FormField(LONG_TEXT, "Label_wdaa_pickup_address", false, icon = R.drawable.ic_field_location),
                    FormField(LONG_TEXT, "Label_wdaa_dropoff_address", false, icon = R.drawable.ic_field_location),
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(LONG_TEXT, "label_observations", false, icon = R.drawable.ic_field_description)
            )
            SPECIAL_OCCASIONS -> namePhoneEmailRoom + listOf(
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(LONG_TEXT, "Label_wdaa_form_your_special_ocasion", true, icon = R.drawable.ic_field_description)
            )
            TABLE_RESERVATIONS -> namePhoneEmail + listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_request_apartment", true, value = initialUserData.room, icon = R.drawable.ic_field_key),
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            RECREATIONAL_AREAS -> namePhoneEmail + listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_request_apartment", true, value = initialUserData.room, icon = R.drawable.ic_field_key),
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            MAKE_A_POOL -> listOfNotNull(
                    FormField(NAME, "Label_wdaa_form_name", true, value = initialUserData.name, icon = R.drawable.ic_field_name),
                    if (!AppObservables.build.isGP || initialUserData.phone != null) FormField(PHONE, "Label_wdaa_form_phone_number", true, value = initialUserData.phone, icon = R.drawable.ic_field_phone) else null,
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_form_number_persons", true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(LONG_TEXT, "label_observations", false, icon = R.drawable.ic_field_description)
            )
            ACTIVATE_TRAMPOLINE -> namePhoneEmailRoom + listOf(
                    FormField(LONG_TEXT, "Label_wdaa_form_description", true, icon = R.drawable.ic_field_description)
            )
            // requireNotNull throws IllegalArgumentException when uniworldExcursion is null. Only
            // this branch needs that argument; every other form type ignores it. The excursion
            // list is requested while the form is being built, not when the field is shown. The
            // hint is what the select shows before data arrives.
            SWEET_WAKE_UP -> listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_form_room_number", true, value = initialUserData.room, icon = R.drawable.ic_field_key),
                    FormField(RESERVATION, "booking_number", false, value = null, icon = R.drawable.ic_field_general),
                    FormField(SELECT(
                            hint = listOf(t("Label_wdaa_loading")),
                            data = requireNotNull(uniworldExcursion) { "Northwind Excursion code is missing!" }
                                    .let { excursion ->
                                        val tenant = EntityConfig.getBlockingGet<EntityConfig.Status.Loaded>()
                                                ?.settings?.appConfig?.noniusTenant
                                                .orEmpty()
                                        // Both range bounds use this pattern, which gives eight
                                        // digits: year, then month, then day.
                                        val dateFormatter = DateTimeFormatter.ofPattern("yyyyMMdd")
                                        // The range starts today and ends at today plus the
                                        // CFDuration, using that duration's own temporal unit. The
                                        // tenant becomes an empty string when the config is not
                                        // loaded or has no noniusTenant.
                                        uniworldApi.listExcursions(
                                                tenant,
                                                LocalDate.now().format(dateFormatter),
                                                CFDuration(10, 5).let { LocalDate.now().plus(it.longValue, it.temporalUnit) }.format(dateFormatter)
                                        ).map(
                                                excursionSelect(excursion)
                                        )
                                    }
                    ), "Label_wdaa_form_date", false, icon = R.drawable.ic_field_date),
                    FormField(QUANTITY(min = 1, max = 99), uniworldAdultCode, true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(QUANTITY(min = 0, max = 99), uniworldChildCode, true, value = 0.toString(), icon = R.drawable.ic_field_pax)
            )
            HOTEL_BREAKFAST -> listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_form_room_number", true, value = initialUserData.room, icon = R.drawable.ic_field_key),
                    FormField(RESERVATION, "booking_number", false, value = null, icon = R.drawable.ic_field_general)
            )
            NIGHT_EXCURSIONS -> namePhoneEmailRoom + listOf(
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time)
            )
            GAP_BOXES -> namePhoneEmailRoom + listOf(
                    FormField(LONG_TEXT, "form_food_restrictions", false, icon = R.drawable.ic_field_allergies),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            KETTLE -> namePhoneEmailRoom + listOf(
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_quantity", true, value = 1.toString(), icon = R.drawable.ic_field_quantity),
                    FormField(LONG_TEXT, "Label_wdaa_form_description", false, icon = R.drawable.ic_field_description)
            )
            // Each plate count may be 0 and starts at "0". As a result, the form can be submitted
            // with nothing ordered.
            MINI_BAR -> listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_form_room_number", true, value = initialUserData.room, icon = R.drawable.ic_field_key),
                    FormField(QUANTITY(min = 0, max = 99), "form_qty_fish_plate", false, value = 0.toString(), icon = R.drawable.ic_field_food),
                    FormField(QUANTITY(min = 0, max = 99), "form_qty_meat_plate", false, value = 0.toString(), icon = R.drawable.ic_field_food),
                    FormField(QUANTITY(min = 0, max = 99), "form_qty_vegetarian_plate", false, value = 0.toString(), icon = R.drawable.ic_field_food),
                    FormField(LONG_TEXT, "form_additional_info", false, icon = R.drawable.ic_field_description)
            )
            // Unlike SWEET_WAKE_UP, the child count here has a minimum of 1 and starts at "1".
            EXTRA_BED_REQUEST -> listOf(
                    FormField(ROOM_NUMBER, "Label_wdaa_form_room_number", true, value = initialUserData.room, icon = R.drawable.ic_field_key),
                    FormField(DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                    FormField(QUANTITY(min = 1, max = 99), uniworldAdultCode, true, value = 1.toString(), icon = R.drawable.ic_field_pax),
                    FormField(QUANTITY(min = 1, max = 99), uniworldChildCode, true, value = 1.toString(), icon = R.drawable.ic_field_pax)
            )
            BOXED_HEALTHY_LUNCH -> namePhoneEmailRoom + listOf(
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_quantity", true, value = 1.toString(), icon = R.drawable.ic_field_quantity),
                    FormField(LONG_TEXT, "form_what_warm_drink", true, icon = R.drawable.ic_field_drink),
                    FormField(LONG_TEXT, "form_what_fruit", true, icon = R.drawable.ic_field_drink),
                    FormField(LONG_TEXT, "form_what_juice", true, icon = R.drawable.ic_field_drink),
                    FormField(LONG_TEXT, "form_what_yougurt", true, icon = R.drawable.ic_field_food)
            )
            BOXED_SNACKS -> namePhoneEmailRoom + listOf(
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_quantity", true, value = 1.toString(), icon = R.drawable.ic_field_quantity),
                    FormField(LONG_TEXT, "form_what_warm_drink", true, icon = R.drawable.ic_field_drink),
                    FormField(LONG_TEXT, "form_what_fruit_juice", true, icon = R.drawable.ic_field_drink),
                    FormField(LONG_TEXT, "form_how_eggs", true, icon = R.drawable.ic_field_eggs),
                    FormField(LONG_TEXT, "form_what_bread", true, icon = R.drawable.ic_field_food)
            )
            COOKIES -> namePhoneEmailRoom + listOf(
                    FormField(QUANTITY(min = 1, max = 99), "Label_wdaa_quantity", true, value = 1.toString(), icon = R.drawable.ic_field_quantity),
                    FormField(LONG_TEXT, "form_what_warm_drink", true, icon = R.drawable.ic_field_drink),
                    FormField(LONG_TEXT, "form_what_fruit_juice", true, icon = R.drawable.ic_field_drink),
                    FormField(LONG_TEXT, "form_what_bread", true, icon = R.drawable.ic_field_food)
            )
        }

        // submitLabel is passed through unchanged. The field list is never empty, because every
        // branch adds at least one field or throws.
        return Form(fields, submitLabel)
    }

    /**
     * These codes serve as label keys. uniworldAdultCode and uniworldChildCode label the quantity
     * fields of SWEET_WAKE_UP and EXTRA_BED_REQUEST. uniworldSelectDateCode is the same key as the
     * label of the excursion select field. Changing any of them changes the labels of those
     * fields.
     */
    companion object {
        val TAG: String = RequestFormBuilder::class.java.simpleName
        val uniworldAdultCode: String get() = "pax_adult"
        val uniworldChildCode: String get() = "pax_child"
        val uniworldSelectDateCode: String get() = "Label_wdaa_form_date"
    }
}
