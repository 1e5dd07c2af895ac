/*
 * Runnable that enables the reservation and name fields and their popups; any field that is null
 * is skipped without error.
 */
package com.zalletra.stays

import androidx.appcompat.widget.AppCompatEditText
import com.zalletra.forms.TextField

internal class EnableFieldsTask(
        private val reservation: AppCompatEditText?,
        private val reservationPopup: TextField?,
        private val name: AppCompatEditText?,
        private val namePopup: TextField?
) : Runnable {
    override fun run() {
        reservation?.isEnabled = true
        reservationPopup?.isEnabled = true

        name?.isEnabled = true
        namePopup?.isEnabled = true
    }
}
