/*
 * Models the check-in dialog's failures as a sealed Throwable hierarchy, so a when over it is
 * exhaustive, with each case carrying the input that failed.
 */
package com.zalletra.checkinnonius

import com.zalletra.checkinpestana.PestanaLoginCredentials

internal sealed class CheckinDialogError(message: String? = null, cause: Throwable? = null) : Throwable(message, cause) {
    internal data class LoginError(override val message: String? = null, override val cause: Throwable? = null, val credentials : PestanaLoginCredentials) : CheckinDialogError(message, cause)
    internal data class SearchReservationError(override val message: String? = null, override val cause: Throwable? = null, val data : CheckinFieldsData) : CheckinDialogError(message, cause)
}
