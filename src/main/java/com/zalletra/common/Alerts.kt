/*
 * Holds the app's dialog and error-message helpers. Fragment and Context extensions wrap library
 * dialog builders and fill in translated button labels from t(). Every error alert goes through
 * toSimpleAlertStr, which turns an exception into a user-facing message. Debug or demo builds also
 * append the raw exception text in brackets.
 */
package com.zalletra.common

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.renleren.common.extensions.confirmDialog
import com.renleren.common.extensions.setupWithEditText
import com.renleren.common.extensions.setupWithEditText1
import com.renleren.common.extensions.setupWithNumericEditText
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.exceptions.CompositeException
import java.io.IOException
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert
import retrofit2.HttpException

/**
 * Forwards to the Context version through context!!, so calling it on a fragment that is not
 * attached throws.
 */
fun Fragment.confirmDialog(title: String? = null, message: String? = null, positiveButton: String = t("Label_wdaa_yes")!!,
                           negativeButton: String = t("Label_wdaa_no")!!): Single<Boolean> =
        context!!.confirmDialog(title, message, positiveButton, negativeButton)

fun Context.confirmDialog(title: String? = null, message: String? = null, positiveButton: String = t("Label_wdaa_yes")!!,
                          negativeButton: String = t("Label_wdaa_no")!!): Single<Boolean> =
        confirmDialog(title, message, positiveButton, negativeButton)

/**
 * Delegates to the hosting activity's builder, so the fragment must be attached to an activity.
 */
fun Fragment.alert(message: CharSequence, title: CharSequence? = null, init: (AlertBuilder<out DialogInterface>.() -> Unit)? = null):
        AlertBuilder<AlertDialog> = activity!!.alert(message, title, init)

/**
 * Only builds the dialog; the caller must still call show() on the returned builder.
 */
fun Fragment.alert(error: Throwable) =
        activity!!.buildOkAlert(title = t("Label_wdaa_error_occurred_try_later"),
                                message = if (AppObservables.build.isDebug || AppObservables.isDemo()) error.toSimpleAlertStr() + "\n\n[" + error.toString() + "]"
                                    else error.toSimpleAlertStr())

fun Context.alert(error: Throwable) = buildOkAlert(title = t("Label_wdaa_error_occurred_try_later"),
                                message = if (AppObservables.build.isDebug || AppObservables.isDemo()) error.toSimpleAlertStr() + "\n\n[" + error.toString() + "]"
                                else error.toSimpleAlertStr())

/**
 * Uses the same debug or demo rule as alert(error), but returns text, for callers that show it
 * some other way.
 */
fun Throwable.toAlertStr():String = if (AppObservables.build.isDebug || AppObservables.isDemo()) toSimpleAlertStr() + "\n\n[" + toString() + "]"
                                    else toSimpleAlertStr()

fun Throwable.toDetailedAlertStr():String = toSimpleAlertStr() + "\n\n[" + toString() + "]"


/**
 * Picks a message by error type. HTTP and IO errors are split by connectivity, and everything else
 * gets the generic text.
 */
fun Throwable.toSimpleAlertStr(): String {
    // This is lazy and read only after httpOrIO is true, because of short-circuit evaluation, so
    // blockingFirst blocks the thread only for network errors.
    val hasInternet by lazy { AppObservables.system.internetConnected.blockingFirst() }
    val httpOrIO = this is HttpException || this is IOException
    var res =
    when {

        // Prefers the first IOException among the wrapped errors so connectivity problems win,
        // otherwise uses the first one. It then recurses with the same rules.
        this is CompositeException -> (exceptions.find { it is IOException }?:exceptions.first())
                                .toSimpleAlertStr()

        httpOrIO && hasInternet ->
            "${t("server_connection_failed")}\n${t("try_later")}"

            httpOrIO && !hasInternet -> t("Label_wdaa_no_internet")!!
        else -> t("Label_wdaa_error_occurred_try_later")!!
    }

    // add dot
    return if (res.isNotEmpty() && !res.endsWith(".")) "$res." else res
}

/**
 * Cancelable is true, so the runnable also runs when the user dismisses with back or an outside
 * tap, not only with OK.
 */
fun Context.buildOkAlert(title: String? = null, message: String? = null, runnable: (() -> Unit)? = null) =
        androidx.appcompat.app.AlertDialog.Builder(this)
                .also { it.setTitle(title) }
                .also { it.setMessage(message) }
                .also { it.setCancelable(true) }
                .also { if (runnable!=null) it.setOnDismissListener { runnable() } }
                .also { it.setPositiveButton(t("ok"), null) }

/**
 * Shows the dialog at once. If the throwable has no message, the concatenation prints "[null]".
 */
fun Context.showRequestFailedAlert(it: Throwable): androidx.appcompat.app.AlertDialog = buildOkAlert(
        t("Label_wdaa_request_failed_title")!!,
        t("Label_wdaa_request_failed")!! + "\n\n[" + it.message + "]"
).show()


/**
 * Passes translated OK and Cancel labels to the library helper of the same shape.
 */
fun androidx.appcompat.app.AlertDialog.Builder.setupWithEditText(initialValue: String = ""):
        Pair<Maybe<String>, EditText> = setupWithEditText(initialValue, t("ok")!!, t("Label_wdaa_cancel")!!)

fun androidx.appcompat.app.AlertDialog.Builder.setupWithEditText1(initialValue: String = "") = setupWithEditText1(initialValue, t("ok")!!, t("Label_wdaa_cancel")!!)

fun androidx.appcompat.app.AlertDialog.Builder.setupWithNumericEditText(initialValue: String = "") = setupWithNumericEditText(initialValue, t("ok")!!, t("Label_wdaa_cancel")!!)
/**
 * Passes null in place of the cancel label, so only the OK label is supplied.
 */
fun androidx.appcompat.app.AlertDialog.Builder.setupNonCancelableWithNumericEditText(initialValue: String = "") = setupWithNumericEditText(initialValue, t("ok")!!, null)
