/*
 * The list is a ReservationsListAdapter fed by ReservationRowsObservable, and the bind methods
 * fill the views of the header, form and reservation rows. Adding starts from either the inline
 * form row or the popup, and both end in addReservation. There a duplicate number is refused
 * locally; otherwise the chain's system is searched with a 30-second timeout, and the result is
 * converted and stored in reservationsRepository. Every subscription goes into one
 * CompositeDisposable that is cleared only in onDestroy.
 */
package com.zalletra.stays

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.widget.textChanges
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.ObservableSimpleAdapter
import com.zalletra.app.t
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinpestana.CheckinPestanaRepositoryInterface
import com.zalletra.forms.FormField
import com.zalletra.forms.FormFieldType
import com.zalletra.forms.TextField
import com.zalletra.stays.Bd.Reservation
import com.zalletra.stays.Bd.ReservationsRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import org.koin.android.ext.android.inject
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import java.util.concurrent.TimeUnit
import com.zalletra.checkinpestana.pestana.Reservation as PestanaReservation

/**
 * "Your Stays": the reservations kept on the device (current, upcoming, then past), and a form to add one by its
 * confirmation number and the guest's last name, looked up in the hotel chain's system.
 */
class StaysActivity : AppCompatActivity() {

    val reservationsRepository: ReservationsRepository by inject()
    private val pestanaRepo: CheckinPestanaRepositoryInterface by inject()
    private val checkinManager: CheckinNoniusRepositoryInterface by inject()

    /**
     * This reads through the companion, so each read builds a new list.
     */
    val sectionHeader: List<StaysRowVM> get() = Companion.sectionHeader
    val sectionReservationForm: List<StaysRowVM> get() = Companion.sectionReservationForm

    /**
     * Holds the form's watchers and the lookups. A row that is bound again adds new subscriptions
     * here too.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stays_activity)
        title = t("YOUR_STAYS")
        findViewById<RecyclerView>(R.id.stays_list).apply {
            layoutManager = LinearLayoutManager(this@StaysActivity)
            adapter = ReservationsListAdapter(this@StaysActivity)
        }
        findViewById<Button>(R.id.btn_add).apply {
            text = t("add_reservation")
            setOnClickListener { showAddReservationPopup() }
        }
        StaysAnalytics.Screens.list(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes pending lookups and text watchers, so their callbacks never reach the
        // destroyed activity.
        disposables.clear()
    }

    /** The button that adds another reservation, shown once the list has one (the form row is gone then). */
    fun showTopBarRightBtn(show: Boolean) = runOnUiThread {
        findViewById<Button>(R.id.btn_add).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun bindHeader(row: StaysRowVM.HeaderRow, view: View) {
        view.findViewById<TextView>(R.id.tv_title).text = row.title
        view.findViewById<TextView>(R.id.tv_explanation).text = row.explanation
    }

    fun bindReservationForm(row: StaysRowVM.ReservationFormRow, view: View) {
        val reservation = view.findViewById<AppCompatEditText>(R.id.et_reservation).apply { hint = row.reservationHint }
        val name = view.findViewById<AppCompatEditText>(R.id.et_last_name).apply { hint = row.nameHint }
        val addBtn = view.findViewById<Button>(R.id.btn_add_reservation).apply { text = row.btnName }
        addBtn.setOnClickListener(ReservationFormClickListener(reservation, name, this, view, row))
        // textChanges emits the current text on subscription, so the button's state is set as soon
        // as the row is bound, and combineLatest waits until both fields have emitted. The
        // check-in state that follows is read once with firstOrError, on the main thread because
        // the filler writes into the fields.
        disposables += Observable.combineLatest(reservation.textChanges().map(NonEmptyTextMapper), name.textChanges().map(NonEmptyTextMapper), CombineLatestAllTrue<Boolean, Boolean, Boolean>())
            .subscribe(EnableButtonConsumer(addBtn), ErrorLogger<Throwable>(TAG, "bindReservationForm"))
        // A checked-in stay fills the form in
        disposables += checkinManager.state.firstOrError().observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable(CheckinStateFiller(name, reservation))
            .subscribeErrors(TAG, "CheckinStateFiller")
    }

    fun bindReservation(row: StaysRowVM.ReservationRow, view: View) {
        // The medium localized format makes the text follow the device locale.
        val dates = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
        view.findViewById<TextView>(R.id.tv_state).apply {
            visibility = if (row.showHeaderState) View.VISIBLE else View.GONE
            // Any state other than current or upcoming shows as previous.
            text = when (row.reservationsState) {
                StaysState.CURRENT -> t("stays_current")
                StaysState.UPCOMING -> t("stays_upcoming")
                else -> t("stays_previous")
            }
        }
        view.findViewById<TextView>(R.id.tv_entity_name).apply {
            visibility = if (row.showHeaderName) View.VISIBLE else View.GONE
            text = row.entityName
        }
        // Both dates are moved into the device's zone before formatting, so the day shown follows
        // that zone.
        view.findViewById<TextView>(R.id.tv_dates).text =
            "${row.check_in_date.atZoneSameInstant(ZoneId.systemDefault()).format(dates)} - ${row.check_out_date.atZoneSameInstant(ZoneId.systemDefault()).format(dates)}"
        view.findViewById<TextView>(R.id.tv_reservation_code).text = "${t("reservation_number")}: ${row.reservationCode}"
        // The text is empty when there is no room number, so no label appears alone.
        view.findViewById<TextView>(R.id.tv_room).text = row.roomNumber?.let { "${t("Label_wdaa_form_room_number")}: $it" } ?: ""
        // The text is empty when there is no online check-in limit.
        view.findViewById<TextView>(R.id.tv_online_checkin).text = row.onlineCheckinLimit?.let {
            "${t("online_checkin_until")} ${it.atZoneSameInstant(ZoneId.systemDefault()).format(dates)}"
        } ?: ""
    }

    /**
     * Looks the reservation up and keeps it; the fields stay disabled meanwhile. The popup's fields, when it is the
     * popup that adds, are disabled too.
     */
    fun addReservation(reservationNumber: String, lastName: String, reservation: AppCompatEditText?, name: AppCompatEditText?,
                       reservationPopup: TextField? = null, namePopup: TextField? = null) {
        // Duplicates are checked by reservation number only, before any field is disabled or any
        // request is sent.
        if (reservationsRepository.checkIfReservationAlreadyExists(reservationNumber)) {
            CodeUtils.toast(t("reservation_already_added"))
            return
        }
        // Only the fields that were passed get disabled. The inline form passes its two, and the
        // popup passes its two with nulls for the others.
        listOfNotNull(reservation, name, reservationPopup, namePopup).forEach { it.isEnabled = false }
        // The timeout raises an error after 30 seconds. The store happens before observeOn, so it
        // runs on the thread the search emits on. doFinally re-enables the fields after success or
        // error.
        disposables += pestanaRepo.searchReservation(reservationNumber, lastName)
            .timeout(30, TimeUnit.SECONDS)
            .onErrorResumeNext(ErrorRemapper(TimeoutMessageRewriter(TAG, "searchReservation")))
            .map { it.toStay(reservationNumber, lastName) }
            .doOnSuccess { reservationsRepository.put(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(EnableFieldsTask(reservation, reservationPopup, name, namePopup)::run)
            .subscribe({ StaysAnalytics.reservationAdded() }, {
                // Whatever the cause, a failure logs the error, sends a failure event and shows
                // the not-found toast.
                ErrorLogger<Throwable>(TAG, "addReservation").accept(it)
                StaysAnalytics.failedToAddReservation()
                CodeUtils.toast(t("reservation_not_found"))
            })
    }

    private fun showAddReservationPopup() {
        val reservationPopup = TextField(this, FormField(FormFieldType.TEXT, "reservation_number", iconRes = null))
        val namePopup = TextField(this, FormField(FormFieldType.NAME, "Label_wdaa_last_name", iconRes = null))
        val fields = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(reservationPopup)
            addView(namePopup)
        }
        // The positive button closes the dialog before the lookup ends. The popup's fields are
        // passed on so they are disabled during the lookup and re-enabled after it.
        AlertDialog.Builder(this)
            .setTitle(t("add_reservation"))
            .setView(fields)
            .setPositiveButton(t("add_reservation")) { _, _ ->
                addReservation(reservationPopup.result, namePopup.result, null, null, reservationPopup, namePopup)
            }
            .setNegativeButton(t("cancel"), null)
            .show()
    }

    /**
     * A missing arrival or departure date throws at !!. Inside map this becomes an error, so the
     * user sees the not-found toast. entityName falls back from the cached chain name to the hotel
     * code and then to an empty string. reservation_code keeps the typed number only when the
     * system returns no confirmation number. Online check-in times get the device zone's offset.
     */
    private fun PestanaReservation.toStay(reservationNumber: String, lastName: String) = Reservation(
        id = null,
        entityName = hotelcode?.let { StaysIntegration.pesId2EntityNameCache?.get(it) } ?: hotelcode ?: "",
        hotelCode = hotelcode,
        check_in_date = getArrivalDate()!!,
        check_out_date = getDepartureDate()!!,
        onlineCheckinStart = onlineCheckinStart?.atZone(ZoneId.systemDefault())?.toOffsetDateTime(),
        onlineCheckinEnd = onlineCheckinEnd?.atZone(ZoneId.systemDefault())?.toOffsetDateTime(),
        reservation_code = confirmationNumber ?: reservationNumber,
        lastName = lastName,
        numberGuests = totalGuests?.toString(),
        roomTypeName = roomTypeName,
        roomNumber = roomNumber,
        stage = stage,
        rateDetails = rateDetails?.filterNotNull()
    )

    /** The rows of [ReservationRowsObservable], laid out by [RowRegistration]. */
    class ReservationsListAdapter(val activity: StaysActivity) :
        ObservableSimpleAdapter<StaysRowVM>(activity, ReservationRowsObservable(activity)(), ReservationItemIdSelector) {
        // models gets a RowRegistration of this adapter at construction, before any row is bound.
        init {
            models(RowRegistration(this))
        }
    }

    companion object {
        private val TAG = StaysActivity::class.java.simpleName

        /**
         * Because this is a getter, t is called again on every read, and the same holds for
         * sectionReservationForm.
         */
        val sectionHeader: List<StaysRowVM>
            get() = listOf(StaysRowVM.HeaderRow(StaysRowID.HEADER_ROW, t("YOUR_STAYS"), null, t("your_stays_explanation")))

        val sectionReservationForm: List<StaysRowVM>
            get() = listOf(StaysRowVM.ReservationFormRow(StaysRowID.RESERVATION_FORM_ROW, t("reservation_number"), t("Label_wdaa_last_name"), t("add_reservation")))
    }
}
