/*
 * Builds a prefilled login form with two fields, membership number or email and password, and
 * turns what the user typed back into credentials. form, formUI and ui are lazy and each depends
 * on the one before it, so the first access to ui creates all three. result reads through formUI,
 * so it also creates formUI if nothing else has.
 */
package com.zalletra.checkinpestana

import android.content.Context
import android.widget.LinearLayout
import com.zalletra.app.t
import com.zalletra.forms.Form
import com.zalletra.forms.FormField
import com.zalletra.forms.FormFieldType
import com.zalletra.forms.FormUI
import com.zalletra.forms.TextField
import io.reactivex.Completable

class LoginFormPestana(context: Context, existingData: PestanaLoginCredentials? = null) {
    val membershipOrEmail: FormField = FormField(
            FormFieldType.TEXT,
            "member_ship_number_or_email",
            true,
            null,
            existingData?.emailOrMembershipNumber,
            com.zalletra.checkinnonius.R.drawable.ic_field_name,
            false
    )
    val passwordPestana: FormField = FormField(
            FormFieldType.PASSWORD,
            "form_password",
            true,
            null,
            existingData?.password,
            com.zalletra.common.R.drawable.ic_field_key
    )
    val form: Form by lazy { Form(listOf(membershipOrEmail, passwordPestana), t("label_wdaa_continue")) }

    val formUI: FormUI by lazy { FormUI(context, form) }

    /**
     * build runs only once, on first access, and its Completable is handed back together with the
     * layout.
     */
    val ui: Pair<LinearLayout, Completable> by lazy {
        val ui = formUI.build()
        Pair(formUI.layout, ui)
    }

    fun result(): PestanaLoginCredentials {
        // Gives an empty string when the field is missing or its view is not a TextField, so the
        // credentials never hold null.
        val emailOrMembershipNumber = formUI.viewsAndFields.find { it.formField == membershipOrEmail }?.let { it.fieldView as? TextField }?.result ?: ""
        val password = formUI.viewsAndFields.find { it.formField == passwordPestana }?.let { it.fieldView as? TextField }?.result ?: ""
        return PestanaLoginCredentials(emailOrMembershipNumber, password)
    }
}
