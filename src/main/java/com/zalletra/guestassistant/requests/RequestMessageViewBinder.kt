/*
 * Binds one RequestMessage to its chat row by filling in the local creation time and the request
 * text, then wiring the cancel button to the fragment's cancelRequest. Date formatting and text
 * building go through modelConfig.registration to the adapter and the fragment. The click pipeline
 * is subscribed at once, and its Disposable is returned in a CompositeDisposable. The caller must
 * dispose it when the row is unbound, or clicks on an old row keep triggering cancels.
 */
package com.zalletra.guestassistant.requests

import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.emoji.widget.EmojiAppCompatTextView

import com.renleren.common.extensions.canLog
import com.renleren.common.extensions.isGone
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.asButtonOverWhite
import com.zalletra.guestassistant.R
import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.rxkotlin.plusAssign

import java.util.concurrent.TimeUnit

import org.threeten.bp.ZoneId

internal class RequestMessageViewBinder(
    val modelConfig: RequestMessageModelConfig
) : (View, RequestMessage) -> CompositeDisposable {
    override fun invoke(root: View, data: RequestMessage): CompositeDisposable {
        // This collects every subscription made while binding, so the caller can end all of them
        // in one dispose call.
        val disposables = CompositeDisposable()

        root.findViewById<AppCompatTextView>(R.id.date_view).apply {
            // The stored offset time is moved to the device's default zone before formatting, so
            // the same instant shows in local time.
            text = data.createdOn.atZoneSameInstant(ZoneId.systemDefault())
                .format(modelConfig.registration.adapter.dateTimeFormatter)
        }

        root.findViewById<EmojiAppCompatTextView>(R.id.text_view).apply {
            // The fragment builds the text from the request's data map, skipping keysToIgnore and
            // using contentName.
            text =
                modelConfig.registration.fragment.textFromRequestData(
                    data.data,
                    data.keysToIgnore,
                    data.contentName
                )
            textSize = 14f
        }

        val cancelView = root.findViewById<Button>(R.id.cancel_btn).apply {
            // A non-cancelable request hides the button, but the click chain below is still built
            // and subscribed for it.
            isGone = !data.cancelable

            text = t("Label_wdaa_cancel")

            val tag = RequestChatFragment.TAG

            // Throttled clicks, with debug logging only when logging is enabled
            var cancelClicks = clicks().throttleFirst(2, TimeUnit.SECONDS)
            // The logging hooks sit after throttleFirst, so only clicks that get through the
            // 2-second window are logged. For example, taps at 0s and 1.5s produce one log entry
            // and one cancel, and a tap at 2.1s produces another.
            if (canLog) {
                cancelClicks = cancelClicks.doOnEach(ClickNotificationLogger(tag, "CLICK CANCEL"))
                if (canLog) {
                    cancelClicks = cancelClicks.doOnDispose(ClickDisposeLogger(tag, "CLICK CANCEL"))
                }
                if (canLog) {
                    cancelClicks = cancelClicks.doOnSubscribe(ClickSubscribeLogger(tag, "CLICK CANCEL"))
                }
            }

            // flatMapCompletable starts one cancelRequest per click that gets through and merges
            // them. If any of them fails, the error ends the whole chain, so later taps on this
            // row no longer cancel.
            var cancelCompletable = cancelClicks.flatMapCompletable {
                modelConfig.registration.fragment.cancelRequest()
            }
            // These hooks log subscribe and dispose for the whole cancel chain, apart from the
            // click-level logs above.
            if (canLog) {
                cancelCompletable =
                    cancelCompletable.doOnSubscribe(CancelSubscribeLogger(tag, "Cancel Request Click"))
            }
            if (canLog) {
                cancelCompletable =
                    cancelCompletable.doOnDispose(CancelDisposeLogger(tag, "Cancel Request Click"))
            }

            // Completion needs no action, and errors are only logged here, after which the
            // subscription has ended.
            cancelCompletable
                .subscribe(
                    Functions.EMPTY_ACTION,
                    CancelErrorLogger(tag, "Cancel Request Click")
                )
                .let { disposables += it }

            AppObservables.currentTheme.asButtonOverWhite(this)
        }

        // This call comes after the theme styling, so any padding set by that styling is
        // overridden with zero.
        cancelView.setPadding(0, 0, 0, 0)

        // The only entry is the cancel-click subscription, and the text views need no cleanup.
        return disposables
    }
}
