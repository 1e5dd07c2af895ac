/*
 * Hosts the Pestana check-in popup: it inflates the layout, fills the labels with translated text,
 * and draws every state from the view model's uiState through CheckinPestanaStateRenderer. The
 * view model and the fragment both take their settings from the "config" argument. Reservation and
 * guest choices made from outside are passed to the view model inside coroutines on the main
 * dispatcher. The Rx subscriptions are collected in one CompositeDisposable, which onDestroyView
 * clears.
 */
package com.zalletra.checkinpestana

import com.zalletra.checkinnonius.R
import com.zalletra.forms.FormField
import com.zalletra.forms.FormFieldType
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.renleren.common.extensions.debugLog
import com.renleren.common.extensions.keyboardIsHidden
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.Log
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.checkinnonius.CheckinDialogConfig
import com.zalletra.checkinnonius.CheckinNoniusDialogFragmentViewModel
import com.zalletra.checkinpestana.pestana.Guest
import com.zalletra.checkinpestana.pestana.Reservation
import com.zalletra.checkinpestana.pestana_webview.PestanaWebCreateAccount
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

/**
 * Builds a text form field with the name icon. It is required by default, and its label code and
 * optional starting value can be overridden.
 */
fun membershipNumberOrEmail(
    required: kotlin.Boolean = true,
    label: kotlin.String = "member_ship_number_or_email",
    initialValue: kotlin.String? = null
) = FormField(type = FormFieldType.TEXT, labelCode = label,
    required = required,
    initialValue = initialValue,
    iconRes = R.drawable.ic_field_name
)

class CheckinPestanaDialogFragment : Fragment(), CoroutineScope {

    // With no Job in this context, launch in select and editGuest always runs on the main thread.
    override val coroutineContext: CoroutineContext = Dispatchers.Main

    // Read once, on first access. It is null when there are no arguments or no "config" entry, so
    // every reader goes through safe calls.
    internal val configs by lazy { arguments?.getParcelable<CheckinDialogConfig>("config") }

    // True only when the config's feature equals PESTANA_ONLINE_CHECKIN. A null config gives
    // false.
    private val isPreCheckin by lazy { configs?.feature == PESTANA_ONLINE_CHECKIN }

    // Created on first use from configs, so the arguments must be set before this runs, which
    // first happens in onViewCreated.
    val viewModel: CheckinNoniusDialogFragmentViewModel by lazy {
        CheckinNoniusDialogFragmentViewModel(
                configs
        )
    }

    // Holds the uiState and keyboard subscriptions made in onViewCreated.
    private val disposables = CompositeDisposable()
    // Resolved from Koin the first time it is read.
    internal val pestanaRepo by inject<CheckinPestanaRepositoryInterface>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.checkin_popup_pestana_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // SRC_ATOP paints the theme colour only where the background is already drawn, so the
        // background keeps its shape.
        view.findViewById<ImageView>(R.id.header_icon).background.setColorFilter(AppObservables.currentTheme.colorOverWhite, PorterDuff.Mode.SRC_ATOP)
        // The header image is replaced only when the config supplies an icon. Otherwise the
        // layout's own image stays.
        configs?.icon?.let { icon ->
            view.findViewById<ImageView>(R.id.header_icon).setImageResource(icon)
        }
        view.findViewById<TextView>(R.id.title_tv).typeface =
                ResourcesCompat.getFont(view.findViewById<TextView>(R.id.title_tv).context, com.zalletra.common.R.font.opensansbold)
        view.findViewById<Button>(R.id.cancel_btn).text = t("Label_wdaa_cancel")
        view.findViewById<AppCompatTextView>(R.id.tv_create_account_pestana).text = t("create_pestana_account")
        view.findViewById<AppCompatTextView>(R.id.tv_create_account_pestana).visibility = View.VISIBLE
        view.findViewById<AppCompatTextView>(R.id.tv_create_account_pestana).setOnClickListener {
            // Opens the web screen for creating an account as a separate activity.
            startActivity(Intent(activity, PestanaWebCreateAccount::class.java))
        }
        // requireView returns the same view passed in here, because onCreateView has already
        // returned it.
        requireView().findViewById<AppCompatTextView>(R.id.summary_view_text).text = t("summary_view")
        requireView().findViewById<AppCompatTextView>(R.id.checkin_date_label).text = "${t("Label_wdaa_form_checkin_date")}:"
        requireView().findViewById<AppCompatTextView>(R.id.checkout_date_label).text = "${t("Label_wdaa_form_checkout_date")}:"
        requireView().findViewById<AppCompatTextView>(R.id.number_guests_label).text = "${t("Label_wdaa_guests")}:"
        Log.i(TAG, "Using $configs")
        // The renderer draws each state; switchMapCompletable drops the previous state's form
        // Completable whenever a new state arrives, so only the latest state stays live.
        disposables += viewModel.uiState
                .observeOn(AndroidSchedulers.mainThread())
                .switchMapCompletable(CheckinPestanaStateRenderer(this, view))
                .subscribeErrors(TAG, "uiState changes")
        // keyboardIsHidden emits booleans. Debounce passes only the last value of any 50 ms burst,
        // and the filter keeps only true, so the page scrolls back to the top once the keyboard is
        // hidden.
        val scrollObservable = view.findViewById<ScrollView>(R.id.root)!!.keyboardIsHidden()
                .debugLog(TAG, "keyboardIsHidden")
                .debounce(50L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it }
                .doOnNext { view.scrollTo(0, 0) }
                .subscribeErrors(TAG, "ScrollOnKeyboard")
        disposables += scrollObservable
    }

    // Lets callers that are not in a coroutine start a reservation selection. The call runs on the
    // main dispatcher.
    fun select(reservation: Reservation) {
       launch {
           viewModel.selectReservation(reservation)
       }
    }

    // The guest, its index and the edit data are passed to the view model unchanged.
    fun editGuest(guest: Guest, guestIndex: Int, reservationEditData: PesCheckinFieldsData) {
        launch {
            viewModel.selectGuest(guest, guestIndex, reservationEditData)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear, unlike dispose, leaves the container usable for subscriptions added if the view
        // is created again.
        disposables.clear()
        coroutineContext.cancel()
    }

    // Always enables and shows the button. A null onClick clears any existing listener.
    private fun show(button: Button, title: String?, onClick: ((View) -> Unit)?) {
        button.isEnabled = true
        button.visibility = View.VISIBLE
        button.text = title
        button.setOnClickListener(onClick?.let { View.OnClickListener { onClick(it) } })
    }

    // The caller's action runs first, and then the host activity is finished.
    private fun showCancel(onClick: () -> Unit) {
        view!!.findViewById<Button>(R.id.cancel_btn).run {
            isEnabled = true
            visibility = View.VISIBLE
            setOnClickListener {
                onClick()
                activity?.finish()
            }
        }
    }

    // Returns a new Reservation for each entry, with every field copied, so the caller gets
    // distinct objects. An empty list gives an empty list.
    internal fun List<Reservation>.asRows(): List<Reservation> {
        return takeIf { it.isNotEmpty() }?.map {
            Reservation(
                    confirmationNumber = it.confirmationNumber,
                    internalId = it.internalId,
                    stage = it.stage,
                    arrival = it.arrival,
                    departure = it.departure,
                    onlineCheckinEnd = it.onlineCheckinEnd,
                    onlineCheckinStart = it.onlineCheckinStart,
                    hotelcode = it.hotelcode,
                    rateCode = it.rateCode,
                    roomTypeCode = it.roomTypeCode,
                    rateDetails = it.rateDetails,
                    roomTypeName = it.roomTypeName,
                    roomNumber = it.roomNumber,
                    guest = it.guest,
                    accompanyGuests = it.accompanyGuests,
                    totalGuests = it.totalGuests)
        }.orEmpty()
    }

    companion object {
        internal val TAG = CheckinPestanaDialogFragment::class.java.simpleName
        /**
         * The feature value that marks the online pre-check-in flow in configs.
         */
        const val PESTANA_ONLINE_CHECKIN = "Checkin Online"
    }
}
