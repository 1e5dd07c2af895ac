package com.zalletra.requests

import com.renleren.common.extensions.days
import com.renleren.common.extensions.plus
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.app.EntityConfig
import com.zalletra.app.IUser
import com.zalletra.app.T
import com.zalletra.forms.FormField
import com.zalletra.forms.FormFieldType
import com.zalletra.forms.FormFieldType.CHECKBOX
import com.zalletra.forms.FormFieldType.SELECT
import org.koin.standalone.KoinComponent
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class RequestFormBuilder(private val initialUserData: IUser) : KoinComponent {

    // region ---
    // region Fields Definition

    private fun issuingCountry() = FormField(FormFieldType.TEXT, "Label_wdaa_form_issuing_country", icon = R.drawable.ic_field_country)
    private fun placeOfResidence() = FormField(FormFieldType.TEXT, "Label_wdaa_form_place_of_residence", icon = R.drawable.ic_field_address)
    private fun documentNumber() = FormField(FormFieldType.TEXT, "Label_wdaa_form_document_number", icon = R.drawable.ic_field_card)
    private fun documentType() = FormField(FormFieldType.TEXT, "Label_wdaa_form_document_type", icon = R.drawable.ic_field_card)
    private fun checkInDate() = FormField(FormFieldType.START_DATE, "Label_wdaa_form_checkin_date", icon = R.drawable.ic_field_date)
    private fun checkoutDate() = FormField(FormFieldType.END_DATE, "Label_wdaa_form_checkout_date", icon = R.drawable.ic_field_date)
    private fun reviewField() = FormField(FormFieldType.LONG_TEXT, "Label_wdaa_review", icon = R.drawable.ic_field_description)
    private fun promoCode() = FormField(FormFieldType.TEXT, "Label_wdaa_promo_code", false, icon = R.drawable.ic_field_general)
    private fun luggageQty() = FormField(FormFieldType.NUMBER, "Label_wdaa_luggage_qty", icon = R.drawable.ic_field_luggage)
    private fun transport() = FormField(FormFieldType.TEXT, "Label_wdaa_transport_num", false, icon = R.drawable.ic_field_plane)
    private fun pickupAddress() = FormField(FormFieldType.LONG_TEXT, "Label_wdaa_pickup_address", icon = R.drawable.ic_field_location)
    private fun dropoffAddress() = FormField(FormFieldType.LONG_TEXT, "Label_wdaa_dropoff_address", icon = R.drawable.ic_field_location)

    // Select
    private fun selectDate(dates: List<Any>): FormField = FormField(SELECT(dates), "Label_wdaa_form_date", icon = R.drawable.ic_field_date)

    // Multi Select
    private fun multiCheckBox(fieldName: String, options: List<String>): FormField =
        FormField(CHECKBOX(options.map { T(it) }), fieldName, icon = R.drawable.ic_field_general)

    /**
     * These codes are shared keys for reading field values elsewhere; the date code must match the
     * field name used above.
     */
    companion object {

        val uniworldAdultCode = "pax_adult"
        val uniworldChildCode = "pax_child"
        val uniworldSelectDateCode = "Label_wdaa_form_date"
    }

    // endregion
    // endregion

    // Uniworld

    private fun uniworldSelectDate(excursion: String?): FormField {
        // With no config or no tenant the itinerary id falls back to an empty string, so the
        // excursion lookup still runs.
        val itineraryId = EntityConfig.blockingGet?.settings?.appConfig?.noniusTenant ?: ""

        // Both bounds use the compact yyyyMMdd pattern; the window covers today through ten days
        // ahead, e.g. 20240101 to 20240111.
        val from = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"))
        val to = LocalDate.now().plus(10.days).format(DateTimeFormatter.ofPattern("yyyyMMdd"))

        // The select starts with a single loading label and is replaced by the dates from the
        // excursion stream once it emits.
        val loading = listOf(T("Label_wdaa_loading"))
        // Only excursions whose code equals the given one are kept; a null code matches none, so
        // the list of dates is empty.
        val select = uniworldApi.listExcursions(itineraryId, from, to)
            .map { excursions -> excursions.filter { it.code == excursion }.map { it.date } }

        return FormField(
            SELECT(
                loading,
                select
                ),
            RequestFormBuilder.uniworldSelectDateCode,
            icon = R.drawable.ic_field_date
        )

    }

    /**
     * Blank counts as missing here, unlike phoneGP, which only checks for null.
     */
    private val hasUserPhoneNumber: Boolean get() = !initialUserData.phone.isNullOrBlank()

    /**
     * On GP builds a missing phone hides the field entirely; a blank but non-null phone still
     * shows it.
     */
    private fun phoneGP() =
        if (AppObservables.build.isGP && initialUserData.phone == null) null
        else FormField(FormFieldType.PHONE, "Label_wdaa_form_phone_number", true, null, defaultValue = initialUserData.phone, icon = com.zalletra.common.R.drawable.ic_field_phone)

    /**
     * Returns null, so no email field, when the entity config has a room_is_assignment entry,
     * whatever its value.
     */
    private fun emailGP() =
        if (EntityConfig.blockingGet?.settings?.additionalConfigs?.containsKey("room_is_assignment") == true) null
        else FormField(FormFieldType.EMAIL, "Label_wdaa_form_email", true, null, defaultValue = initialUserData.email, icon = com.zalletra.common.R.drawable.ic_field_email)


}
