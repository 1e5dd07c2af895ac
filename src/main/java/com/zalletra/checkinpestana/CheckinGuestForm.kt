/*
 * Builds a check-in form for one guest and turns the edited values back into a guest record. Each
 * field is prefilled from the Guest, its identity and its address, and collected in display order
 * into `fields`. The lazy `form`, `formUI` and `ui` wrap these into a layout: reading `ui` creates
 * `formUI` and calls its build. `validate` reports invalid views. `result` finds each field's view
 * by matching its FormField, reads the entered value and copies it into the guest, throwing
 * IllegalArgumentException for most values that come back null.
 */
package com.zalletra.checkinpestana

import android.app.Activity
import android.widget.LinearLayout
import com.renleren.common.utils.CodeUtils
import com.zalletra.app.t
import com.zalletra.checkinpestana.pestana.Address
import com.zalletra.checkinpestana.pestana.Gender
import com.zalletra.checkinpestana.pestana.Guest
import com.zalletra.checkinpestana.pestana.Identity
import com.zalletra.checkinpestana.pestana.Nationality
import com.zalletra.checkinpestana.pestana.Type
import com.zalletra.common.R
import com.zalletra.forms.CountryField
import com.zalletra.forms.DateField
import com.zalletra.forms.Form
import com.zalletra.forms.FormField
import com.zalletra.forms.FormFieldType.ANY_DATE
import com.zalletra.forms.FormFieldType.COUNTRY
import com.zalletra.forms.FormFieldType.LONG_TEXT
import com.zalletra.forms.FormFieldType.NAME
import com.zalletra.forms.FormFieldType.NUMBER
import com.zalletra.forms.FormFieldType.PHONE
import com.zalletra.forms.FormFieldType.SELECT
import com.zalletra.forms.FormFieldType.TEXT
import com.zalletra.forms.FormFieldWithViews
import com.zalletra.forms.FormUI
import com.zalletra.forms.SelectField
import com.zalletra.forms.TextField
import io.reactivex.Completable
import java.util.Locale
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.ZoneId

/** The field's view as a [T], or null when it is another kind of view. */
private inline fun <reified T> FormFieldWithViews.fieldViewAs(): T? = fieldView as? T

/**
 * Holds one FormField per guest property, plus an optional comments field that exists only when
 * showCommentsField is true.
 */
class CheckinGuestForm(activity: Activity,
                       val guest: Guest,
                       val showCommentsField: Boolean = false,
                       val commentsValue: String?) {
    val firstName: FormField = FormField(NAME, "Label_wdaa_first_name", true, initialValue = guest.firstname, iconRes = R.drawable.ic_field_name)
    /**
     * The surname is trimmed, and a blank one becomes null, so a stored value of "  " starts the
     * field empty.
     */
    val lastName: FormField = FormField(NAME, "Label_wdaa_last_name", true, initialValue = guest.lastname?.trim()?.takeIf { it.isNotEmpty() }, iconRes = R.drawable.ic_field_name)
    /**
     * Gender.valueOf throws if the stored gender is not exactly an enum constant name. The initial
     * value is that constant's name.
     */
    val gender: FormField = FormField(SELECT(Gender.values().map { GenderUI(g = it) }), labelCode = "Label_wdaa_gender", initialValue = guest.gender?.let { Gender.valueOf(it).name })
    val birthday: FormField = FormField(ANY_DATE, "Label_wdaa_birth_date", true, initialValue = guest.identity?.birthdate, iconRes = com.zalletra.checkinnonius.R.drawable.ic_field_birth)
    // The nationality code is used as both language and country to get the localized country name
    val nationality: FormField = FormField(COUNTRY, "Label_wdaa_form_nationality", true, initialValue = guest.identity?.nationality?.name?.let {
        // For example, a nationality named "PT" gives Locale("pt", "PT"), which shows as
        // "Portugal" when the default locale is English.
        Locale(it, it).getDisplayCountry(Locale.getDefault())
    }, iconRes = R.drawable.ic_field_country)

    /**
     * Like gender, this expects the stored identity type to be a Type constant name and throws
     * otherwise.
     */
    val identityType: FormField = FormField(SELECT(Type.values().map { IdentityTypeUI(t = it) }), labelCode = "identity_type", initialValue = guest.identity?.type?.let { Type.valueOf(it).name })
    val identityNumber: FormField = FormField(NUMBER, "identity_number", true, initialValue = guest.identity?.number, iconRes = R.drawable.ic_field_general)
    /**
     * Positional arguments: required is true, the hint is null, and the last flag is set to true
     * as it is for membership and the address fields.
     */
    val identityIssuer: FormField = FormField(TEXT, "identity_issuer", true, null, guest.identity?.issuer, R.drawable.ic_field_general, true)
    val identityExpiration: FormField = FormField(ANY_DATE, "identity_expiration_date", true, initialValue = guest.identity?.expiryDate, iconRes = com.zalletra.checkinnonius.R.drawable.ic_field_date)

    val phone: FormField = FormField(PHONE, "Label_wdaa_form_phone_number", true, initialValue = guest.phone, iconRes = R.drawable.ic_field_phone)
    val membership: FormField = FormField(TEXT, "membership_label", false, null, guest.membershipnumber, R.drawable.ic_field_general, true)

    /**
     * The hint is translated here through t, while the label is passed as a code.
     */
    val address: FormField = FormField(TEXT, "Label_wdaa_address", false, t("address_label_hint"), guest.address?.addressline, com.zalletra.checkinnonius.R.drawable.ic_field_address, true)
    /**
     * Postal code and city have no label code, only a translated hint.
     */
    val postal: FormField = FormField(TEXT, null, false, t("postal_label"), guest.address?.postalcode, com.zalletra.checkinnonius.R.drawable.ic_field_address, true)
    val city: FormField = FormField(TEXT, null, false, t("Label_wdaa_city"), guest.address?.city, com.zalletra.checkinnonius.R.drawable.ic_field_address, true)
    /**
     * Unlike nationality, the country starts from the raw stored country code rather than a
     * display name.
     */
    val country: FormField = FormField(COUNTRY, null, true, hintCode = t("Label_wdaa_country"), initialValue = guest.address?.countrycode, iconRes = com.zalletra.checkinnonius.R.drawable.ic_field_address)

    /**
     * Null when comments are hidden, so `result` never looks it up in that case.
     */
    val observations: FormField? = if (!showCommentsField) null else FormField(LONG_TEXT, t("label_observations"), initialValue = commentsValue, iconRes = R.drawable.ic_field_general)

    /**
     * The list order is the order handed to Form. A null observations entry is dropped when the
     * form is created.
     */
    val fields: List<FormField?> = listOf(firstName, lastName, gender, birthday, nationality, identityType, identityNumber, identityIssuer, identityExpiration, phone, membership, address, postal, city, country, observations)

    /**
     * Created on first access, so `fields` is fully initialised before Form sees it.
     */
    val form: Form by lazy { Form(fields.filterNotNull(), t("checkin_label")) }

    val formUI: FormUI  by lazy { FormUI(activity, form) }
    /**
     * Pairs the built layout with the Completable returned by build. Build runs only once, on the
     * first read of `ui`.
     */
    val ui: Pair<LinearLayout, Completable> by lazy { formUI.build().let { formUI.layout to it } }

    /**
     * Returns the views that fail validation. An empty list means the form is valid. A single
     * toast is shown whenever at least one view is invalid.
     */
    fun validate(): List<FormFieldWithViews> {
        val findInvalidFields = formUI.validateForm()
        if (findInvalidFields.isNotEmpty()) CodeUtils.toast(t("validate_checkin_msg"))
        return findInvalidFields
    }

    /**
     * Each value is found by scanning viewsAndFields for the view whose formField equals the
     * matching property. The view is then cast to the expected view class, and fieldViewAs gives
     * null on a mismatch.
     */
    fun result(): CheckinGuestFormResult {
        // `observations!!` runs only inside this branch, where showCommentsField is true and
        // observations is therefore non-null.
        val commentsField = if (showCommentsField) formUI.viewsAndFields.find { it.formField == observations!! }?.fieldViewAs<TextField?>()?.result else null
        // copy keeps every Guest property not set here. Gender and identity type cast the select
        // result directly, so an empty selection throws a cast exception rather than
        // IllegalArgumentException. Dates take the calendar's instant in the system zone and keep
        // only the local date as an ISO string, e.g. "1990-05-14". The nationality code must name
        // a Nationality constant, or valueOf throws.
        val guest1 = guest.copy(
            firstname = formUI.viewsAndFields.find { it.formField == firstName }
                ?.fieldViewAs<TextField>()?.result ?: throw IllegalArgumentException("First Name is null!"),
            lastname = formUI.viewsAndFields.find { it.formField == lastName }
                ?.fieldViewAs<TextField>()?.result ?: throw IllegalArgumentException("Last Name is null!"),
            phone = formUI.viewsAndFields.find { it.formField == phone }
                ?.fieldViewAs<TextField>()?.result,
            membershipnumber = formUI.viewsAndFields.find { it.formField == membership }
                ?.fieldViewAs<TextField>()?.result,
            address = Address(
                    addressline = formUI.viewsAndFields.find { it.formField == address }
                            ?.fieldViewAs<TextField>()?.result ?: throw IllegalArgumentException("Address is null!"),
                    postalcode = formUI.viewsAndFields.find { it.formField == postal }
                            ?.fieldViewAs<TextField>()?.result ?: throw IllegalArgumentException("Postal Address is null!"),
                    city = formUI.viewsAndFields.find { it.formField == city }
                            ?.fieldViewAs<TextField>()?.result ?: throw IllegalArgumentException("Address City is null!"),
                    countrycode = formUI.viewsAndFields.find { it.formField == country }
                            ?.fieldViewAs<CountryField>()?.countryResult?.code ?: throw IllegalArgumentException("Address Country is null!")
            ),
            identity = Identity(
                    type = (formUI.viewsAndFields.find { it.formField == identityType }
                            ?.fieldViewAs<SelectField>()?.result as IdentityTypeUI).t.name,
                    number = formUI.viewsAndFields.find { it.formField == identityNumber }
                            ?.fieldViewAs<TextField>()?.result ?: throw IllegalArgumentException("Identity Number is null!"),
                    issuer = formUI.viewsAndFields.find { it.formField == identityIssuer }
                            ?.fieldViewAs<TextField>()?.result ?: throw IllegalArgumentException("Identity Issuer is null!"),
                    expiryDate = formUI.viewsAndFields.find { it.formField == identityExpiration }
                            ?.fieldViewAs<DateField>()
                            ?.calendar?.time?.let { DateTimeUtils.toInstant(it).atZone(ZoneId.systemDefault()).toLocalDate() }?.toString() ?: throw IllegalArgumentException("Identity Expiry Date is null!"),
                    nationality = formUI.viewsAndFields.find { it.formField == nationality }
                            ?.fieldViewAs<CountryField>()
                            ?.countryResult?.code?.let { Nationality.valueOf(it) } ?: throw IllegalArgumentException("Nationality is null!"),
                    birthdate = formUI.viewsAndFields.find { it.formField == birthday }
                            ?.fieldViewAs<DateField>()
                            ?.calendar?.time?.let { DateTimeUtils.toInstant(it).atZone(ZoneId.systemDefault()).toLocalDate() }?.toString() ?: throw IllegalArgumentException("Birthday is null!")
            ),
            gender = (formUI.viewsAndFields.find { it.formField == gender }
                    ?.fieldViewAs<SelectField>()?.result as GenderUI).g.name
        )
        // The comments text is null when the field is hidden or left empty.
        return CheckinGuestFormResult(commentsField, guest1)
    }
}
