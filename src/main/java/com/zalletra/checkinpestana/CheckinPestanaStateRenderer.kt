/*
 * Renders each CheckinNoniusViewState from the check-in flow onto the Pestana dialog, as an RxJava
 * Function that maps a state to a CompletableSource. Each call first resets the shared widgets:
 * title, status, reservation list, summary fields, custom content and the create-account link. The
 * matching when branch then shows only what that state needs and wires the buttons to listener
 * factories that receive this renderer. The two guest-form states return the form's own validity
 * Completable, so their source finishes only when that one does; every other state returns an
 * already completed one.
 */
package com.zalletra.checkinpestana

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renleren.common.CFApp
import com.renleren.common.extensions.setGone
import com.renleren.common.utils.Log
import com.renleren.common.utils.ViewUtils
import com.zalletra.app.t
import com.zalletra.checkinnonius.CheckinNoniusAnalytics
import com.zalletra.checkinnonius.CheckinNoniusViewState
import com.zalletra.checkinnonius.CheckinNoniusViewState.Error
import com.zalletra.checkinnonius.CheckinNoniusViewState.Input
import com.zalletra.checkinnonius.CheckinNoniusViewState.PestanaNewReservation
import com.zalletra.checkinnonius.CheckinNoniusViewState.PestanaPreCheckInGuest
import com.zalletra.checkinnonius.CheckinNoniusViewState.PestanaPreCheckinForm
import com.zalletra.checkinnonius.CheckinNoniusViewState.PestanaPreCheckinSummary
import com.zalletra.checkinnonius.CheckinNoniusViewState.PestanaReservationList
import com.zalletra.checkinnonius.CheckinNoniusViewState.PpgCheckInSuccess
import com.zalletra.checkinnonius.CheckinNoniusViewState.Submitting
import com.zalletra.checkinnonius.CheckinNoniusViewState.Success
import com.zalletra.checkinnonius.CheckinNoniusViewState.Validating
import com.zalletra.checkinnonius.R
import com.zalletra.checkinnonius.ReservationForm
import com.zalletra.checkinpestana.pestana.Guest
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function
import kotlinx.coroutines.launch

/**
 * Suppressed because the summary branch sets the guest count label from a string template instead
 * of a resource.
 */
@SuppressLint("SetTextI18n")
internal class CheckinPestanaStateRenderer(
    private val dialogFragment: CheckinPestanaDialogFragment,
    private val rootView: View,
) : Function<CheckinNoniusViewState, CompletableSource> {

    /** The fragment drawn into, for the click listeners that act on it. */
    internal val fragment: CheckinPestanaDialogFragment get() = dialogFragment

    /**
     * Called once per state, on the thread the caller uses, since it touches views directly and
     * may block in the Input branch.
     */
    override fun apply(state: CheckinNoniusViewState): Completable {
        Log.i(CheckinPestanaDialogFragment.TAG, "STATE: $state")

        // Used for the layout managers and adapters of the reservation and guest lists.
        val applicationContext = CFApp.storedContext

        ViewUtils.setVisibleText(rootView.findViewById<TextView>(R.id.title_tv), state.title)
        ViewUtils.setVisibleText(rootView.findViewById<AppCompatTextView>(R.id.status_tv), state.status)
        // These widgets are hidden and the custom content emptied on every call, so nothing from
        // the previous state stays on screen; without removeAllViews each form state would stack a
        // new form on top of the old one.
        dialogFragment.requireView().findViewById<RecyclerView>(R.id.reservationsRecyclerView).setGone(true)
        dialogFragment.requireView().findViewById<LinearLayout>(R.id.reservation_summary_fields).setGone(true)
        rootView.findViewById<FrameLayout>(R.id.custom_content).removeAllViews()
        rootView.findViewById<AppCompatTextView>(R.id.tv_create_account_pestana).setGone(true)

        when (state) {
            is CheckinNoniusViewState.Init -> {
                // Init shows no actions until a later state adds them.
                rootView.findViewById<Button>(R.id.positive_btn).setGone(true)
                rootView.findViewById<Button>(R.id.cancel_btn).setGone(true)
            }
            is Input -> {
                // blockingFirst waits on the calling thread until the repository's state stream
                // emits its first value.
                val pestanaState = dialogFragment.pestanaRepo.stateObs.blockingFirst()
                if (pestanaState is CheckinPestanaState.LoggedIn) {
                    // A logged-in user skips the login form: Validating is pushed onto the view
                    // model's uiState and the reservations load in a coroutine launched on the
                    // fragment.
                    dialogFragment.viewModel.uiState.onNext(Validating(dialogFragment.configs?.title))
                    dialogFragment.launch { loadPestanaReservations(pestanaState) }
                } else {
                    rootView.findViewById<AppCompatTextView>(R.id.tv_create_account_pestana).visibility = View.VISIBLE
                    // activity!! throws if the fragment is no longer attached; the form's ui is a
                    // pair whose first element is the view to insert.
                    val loginFormPestana = LoginFormPestana(dialogFragment.activity!!, state.pestanaLoginData)
                    val loginFormView = loginFormPestana.ui.first
                    rootView.findViewById<FrameLayout>(R.id.custom_content).addView(loginFormView)
                    // The listener gets both the renderer and the form so it can read the entered
                    // login data when clicked.
                    rootView.findViewById<Button>(R.id.positive_btn).setBtn(t("VALIDATE"), loginValidationClick(this, loginFormPestana))
                    dialogFragment.requireView().findViewById<Button>(R.id.cancel_btn).setBtn(clickListener = showCancelListener(dialogFragment))
                }

            }
            is PestanaReservationList -> {
                dialogFragment.requireView().findViewById<RecyclerView>(R.id.reservationsRecyclerView).apply {
                    layoutManager = LinearLayoutManager(applicationContext)
                    // with(dialogFragment) brings the fragment's asRows extension into scope to
                    // turn the reservations into adapter rows.
                    adapter = ReservationsPestanaAdapter(with(dialogFragment) { state.pestanaReservations.asRows() }, applicationContext, dialogFragment)
                    visibility = View.VISIBLE
                }
            }
            is PestanaNewReservation -> {
                val form = ReservationForm(dialogFragment.activity!!, state.existingData, false)
                val formView = form.ui.first
                rootView.findViewById<FrameLayout>(R.id.custom_content).addView(formView)
                rootView.findViewById<Button>(R.id.positive_btn).setBtn(t("VALIDATE"), newReservationClick(this, form))
                dialogFragment.requireView().findViewById<Button>(R.id.cancel_btn).setBtn(clickListener = showCancelListener(dialogFragment))
            }
            is PestanaPreCheckinForm -> {
                // The guest branch passes guestIndex == 0 in this slot; here the value is always
                // true.
                val shouldShowInterrailField = true
                // guest!! throws if the edit data has no main guest.
                val form = CheckinGuestForm(dialogFragment.activity!!, state.reservationEditData.guest!!, shouldShowInterrailField, null)
                val onlineCheckinForm = form.ui.first
                val checkinFormValidState = form.ui.second
                dialogFragment.requireView().findViewById<FrameLayout>(R.id.custom_content).addView(onlineCheckinForm)
                dialogFragment.requireView().findViewById<Button>(R.id.positive_btn).setBtn(t("checkin_label"), preCheckinFormClick(this, form, state))
                dialogFragment.requireView().findViewById<Button>(R.id.cancel_btn).setBtn(clickListener = showCancelListener(dialogFragment))
                // Returning early skips Completable.complete(), so the caller receives the form's
                // validity Completable.
                return checkinFormValidState
            }
            is PestanaPreCheckinSummary -> {

                dialogFragment.requireView().findViewById<AppCompatTextView>(R.id.checkin_date).text =
                    state.reservationEditData.reservationData?.arrival?.toString()
                dialogFragment.requireView().findViewById<AppCompatTextView>(R.id.checkout_date).text =
                    state.reservationEditData.reservationData?.departure?.toString()
                dialogFragment.requireView().findViewById<RecyclerView>(R.id.reservationsRecyclerView).apply {
                    layoutManager = LinearLayoutManager(applicationContext)

                    // The main guest stays first and the accompanying guests are inserted after it
                    // in their own order; accompanyGuests!! throws if that list is null.
                    val guests = mutableListOf(state.reservationEditData.guest!!)
                    guests.addAll(1, state.reservationEditData.accompanyGuests!!)

                    // For a main guest with two companions and totalGuests 4 this reads "3 / 4"; a
                    // null total shows as "3 / null".
                    dialogFragment.requireView().findViewById<AppCompatTextView>(R.id.number_guests).text =
                        "${guests.size} / ${state.reservationEditData.reservationData?.totalGuests}"

                    // Extra empty row while guests are still missing
                    if (null == state.reservationEditData.reservationData?.totalGuests || guests.size < state.reservationEditData.reservationData!!.totalGuests!!) {
                        // Placeholder built with -1 as the first argument and every other field
                        // null.
                        guests.add(Guest(-1, null, null, null, null, null, null, null, null))
                    }
                    // toList hands the adapter a separate read-only copy of the rows.
                    adapter = CheckinGuestListAdapter(guests.toList(), applicationContext, dialogFragment, state.reservationEditData)
                    visibility = View.VISIBLE
                }
                // Shown only here, because every call hides it at the top.
                dialogFragment.requireView().findViewById<LinearLayout>(R.id.reservation_summary_fields).visibility = View.VISIBLE

                rootView.findViewById<Button>(R.id.positive_btn).setBtn(t("checkin_label"), preCheckinSummaryClick(this, state))

                dialogFragment.requireView().findViewById<Button>(R.id.cancel_btn).setBtn(clickListener = showCancelListener(dialogFragment))

            }
            is PestanaPreCheckInGuest -> {
                // guestIndex == 0 is passed where the first form passes true, and the reservation
                // comments go to the form as well.
                val form = CheckinGuestForm(dialogFragment.activity!!, state.guest, state.guestIndex == 0, state.reservationEditData.comments)
                val onlineCheckinForm = form.ui.first
                val checkinFormValidState = form.ui.second
                dialogFragment.requireView().findViewById<FrameLayout>(R.id.custom_content).addView(onlineCheckinForm)
                dialogFragment.requireView().findViewById<Button>(R.id.positive_btn).setBtn(t("Label_wdaa_submit"), preCheckInGuestSubmitClick(this, form, state))
                // Unlike the other branches, cancel gets its own label and a listener that
                // receives this state.
                rootView.findViewById<Button>(R.id.cancel_btn).setBtn(t("Label_wdaa_cancel"), preCheckInGuestCancelClick(this, state))
                return checkinFormValidState
            }
            is Validating -> {
                // Closes the keyboard left open by the previous form while the request runs; both
                // buttons are hidden so nothing can be clicked again meanwhile.
                dialogFragment.activity?.currentFocus?.hideKeyboard()
                rootView.findViewById<Button>(R.id.positive_btn).setGone(true)
                rootView.findViewById<Button>(R.id.cancel_btn).setGone(true)
            }
            is Submitting -> {
                // Same handling as Validating.
                dialogFragment.activity?.currentFocus?.hideKeyboard()
                rootView.findViewById<Button>(R.id.positive_btn).setGone(true)
                rootView.findViewById<Button>(R.id.cancel_btn).setGone(true)
            }
            is Success -> {
                dialogFragment.requireView().findViewById<RecyclerView>(R.id.reservationsRecyclerView).setGone(true)
                // Logged as a successful validation before the buttons are set.
                CheckinNoniusAnalytics.analytics.event("USER_VALIDATION", "USER_VALIDATED", null)
                // The state's own button label is used when present, else the "ok" text.
                rootView.findViewById<Button>(R.id.positive_btn).setBtn(state.button ?: t("ok"), successClick(this, state))
                // Cancel is offered only when the state carries a pendingIntent; that listener
                // also receives this renderer.
                if (state.pendingIntent != null) {
                    dialogFragment.requireView().findViewById<Button>(R.id.cancel_btn)
                        .setBtn(clickListener = showCancelListener(dialogFragment, this))
                } else {
                    rootView.findViewById<Button>(R.id.cancel_btn).setGone(true)
                }
            }
            is PpgCheckInSuccess -> {
                dialogFragment.requireView().findViewById<RecyclerView>(R.id.reservationsRecyclerView).setGone(true)
                // Replaces the title set from the state at the top of apply.
                ViewUtils.setVisibleText(rootView.findViewById<TextView>(R.id.title_tv), t("ONLINE_CHECK_IN"))
                rootView.findViewById<Button>(R.id.positive_btn).setBtn(t("ok"), ppgCheckInSuccessClick(this))
                rootView.findViewById<Button>(R.id.cancel_btn).setGone(true)
            }
            is Error -> {
                // The error is logged and reported to analytics, and the positive button becomes a
                // retry that receives this state.
                Log.w(CheckinPestanaDialogFragment.TAG, state.error)
                dialogFragment.requireView().findViewById<RecyclerView>(R.id.reservationsRecyclerView).setGone(true)
                CheckinNoniusAnalytics.analytics.event("USER_VALIDATION", "VALIDATION_FAILED", null)
                rootView.findViewById<Button>(R.id.positive_btn).setBtn(t("retry"), errorRetryClick(this, state))
                dialogFragment.requireView().findViewById<Button>(R.id.cancel_btn)
                    .setBtn(clickListener = showCancelListener(this@CheckinPestanaStateRenderer.dialogFragment))
            }
            else -> Unit
        }
        // Reached by every branch that did not return a form Completable, including states matched
        // by else.
        return Completable.complete()
    }

}

/** Releases focus from a text field, if any, and hides the soft keyboard. */
private fun View.hideKeyboard() {
    // For a text field, making its parent focusable in touch mode lets focus move to the parent
    // when it is cleared, instead of passing straight to another field.
    if (this is EditText) {
        (parent as? ViewGroup)?.isFocusableInTouchMode = true
        clearFocus()
    }
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}
