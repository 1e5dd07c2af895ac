/*
 * Shows an online check-in form in a popup layout and looks up the entered reservation through
 * ApiCheckinBGuest. Each UI state from the check-in view model rebuilds the form, prefilled with
 * any existing data, and wires the search, retry and cancel buttons. A search saves the entered
 * reservation and last name to the shared fields store and switches to a validating state. It then
 * opens the web view or the confirmation popup, or shows the error state. A second stream scrolls
 * the buttons into view when the keyboard opens, and all subscriptions are cleared when the view
 * is destroyed.
 */
package com.zalletra.checkinbguest.Fragments

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.renleren.common.extensions.debugLog
import com.renleren.common.extensions.keyboardIsHidden
import com.renleren.common.extensions.setGone
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.setVisibleText
import com.zalletra.app.AppObservables
import com.zalletra.app.EntityConfig
import com.zalletra.app.t
import com.zalletra.checkinbguest.Apis.ApiCheckinBGuest
import com.zalletra.checkinbguest.CheckinBGuestWebView
import com.zalletra.checkinbguest.Popups.ConfirmCheckinBGuestPopup
import com.zalletra.checkinbguest.R
import com.zalletra.checkinnonius.CheckinFieldsData
import com.zalletra.checkinnonius.CheckinNoniusDialogFragmentViewModel
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.CheckinNoniusViewState

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

import kotlinx.android.synthetic.main.checkin_bguest_popup.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

import org.koin.android.ext.android.inject

import java.security.SecureRandom
import java.util.concurrent.TimeUnit

import kotlin.coroutines.CoroutineContext

class CheckinBGuestFragment : Fragment(), CoroutineScope {

    companion object {
        private val TAG: String = CheckinBGuestFragment::class.java.simpleName

        /**
         * Built again on every read: 26 lowercase, 26 uppercase and 10 digits, so 62 characters.
         */
        val acceptedChars: List<Char>
            get() = ('a'..'z') + ('A'..'Z') + ('0'..'9')
    }

    /**
     * Set in onViewCreated only when the entity config is non-null. Reading it before then throws
     * UninitializedPropertyAccessException, and a lookup reads it.
     */
    lateinit var tenantBguest: String

    /**
     * Holds the UI-state, keyboard and per-search lookup subscriptions, so a lookup still running
     * when the view goes away is disposed with the rest.
     */
    internal val disposables = CompositeDisposable()

    override val coroutineContext: CoroutineContext = Dispatchers.Main

    private val repo: CheckinNoniusRepositoryInterface by inject()

    /**
     * Read at construction, so the injected repository is resolved as soon as the fragment is
     * created.
     */
    internal val store = repo.checkinFieldsStore

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.checkin_bguest_popup, container, false)

    /**
     * Draws 20 characters independently from the 62-character alphabet with SecureRandom. Repeats
     * are allowed, so for example "aB3aB3..." is a possible result.
     */
    private fun generateSalt(): String {
        val chars = acceptedChars
        val random = SecureRandom()
        return (1..20)
                .map { chars[random.nextInt(chars.size)] }
                .joinToString("")
    }

    /**
     * Lazy, so one salt is made per fragment instance and reused for every retry. The API call and
     * the next screen's extras get that same value.
     */
    internal val saltBGuest by lazy { generateSalt() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A null tenant in the config becomes an empty string here.
        EntityConfig.getBlockingGet()?.let { tenantBguest = it.settings.appConfig.noniusTenant.orEmpty() }

        header_icon.background.setColorFilter(AppObservables.currentTheme.colorOverWhite, PorterDuff.Mode.SRC_ATOP)
        title_tv.typeface = ResourcesCompat.getFont(title_tv.context, com.zalletra.common.R.font.opensansbold)
        title_tv.setVisibleText(t("ONLINE_CHECK_IN"))
        status_tv.setVisibleText(t("following_info"))

        // Captured by the state stream. A later state that carries no existing data keeps the last
        // non-null value, so the form stays prefilled.
        var existingData: CheckinFieldsData = CheckinFieldsData()

        // Every emission builds a new ReservationForm in place of the one in custom_content, and
        // each positive_btn press starts its own lookup.
        disposables += CheckinNoniusDialogFragmentViewModel().uiState
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { activity?.finish() }
                .switchMapCompletable { viewState ->
                    when (viewState) {
                        is CheckinNoniusViewState.Input -> viewState.existingData?.let { existingData = it }
                        else -> Unit
                    }

                    // Uses activity!!, so a state arriving while the fragment is detached throws.
                    // The new form replaces whatever was in custom_content, which loses any text
                    // typed into the old one.
                    val form = ReservationForm(activity!!, existingData)
                    // Destructuring takes the first component of form.ui as the view to place.
                    val (ui) = form.ui

                    custom_content.removeAllViews()
                    custom_content.addView(ui)

                    retry_btn.text = t("retry")
                    retry_btn.setOnClickListener { retry() }
                    cancel_btn.text = t("Label_wdaa_cancel")
                    cancel_btn.setOnClickListener { activity?.finish() }
                    positive_btn.text = t("search")
                    positive_btn.setOnClickListener {
                        // The search only runs when validateForm returns an empty result.
                        if (form.formUI.validateForm().isEmpty()) {
                            activity?.currentFocus?.let { v ->
                                when (v) {
                                    is EditText -> {
                                        (v.parent as? ViewGroup)?.isFocusableInTouchMode = true
                                        v.clearFocus()
                                        val imm: InputMethodManager = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                        imm.hideSoftInputFromWindow(v.windowToken, 0)
                                    }
                                    else -> {
                                        val imm: InputMethodManager = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                        imm.hideSoftInputFromWindow(v.windowToken, 0)
                                    }
                                }
                            }

                            // Hides the form and all buttons before the request. The view leaves
                            // this state only by opening another screen or through error().
                            validateReservation()
                            form.result().let { result ->
                                val reservation = result.reservation
                                val lastName = result.lastName
                                // The entered pair is written to the store before the network
                                // call, so it is kept whatever the lookup returns.
                                store.writeSync(CheckinFieldsData(reservation, lastName))
                                disposables += ApiCheckinBGuest()
                                        .getReservationInfo(tenantBguest, reservation, lastName, saltBGuest)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnSuccess {
                                            // Status 1 opens the web view. Statuses 2, 3 and 5
                                            // open the confirmation popup with a fade. Any other
                                            // code, including a missing status, shows the error
                                            // state. Both screens get the same four extras.
                                            when (it.status?.code) {
                                                1 -> {
                                                    activity?.finish()
                                                    val intent = Intent(activity, CheckinBGuestWebView::class.java)
                                                            .putExtra("TENANT_ID", tenantBguest)
                                                            .putExtra("RESERVATION_NUMBER", reservation)
                                                            .putExtra("LAST_NAME", lastName)
                                                            .putExtra("SALT", saltBGuest)
                                                    activity?.startActivity(intent)
                                                }
                                                2, 3, 5 -> {
                                                    activity?.finish()
                                                    val intent = Intent(activity, ConfirmCheckinBGuestPopup::class.java)
                                                            .putExtra("TENANT_ID", tenantBguest)
                                                            .putExtra("RESERVATION_NUMBER", reservation)
                                                            .putExtra("LAST_NAME", lastName)
                                                            .putExtra("SALT", saltBGuest)
                                                    activity?.startActivity(intent)
                                                    activity?.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                                                }
                                                else -> {
                                                    // The form stays hidden here, so only retry or
                                                    // cancel are offered.
                                                    error()
                                                }
                                            }
                                        }
                                        .doOnError { error() }
                                        .subscribeErrors(TAG, "Getting Reservation Info")
                            }
                        }
                    }

                    // The inner completable ends at once, so switchMap does not cancel earlier
                    // lookups; those live in disposables.
                    Completable.complete()
                }
                .subscribeErrors(TAG, "Ui State")

        // Keep the form's buttons in view when the keyboard opens
        disposables += root.keyboardIsHidden()
                .debugLog(TAG, "keyboardIsHidden")
                .debounce(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter { !it }
                .doOnNext {
                    // The !! throws if the button's parent is not a ViewGroup. The second scroll
                    // after 100 ms targets the position again once later layout passes have run.
                    root.smoothScrollTo(0, (positive_btn.parent as? ViewGroup)!!.top)
                    root.postDelayed({
                        root.smoothScrollTo(0, (positive_btn.parent as? ViewGroup)!!.top)
                    }, 100)
                }
                .subscribeErrors(TAG, "ScrollOnKeyboard")

    }

    internal fun validateReservation() {
        status_tv.setVisibleText("${t("validating_checkin")}…")
        cancel_btn.setGone(true)
        positive_btn.setGone(true)
        retry_btn.setGone(true)
        custom_content.setGone(true)
    }

    /**
     * Brings back the same form view, with the values typed earlier, rather than building a new
     * one.
     */
    internal fun retry() {
        title_tv.setVisibleText(t("ONLINE_CHECK_IN"))
        status_tv.setVisibleText(t("following_info"))
        retry_btn.setGone(true)
        cancel_btn.visibility = View.VISIBLE
        positive_btn.visibility = View.VISIBLE
        custom_content.visibility = View.VISIBLE
    }

    /**
     * Shows cancel and retry but hides search. custom_content stays hidden from
     * validateReservation until retry() runs.
     */
    internal fun error() {
        title_tv.setVisibleText(t("error_label"))
        status_tv.setVisibleText((if (AppObservables.isDemo()) "${t("failed_checkin")}!\n\n${t("contact_reception")}" else "${t("failed_checkin")}!\n\n${t("contact_reception")}"))
        cancel_btn.visibility = View.VISIBLE
        retry_btn.visibility = View.VISIBLE
        positive_btn.setGone(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes the subscriptions but leaves the composite usable, so a recreated view
        // can add new ones.
        disposables.clear()
        coroutineContext.cancel()
    }
}
