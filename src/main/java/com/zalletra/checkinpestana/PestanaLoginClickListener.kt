/*
 * Validates the login form. Only when there are no errors does it disable the button, log a submit
 * event and call the view model's Pestana login with the form's credentials in a coroutine
 * launched on the fragment.
 */
package com.zalletra.checkinpestana

import android.view.View

import com.zalletra.checkinnonius.CheckinNoniusAnalytics

import kotlinx.coroutines.launch

internal class PestanaLoginClickListener(
    private val handler: PestanaViewCreatedHandler,
    private val form: LoginFormPestana
) :
    (View) -> Unit {

    override fun invoke(v: View) {
        val errors = form.formUI.validateForm()
        if (errors.isEmpty()) {
            v.isEnabled = false
            CheckinNoniusAnalytics.analytics.event("USER_VALIDATION", "SUBMIT_FORM", null)
            handler.fragment.launch {
                handler.fragment.let {
                    val credentials = form.result()
                    it.viewModel.pestanaLogin(credentials)
                }
            }
        }
    }

}
