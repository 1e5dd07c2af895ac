/*
 * Builds a registration form with name, email and phone fields and reads the entered values back.
 * The form, its UI, layout and completion Completable are all created lazily from one FormUI.
 * result() should be called once the form has produced input.
 */
package com.zalletra.guestassistant.chat

import android.content.Context

import com.zalletra.app.t
import com.zalletra.common.R
import com.zalletra.forms.Form
import com.zalletra.forms.FormField
import com.zalletra.forms.FormFieldType
import com.zalletra.forms.FormUI
import com.zalletra.forms.TextField

import io.reactivex.Completable

class RegistrationForm(activity: Context) {
    private val name = FormField(FormFieldType.NAME, "Label_wdaa_form_name", true, null, null, R.drawable.ic_field_name)
    private val email = FormField(FormFieldType.EMAIL, "Label_wdaa_form_email", true, null, null, R.drawable.ic_field_email)
    private val phone = FormField(FormFieldType.PHONE, "Label_wdaa_form_phone_number", true, null, null, R.drawable.ic_field_phone)
    /**
     * The form is built with three fields and a translated "register" label.
     */
    private val form by lazy { Form(listOf(name, email, phone), t("register")) }
    val formUI by lazy { FormUI(activity, form) }
    val formLayout by lazy { formUI.layout }
    val formObservable: Completable by lazy { formUI.build() }

    fun result(): RegistrationFormResult {
        // Each value is found by matching the field's view to its FormField; a missing or non-text
        // view gives "" for name and phone but null for email.
        val name = formUI.viewsAndFields.firstOrNull { it.formField == this.name }?.let { it.fieldView as? TextField }?.result ?: ""
        val email = formUI.viewsAndFields.firstOrNull { it.formField == this.email }?.let { it.fieldView as? TextField }?.result
        val phone = formUI.viewsAndFields.firstOrNull { it.formField == this.phone }?.let { it.fieldView as? TextField }?.result ?: ""
        return RegistrationFormResult(name = name, email = email, phone = phone)
    }
}
