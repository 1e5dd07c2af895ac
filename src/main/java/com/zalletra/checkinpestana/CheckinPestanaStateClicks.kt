/*
 * Builds View.OnClickListeners for the Pestana check-in screens. Each factory wraps an action
 * object, together with the renderer and the form or state it needs, in a ClickListenerAdapter.
 * The two aliases name the same renderer type, so every factory accepts it. The cancel listeners
 * take the fragment itself.
 */
package com.zalletra.checkinpestana

import android.view.View
import android.widget.Button
import com.zalletra.checkinnonius.CheckinNoniusViewState
import com.zalletra.checkinnonius.ReservationForm

/** The listeners reach the fragment through the renderer that built them. */
internal typealias PestanaViewCreatedHandler = CheckinPestanaStateRenderer
internal typealias CheckinPestanaDialogFragmentOnViewCreated3 = CheckinPestanaStateRenderer

/** Shows and enables the button, sets its text when one is given, and its click listener. */
internal fun Button.setBtn(text: String? = null, clickListener: View.OnClickListener) {
    // Re-enabled on every call, so a button that was disabled earlier becomes clickable again.
    isEnabled = true
    visibility = View.VISIBLE
    // A null text keeps the label the button already shows.
    text?.let { this.text = it }
    setOnClickListener(clickListener)
}

internal fun loginValidationClick(handler: PestanaViewCreatedHandler, form: LoginFormPestana): View.OnClickListener =
    ClickListenerAdapter(PestanaLoginClickListener(handler, form))

internal fun newReservationClick(handler: PestanaViewCreatedHandler, form: ReservationForm): View.OnClickListener =
    ClickListenerAdapter(ReservationSearchClickListener(handler, form))

/**
 * The state is captured when the listener is built, so a listener made for an earlier state keeps
 * acting on that state.
 */
internal fun preCheckinFormClick(handler: PestanaViewCreatedHandler, form: CheckinGuestForm, state: CheckinNoniusViewState): View.OnClickListener =
    ClickListenerAdapter(GuestFormSubmitClickListener(handler, form, state))

internal fun preCheckinSummaryClick(handler: CheckinPestanaDialogFragmentOnViewCreated3, state: CheckinNoniusViewState): View.OnClickListener =
    ClickListenerAdapter(CheckinPestanaSubmitAction(handler, state))

internal fun preCheckInGuestSubmitClick(handler: CheckinPestanaDialogFragmentOnViewCreated3, form: CheckinGuestForm, state: CheckinNoniusViewState): View.OnClickListener =
    ClickListenerAdapter(CheckinPestanaDialogFragmentOnViewCreated310(handler, form, state))

internal fun preCheckInGuestCancelClick(handler: PestanaViewCreatedHandler, state: CheckinNoniusViewState): View.OnClickListener =
    ClickListenerAdapter(PestanaSummaryClickListener(handler, state))

internal fun successClick(handler: PestanaViewCreatedHandler, state: CheckinNoniusViewState): View.OnClickListener =
    ClickListenerAdapter(ContinueToFeatureClickListener(handler, state))

internal fun ppgCheckInSuccessClick(handler: PestanaViewCreatedHandler): View.OnClickListener =
    ClickListenerAdapter(CloseClickListener(handler))

internal fun errorRetryClick(handler: PestanaViewCreatedHandler, state: CheckinNoniusViewState): View.OnClickListener =
    ClickListenerAdapter(RetryErrorClickListener(handler, state))

/** Cancelling a form; with the renderer, cancelling the feature the dialog was opened for. */
internal fun showCancelListener(fragment: CheckinPestanaDialogFragment): View.OnClickListener =
    CheckinPestanaDialogFragmentOnViewCreated3SpecialInlinedShowCancel1(fragment)

internal fun showCancelListener(fragment: CheckinPestanaDialogFragment, handler: CheckinPestanaDialogFragmentOnViewCreated3): View.OnClickListener =
    CheckinPestanaDialogFragmentOnViewCreated3SpecialInlinedShowCancel5(fragment, handler)
