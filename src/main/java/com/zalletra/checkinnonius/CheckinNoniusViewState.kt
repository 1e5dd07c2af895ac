/*
 * Defines the states a check-in screen moves through, each carrying a status text built from
 * translated strings via t() when the state is constructed. The base class holds that status and
 * an overridable title. Most subclasses pass a fixed translated status, while Input, Success and
 * Error compose theirs from their own fields. The reservation list, form, summary and guest states
 * carry the data needed to render them. Because status is computed in the superclass constructor
 * call, translations and app flags are read when a state is created, not when it is shown.
 */
package com.zalletra.checkinnonius

import android.content.Intent
import androidx.core.text.HtmlCompat
import com.renleren.common.extensions.FormatterCache
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.checkinpestana.PesCheckinFieldsData
import com.zalletra.checkinpestana.PestanaLoginCredentials
import com.zalletra.checkinpestana.pestana.Guest
import com.zalletra.checkinpestana.pestana.Reservation
import com.zalletra.common.toSimpleAlertStr
import java.util.Locale
import org.threeten.bp.ZoneId

sealed class CheckinNoniusViewState(val status: CharSequence? = null) {
    open val title: CharSequence? = null

    /**
     * toString returns only the class name, as Validating and Submitting also do, so logs show the
     * state's name instead of the default identity string.
     */
    object Init : CheckinNoniusViewState("${t("Label_wdaa_loading")}…") {
        override fun toString(): String = this::class.java.simpleName
    }

    /**
     * The status puts any additional message, then a blank line, then the following_info text;
     * trim drops the leading blank lines when the message is null.
     */
    data class Input(
        override val title: CharSequence?,
        val existingData: CheckinFieldsData? = null,
        val additionalMessage: CharSequence? = null,
        val pestanaLoginData: PestanaLoginCredentials? = null,
    ) : CheckinNoniusViewState("${additionalMessage ?: ""}\n\n${t("following_info")}".trim())


    class Validating(override val title: CharSequence?) :
        CheckinNoniusViewState("${t("validating_checkin")}…") {
        override fun toString(): String =
            this::class.java.simpleName
    }

    class Submitting(override val title: CharSequence?) :
        CheckinNoniusViewState("${t("submitting_checkin")}…") {
        override fun toString(): String =
            this::class.java.simpleName
    }

    data class PestanaReservationList(val pestanaReservations : List<Reservation>) : CheckinNoniusViewState(
        t("ppg_choose_reservation")
    )

    data class StaysList(val noniusReservations : CheckinNoniusRepository.CustomStayObject) : CheckinNoniusViewState(
        t("ppg_choose_reservation")
    )

    class PestanaNewReservation(
        val existingData: CheckinFieldsData? = null
    ) : CheckinNoniusViewState(t("ppg_no_reservation"))

    data class PestanaPreCheckinForm(
        val reservationEditData : PesCheckinFieldsData
    ) : CheckinNoniusViewState(t("checkin_label"))

    data class PestanaPreCheckinSummary(
        val reservationEditData : PesCheckinFieldsData
    ) : CheckinNoniusViewState(t("checkin_label"))

    data class PestanaPreCheckInGuest(
        val guest : Guest,
        val guestIndex : Int,
        val reservationEditData : PesCheckinFieldsData
    ) : CheckinNoniusViewState(t("checkin_label"))


    /**
     * Without checkinData the status is a newline plus the additional message, untrimmed; with it,
     * room and checkout lines come first.
     */
    data class Success(
        override val title: String,
        private val checkinData: CheckinData?,
        val additionalMessage: CharSequence? = null,
        val button: String? = null,
        val pendingIntent: Intent? = null
    ) : CheckinNoniusViewState(
        checkinData?.run {
            buildString {
                // A null room is shown as "-" rather than the text null.
                append("${t("room_label")}: ${room ?: "-"}")
                append("\n")
                // The checkout instant is moved to the device's time zone before formatting, so
                // the shown date can differ from the date in the offset stored with checkoutDate.
                append(
                    "${t("checkout_label")}: ${
                        checkoutDate.atZoneSameInstant(
                            ZoneId.systemDefault()
                        )
                            .format(
                                FormatterCache.get(
                                    Locale.getDefault(),
                                    FormatterCache.Style.MediumDate
                                )
                            )
                    }"
                )
                // When additionalMessage is null this appends only two newlines, which the trim
                // below removes.
                append("\n\n${additionalMessage ?: ""}")
            }.trim()
        } ?:
        "\n${additionalMessage ?: ""}"
    )

    data class PpgCheckInSuccess(val checkInData: CheckinData) : CheckinNoniusViewState(
        t("success_checkin_submission")
    )

    data class Error(val error: Throwable, val checkinData: PesCheckinFieldsData? = null) : CheckinNoniusViewState(
        run{
            val title = "${t("failed_checkin")}\n\n${t("contact_reception")}"
            // Authentication errors get no alert text; debug and demo builds add the raw error
            // string in brackets after the readable form.
            val alert = when{
                error is AuthenticationError -> null
                AppObservables.build.isDebug || AppObservables.isDemo() -> "${error.toSimpleAlertStr()}\n\n[$error]"
                else -> error.toSimpleAlertStr()
            }
            // Only in demo mode with a non-blank alert is the status rich text: newlines become
            // <br/> and the alert follows in small grey type, parsed as HTML.
            if (AppObservables.isDemo() && alert != null && alert.trim().isNotEmpty())
                (title.replace("\n", "<br/>") + "<br/><br/><small><font color='grey'>$alert</font></small>").let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null) } ?: title
            else
                title
        }
    ) {
        // This title is the heading, separate from the local title in the constructor, which
        // becomes the status.
        override val title: String = t("error_label")
    }
}
