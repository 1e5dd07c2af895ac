/*
 * Checks whether the app server answers a HEAD request. When it does not, a non-cancelable alert
 * stays up until a check passes or the user gives up. serverAccessible,
 * serverAccessibleCompletable and serverAccessibleSingle run the probe as a Bolts task, a
 * Completable and a Single. Both checkServerAccessibleWithUserAlerts variants send a failed probe
 * to showNoInternetError, which loads translations and then calls displayAlert on the UI thread.
 * Each retry reruns the whole check, whether it comes from the button or from
 * NetworkObservable.serverReachable turning true, and chains the result into the same source.
 */
package com.zalletra.util

import android.content.Context
import androidx.appcompat.app.AlertDialog
import bolts.Task
import bolts.TaskCompletionSource
import com.renleren.common.extensions.canLog
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import com.renleren.common.utils.LocalizationUtils
import com.renleren.common.utils.NetworkingUtils
import com.renleren.common.utils.TaskUtils
import com.zalletra.app.AppObservables
import com.zalletra.app.NetworkObservable
import com.zalletra.app.SetupHelpers
import com.zalletra.app.t
import com.zalletra.common.buildOkAlert
import com.zalletra.concierge.utils.Utils
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import pt.beware.RouteCore.RouteCore
import pt.beware.common.Localization
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object NetworkUtils {
    private val TAG = NetworkUtils::class.java.simpleName
    /**
     * Read once, when the object is first initialized; every probe connects to this same address.
     */
    private val url = AppObservables.build.server.app

    @Deprecated("Task is deprecated. Use completable version or single version")
    fun checkServerAccessibleWithUserAlerts(
        context: Context,
        important: Boolean = false,
    ): Task<Void?> =
        serverAccessible()
            .continueWithTask { t ->
                val error = t.error
                // A passing probe completes with null and shows nothing. Any fault, such as
                // NotConnectedException or ServerUnavailableException for a 503, is replaced by
                // the alert's task.
                if (error == null) {
                    Task.forResult(null)
                } else {
                    showNoInternetError(context, error, important)
                }
            }

    fun checkServerAccessibleWithUserAlertsCompletable(
        context: Context,
        important: Boolean = false,
    ): Completable =
        serverAccessibleCompletable()
            .onErrorResumeNext { e ->
                Completable.create { emitter ->
                    showNoInternetError(context, e, important).continueWith<Void?> { t ->
                        when {
                            // A fault in the alert task, such as failed translation loading, is
                            // passed on in place of the probe's error.
                            t.isFaulted -> emitter.onError(t.error)
                            // Cancel on the dialog re-emits the original probe error, so
                            // subscribers still see why the check failed.
                            t.isCancelled -> emitter.onError(e)
                            else -> emitter.onComplete()
                        }
                        null
                    }
                }
            }

    /**
     * Translations are loaded first. If that task faults or is cancelled, onSuccessTask passes the
     * result on and no alert is shown.
     */
    private fun showNoInternetError(context: Context, error: Throwable, important: Boolean): Task<Void?> {
        return RouteCore.getCore().offlineTranslationsIfNeeded
            .onSuccessTask({
                // With no current language, a temporary one is chosen by pickLangPreferEn from the
                // languages that have the no-internet label. A null pick leaves the language
                // unset.
                if (Localization.getCurrentLanguage() == null) {
                    val lang = SetupHelpers.pickLangPreferEn(
                        LocalizationUtils.Lang.makeLangs(Localization.languagesForKey("Label_wdaa_no_internet"))
                    )
                    if (lang != null) {
                        Localization.setTemporaryLanguageCode(lang.code)
                    }
                }
                // Runs on Task.UI_THREAD_EXECUTOR because it builds and shows a dialog.
                displayAlert(error, context, important)
            }, Task.UI_THREAD_EXECUTOR)
    }

    private fun displayAlert(
        error: Throwable,
        context: Context,
        important: Boolean,
    ): Task<Void?> {
        // Settled from three places: the retry button, the cancel button and the reachability
        // watcher below. Each of them dismisses the dialog first.
        val source = TaskCompletionSource<Void?>()

        // Declared before the builder so the dismiss listener can dispose the watcher
        // subscription, which is only assigned after the dialog is shown.
        var d: Disposable? = null

        // Not cancelable, so the dialog closes only through a button or the watcher, and each of
        // those settles source.
        val builder: AlertDialog.Builder = buildAlertForError(context, error)
            .setNeutralButton(null, null)
            .setCancelable(false)
            .setPositiveButton(t("Label_wdaa_game_try_again")) { dialog, _ ->
                dialog.dismiss()
                // Retry reruns the full check. A new failure opens a fresh dialog, and that
                // dialog's task is chained into this source.
                TaskUtils.feedTaskToSource(checkServerAccessibleWithUserAlerts(context, important), source)
            }
            .setNegativeButton(t("Label_wdaa_cancel")) { dialog, _ ->
                dialog.dismiss()
                source.setCancelled()
            }
            .setOnDismissListener { d?.dispose() }

        val dialog = builder.show()

        val msg = "displayAlert -> serverReachable"

        // Closes the alert and checks again as soon as the server becomes reachable
        var single = NetworkObservable.serverReachable
            .filter { it }
            .firstOrError()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                // Dismissing fires the dismiss listener, which disposes the subscription. The
                // button paths also dismiss the dialog and so dispose the watcher, which means it
                // cannot rerun the check after a button has.
                dialog.dismiss()
                TaskUtils.feedTaskToSource(checkServerAccessibleWithUserAlerts(context, important), source)
            }
        // The subscribe and dispose logging hooks are attached only when canLog is set.
        if (canLog) {
            single = single.doOnSubscribe {
                Log.v(TAG, msg + " [Subscribe]" + (if (CodeUtils.isMainThread()) " [MainThread]" else ""))
            }
        }
        if (canLog) {
            single = single.doOnDispose { Log.v(TAG, "$msg [Disposed]") }
        }
        // Success is handled in doOnSuccess, so the consumer is empty. Errors are only logged, for
        // example firstOrError when the stream ends with no true value, and the buttons still
        // settle source.
        d = single.subscribe(Functions.emptyConsumer<Boolean>(), { e ->
            if (e is CompositeException) {
                Log.w(TAG, msg + ": error: " + e.message)
                for (inner in e.exceptions) {
                    Log.w(TAG, "  \\--> " + msg + ": error " + inner.message, inner)
                }
            } else {
                Log.w(TAG, msg + ": error: " + e.toString(), e)
            }
        })

        return source.task
    }

    private fun buildAlertForError(context: Context, error: Throwable): AlertDialog.Builder {
        // ServerUnavailableException is tested first, so it gets the service dialog even if it is
        // also an IOException. Any other error shows its localizedMessage.
        return when (error) {
            is NetworkingUtils.ServerUnavailableException -> buildServiceNotAvailable(context)
            is NetworkingUtils.NotConnectedException, is IOException -> buildNoInternetDialog(context)
            else -> context.buildOkAlert("An Error Occurred :(", error.localizedMessage)
        }
    }

    private fun buildNoInternetDialog(context: Context): AlertDialog.Builder =
        context.buildOkAlert(message = t("Label_wdaa_no_internet"))

    fun buildServiceNotAvailable(context: Context): AlertDialog.Builder {
        return context.buildOkAlert("Lodgio is not available", "At the moment Lodgio is not available, please try again later.")
    }

    @Deprecated("Task is deprecated. Use completable version or single version")
    @JvmStatic
    fun serverAccessible(): Task<Void?> =
        Task.callInBackground<Void?> {
            // With no network it fails at once, without opening a connection.
            if (!Utils.hasInternetAccess()) {
                throw NetworkingUtils.NotConnectedException()
            }
            val c: HttpURLConnection = URL(url).openConnection() as HttpURLConnection
            try {
                c.requestMethod = "HEAD"
                // Reading responseCode sends the HEAD request; connection errors surface here as
                // IOException.
                Log.d("AVAILABLE", "CODE: " + c.responseCode);
                // Any code from 400 up fails with the code as its message, so 503 gives
                // ServerUnavailableException("503"). Codes below 400 pass.
                if (c.responseCode >= 400) {
                    throw NetworkingUtils.ServerUnavailableException("" + c.responseCode)
                }
            } finally {
                // Runs on both the passing and the throwing path.
                c.disconnect()
            }
            return@callInBackground null
        }

    fun serverAccessibleCompletable(): Completable =
        Completable.fromCallable {
            if (!Utils.hasInternetAccess()) {
                throw NetworkingUtils.NotConnectedException()
            }
            val c: HttpURLConnection = URL(url).openConnection() as HttpURLConnection
            try {
                c.requestMethod = "HEAD"
                Log.d("AVAILABLE", "CODE: " + c.responseCode);
                if (c.responseCode >= 400) {
                    throw NetworkingUtils.ServerUnavailableException("" + c.responseCode)
                }
                return@fromCallable c
            } finally {
                c.disconnect()
            }
        }.subscribeOn(Schedulers.io())

    fun serverAccessibleSingle(): Single<Boolean> =
        Single.fromCallable {
            if (!Utils.hasInternetAccess()) {
                // Unlike the other two probes, no network yields false instead of an error. An
                // IOException from the request still errors the Single.
                return@fromCallable false
            }
            val c: HttpURLConnection = URL(url).openConnection() as HttpURLConnection
            try {
                c.requestMethod = "HEAD"
                Log.d("AVAILABLE", "CODE: " + c.responseCode);
                // For example, 204 gives true and 404 gives false.
                return@fromCallable c.responseCode < 400
            } finally {
                c.disconnect()
            }
        }.subscribeOn(Schedulers.io())
}
