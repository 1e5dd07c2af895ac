/*
 * An exception carrying an error code, a label key and a readable message; createTvError maps
 * known codes to fixed labels and messages.
 */
package com.zalletra.tv

class TVError(val errorCode: String, val errorLabel: String, msg: String) : Exception(msg) {
    companion object {
        /**
         * Codes are matched exactly and case-sensitively. Any other code, for example
         * "ERROR_TIMEOUT", gets the label "unknown_error" and the message "Unknown Error
         * 'ERROR_TIMEOUT'", while errorCode keeps the code as given.
         */
        fun createTvError(errorCode: String): TVError = when (errorCode) {
            "NOK" -> TVError(errorCode, "tv_error_nok", "Request Error.")
            "ERROR_GUEST_NOT_CHECKIN" -> TVError(errorCode, "tv_error_error_guest_not_checkin", "Client is not checked in / pay on checkout disabled.")
            "ERROR_NO_CREDIT" -> TVError(errorCode, "tv_error_error_no_credit", "Client does not have enough credit to buy the movie.")
            "ERROR_PMS_NOT_CHARGED" -> TVError(errorCode, "tv_error_error_pms_not_charged", "PMS not charged.")
            "ERROR_PMS_TV_RIGHTS_BLOCKED" -> TVError(errorCode, "tv_error_error_pms_tv_rights_blocked", "Client has TV rights blocked")
            "ERROR_INCORRECT_PIN" -> TVError(errorCode, "tv_error_error_incorrect_pin", "Incorrect pin.")
            "ERROR_INVALID_REQUEST" -> TVError(errorCode, "tv_error_error_invalid_request", "Invalid request.")
            else -> TVError(errorCode, "unknown_error", "Unknown Error '$errorCode'")
        }
    }
}
