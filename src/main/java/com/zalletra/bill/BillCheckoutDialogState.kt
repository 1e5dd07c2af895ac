package com.zalletra.bill

import androidx.core.text.HtmlCompat
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.bill.Apis.PostCheckoutResponse
import com.zalletra.checkinnonius.AuthenticationError
import com.zalletra.common.toSimpleAlertStr

/**
 * Represents BillCheckoutDialog state. It carries the title and description of the dialog.
 *
 * @property status [CharSequence] Description of the Dialog.
 */
sealed class BillCheckoutDialogState(val status: CharSequence?) {

    /**
     * The title is null by default, and only Error supplies one.
     */
    open val title: CharSequence? = null

    /**
     * Init dialog status.
     */
    internal object Init : BillCheckoutDialogState("${t("Label_wdaa_loading")}…") {

        override fun toString(): String = this::class.java.simpleName
    }

    /**
     * Confirm checkout alert state.
     */
    internal class ConfirmCheckout : BillCheckoutDialogState(
        t("express_checkout_confirmation_message").trim()
    )

    /**
     * Requesting state - occurs when a checkout request is issued.
     */
    internal class Requesting : BillCheckoutDialogState("${t("Label_wdaa_loading")}…") {

        /**
         * This prints the bare class name instead of the default name-plus-hash string, matching
         * Init.
         */
        override fun toString(): String = this::class.java.simpleName
    }

    /**
     * Success state - occurs after a successful checkout request.
     *
     * @property postCheckoutResponse [PostCheckoutResponse?] Response of the checkout request.
     */
    internal data class Success(private val postCheckoutResponse: PostCheckoutResponse?) :
        BillCheckoutDialogState(status = t("checkout_request_success"))

    /**
     * Error state - contains an issue that prevented the success of the checkout request.
     *
     * @property error [Throwable] Occurred error during the checkout request.
     * @property title [CharSequence] The title of the alert message.
     * @property status [CharSequence] Text displayed in case of error when requesting a checkout.
     */
    data class Error(val error: Throwable) : BillCheckoutDialogState(status = statusFor(error)) {

        override val title: String = t("error_label")

        /**
         * statusFor sits in the companion because it runs as the superclass constructor argument,
         * before any Error instance exists.
         */
        companion object {

            /**
             * Builds the dialog text; in demo mode the error details are appended in small grey type.
             */
            private fun statusFor(error: Throwable): CharSequence {
                val errorLabel = t("error_label")
                // The text ends with the error label, with no separator after it. The detail block
                // is appended only in the HTML branch.
                val rawText = StringBuilder().apply {
                    append("${t("checkout_request_error")}\n\n")
                    append(errorLabel)
                }.toString()

                val displayedError: String? = when {
                    // Authentication errors never show details, so demo mode also falls back to
                    // the plain text for them.
                    error is AuthenticationError -> null
                    AppObservables.build.isDebug || AppObservables.isDemo() -> {
                        "${error.toSimpleAlertStr()}\n\n[${error}]"
                    }
                    else -> error.toSimpleAlertStr()
                }

                // Only demo mode gets the HTML variant. In every other mode the plain text is
                // returned, even when debug has built detailed error text.
                return if (AppObservables.isDemo()) {
                    // A blank or whitespace-only detail falls back to the plain text instead of an
                    // empty grey block.
                    displayedError?.trim()?.takeIf { it.isNotEmpty() }?.let {
                        HtmlCompat.fromHtml(
                            buildString {
                                // fromHtml collapses plain newlines, so the blank lines in the
                                // text are turned into explicit breaks.
                                append(rawText.replace("\n", "<br/>"))
                                append("<br/><br/>")
                                append("<small>")
                                append("<font color='grey'>")
                                append(displayedError)
                                append("</font>")
                                append("</small>")
                            },
                            HtmlCompat.FROM_HTML_MODE_LEGACY,
                            null,
                            null
                        )
                    } ?: rawText
                } else rawText
            }
        }
    }
}
