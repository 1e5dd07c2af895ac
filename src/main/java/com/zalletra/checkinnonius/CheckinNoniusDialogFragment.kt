/*
 * Renders each CheckinNoniusViewState from the view model into one popup layout and passes the
 * guest's actions back to it. render() first resets the shared views, then fills them for the
 * current state, so every state draws from a blank screen. Form submits and retries run as
 * coroutines on the main dispatcher. Stay picks come back from StaysBasicAdapter through select().
 * Analytics events mark opening, submitting, validation, retry and continuing to the feature.
 */
package com.zalletra.checkinnonius

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renleren.common.extensions.setGone
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.ViewUtils
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.checkinpestana.setBtn
import com.zalletra.hub.HubAuthenticationResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * The Nonius check-in dialog: last name plus reservation (or room) number, a stay picker when the
 * reservation holds several stays, then a welcome whose button continues to the feature.
 */
class CheckinNoniusDialogFragment : Fragment(), CoroutineScope {

    companion object {
        private val TAG = CheckinNoniusDialogFragment::class.java.simpleName
    }

    /**
     * Coroutines launched from this fragment start on the main thread, where they may touch views.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main

    /**
     * This is null when the fragment has no arguments; the icon and the feature are then skipped
     * and the view model receives null.
     */
    private val configs by lazy { arguments?.getParcelable<CheckinDialogConfig>(CheckinNoniusDialogActivity.kConfig) }

    val viewModel: CheckinNoniusDialogFragmentViewModel by lazy { CheckinNoniusDialogFragmentViewModel(configs) }

    private val disposables = CompositeDisposable()

    /** The stays of the picker on screen, for the row the guest picks. */
    private var stays: CheckinNoniusRepository.CustomStayObject? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.checkin_popup_pestana_new, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tints the icon's background with the current theme's color over white.
        view.findViewById<ImageView>(R.id.header_icon).background.setColorFilter(AppObservables.currentTheme.colorOverWhite, PorterDuff.Mode.SRC_ATOP)
        configs?.icon?.let { view.findViewById<ImageView>(R.id.header_icon).setImageResource(it) }
        // When the config names a feature, the feature-specific open event is sent instead of the
        // generic one.
        configs?.feature?.let { CheckinNoniusAnalytics.openForFeature(it) } ?: CheckinNoniusAnalytics.open()
        CheckinNoniusAnalytics.formScreen(requireActivity())
        disposables += viewModel.uiState
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { render(view, it) }
            .subscribeErrors(TAG, "uiState changes")
    }

    private fun render(view: View, state: CheckinNoniusViewState) {
        ViewUtils.setVisibleText(view.findViewById<TextView>(R.id.title_tv), state.title)
        ViewUtils.setVisibleText(view.findViewById<TextView>(R.id.status_tv), state.status)
        // Clears the custom content and hides the list and both buttons, so no views of the
        // previous state remain.
        val content = view.findViewById<FrameLayout>(R.id.custom_content).apply { removeAllViews() }
        val list = view.findViewById<RecyclerView>(R.id.reservationsRecyclerView).apply { setGone(true) }
        val positive = view.findViewById<Button>(R.id.positive_btn).apply { setGone(true) }
        val cancel = view.findViewById<Button>(R.id.cancel_btn).apply { setGone(true) }
        when (state) {
            is CheckinNoniusViewState.Input -> {
                // A new form is built for every Input state, prefilled from existingData;
                // authenticateWithRoom decides whether the form asks for a room number.
                val form = ReservationForm(requireContext(), state.existingData, viewModel.repo.config.authenticateWithRoom)
                content.addView(form.ui.first)
                positive.setBtn(t("label_wdaa_continue"), View.OnClickListener {
                    // The form is submitted only when validateForm reports nothing; otherwise the
                    // click does nothing here.
                    if (form.formUI.validateForm().isEmpty()) {
                        CheckinNoniusAnalytics.submitForm()
                        val result = form.result()
                        // The result is read before launching, so the coroutine works with the
                        // values entered at the moment of the click.
                        launch { viewModel.checkin(result.reservation, result.lastName, result.roomNumber) }
                    }
                })
                cancel.setBtn(t("Label_wdaa_cancel"), View.OnClickListener {
                    CheckinNoniusAnalytics.cancelForm()
                    activity?.finish()
                })
            }
            is CheckinNoniusViewState.StaysList -> {
                // Kept so that select() can pass the whole set of stays together with the chosen
                // one.
                stays = state.noniusReservations
                list.layoutManager = LinearLayoutManager(requireContext())
                list.adapter = StaysBasicAdapter(state.noniusReservations.stays.orEmpty(), requireContext(), this)
                list.visibility = View.VISIBLE
            }
            is CheckinNoniusViewState.Success -> {
                CheckinNoniusAnalytics.userValidated()
                // Without a pending intent the button only closes the dialog; the continue event
                // is logged only when both an intent and a feature exist.
                positive.setBtn(state.button ?: t("ok"), View.OnClickListener {
                    state.pendingIntent?.let { intent ->
                        configs?.feature?.let { CheckinNoniusAnalytics.continueToFeature(it) }
                        startActivity(intent)
                    }
                    activity?.finish()
                })
            }
            is CheckinNoniusViewState.Error -> {
                CheckinNoniusAnalytics.validationFailed()
                positive.setBtn(t("retry"), View.OnClickListener {
                    CheckinNoniusAnalytics.retry()
                    // The retry goes through the view model, and render redraws on the next state
                    // it emits.
                    launch { viewModel.dismissError() }
                })
                cancel.setBtn(t("Label_wdaa_cancel"), View.OnClickListener { activity?.finish() })
            }
            else -> Unit
        }
    }

    /** Checks in the stay the guest picked in the list. */
    fun select(reservation: HubAuthenticationResponse) {
        // Does nothing when no stays list has been shown.
        stays?.let { viewModel.selectStay(reservation, it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the state subscription so render never touches a destroyed view.
        disposables.clear()
        coroutineContext.cancel()
    }
}
