/*
 * Builds a two-field form for last name and reservation number, optionally prefilled from earlier
 * check-in data, and reads the entered values back. The form, its UI and the built layout are each
 * created lazily on first access. Reading ui calls formUI.build() and pairs the resulting layout
 * with the returned Completable.
 */
package com.zalletra.checkinbguest.Fragments

import android.app.Activity
import android.widget.LinearLayout
import com.zalletra.app.t
import com.zalletra.checkinnonius.CheckinFieldsData
import com.zalletra.forms.BasicFields
import com.zalletra.forms.Form
import com.zalletra.forms.FormUI
import com.zalletra.forms.TextField
import io.reactivex.Completable

class ReservationForm(activity: Activity, existingData: CheckinFieldsData? = null) {

    /**
     * Built with the firstName helper but relabelled for last name.
     */
    val lastName = BasicFields.firstName(
        label = "Label_wdaa_last_name",
        required = true,
        initialData = existingData?.lastName
    )

    val reservation = BasicFields.reservation(
        required = true,
        initialData = existingData?.reservation
    )


    val form by lazy {
        Form(
            listOf(lastName, reservation),
            t("label_wdaa_continue")
        )
    }

    val formUI by lazy {
        FormUI(activity, form)
    }

    val ui: Pair<LinearLayout, Completable> by lazy {
        val rs = formUI.build()
        Pair(formUI.layout, rs)
    }

    fun result() : ReservationFormResult {
        // A missing field or a non-text view falls back to an empty string.
        val lnResult = formUI.viewsAndFields.find { it.formField == lastName }?.fieldView as? TextField
        val ln = lnResult?.result ?: ""
        val rsvResult = formUI.viewsAndFields.find { it.formField == reservation }?.fieldView as? TextField
        val rsn = rsvResult?.result ?: ""

        return ReservationFormResult(ln, rsn)
    }
}
