/*
 * Builds a two-field check-in form and reads back what the user typed. The first field is the last
 * name. The second is either a room number or a reservation number. The form, its FormUI and the
 * layout paired with a Completable are each created lazily, one from the next, so the first access
 * to ui builds everything. result reads values from formUI.viewsAndFields.
 */
package com.zalletra.checkinnonius

import android.content.Context
import android.widget.LinearLayout

import com.zalletra.app.t
import com.zalletra.common.R
import com.zalletra.forms.Form
import com.zalletra.forms.FormField
import com.zalletra.forms.FormFieldType
import com.zalletra.forms.FormUI
import com.zalletra.forms.TextField

import io.reactivex.Completable

class ReservationForm(context: Context, existingData: CheckinFieldsData? = null, authenticateWithRoom: Boolean) {

      val lastName = FormField(FormFieldType.NAME, "Label_wdaa_last_name", true, initialValue = existingData?.lastName, iconRes = R.drawable.ic_field_name)
      val reservation = FormField(FormFieldType.TEXT, "reservation_number", true, null, existingData?.reservation, R.drawable.ic_field_general, true)
      val roomNumber = FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_form_room_number", true, initialValue = existingData?.roomNumber, iconRes = R.drawable.ic_field_key)

      val form by lazy {
            Form(listOf(
                  lastName,
                  if (authenticateWithRoom) roomNumber else reservation),
                  t("label_wdaa_continue"))
      }
      val formUI by lazy {
            FormUI(context, form)
      }

      val ui: Pair<LinearLayout, Completable> by lazy {
            // Runs once, on the first access to ui. The layout is read only after build has run.
            val completable = formUI.build()
            formUI.layout to completable
      }

      /**
       * A field not found in viewsAndFields, or whose view is not a TextField, or whose result is
       * null, becomes an empty string.
       */
      fun result() : ReservationFormResult {
            return ReservationFormResult(
                  (formUI.viewsAndFields.firstOrNull { it.formField == lastName }?.fieldView as? TextField)?.result ?: "",
                  (formUI.viewsAndFields.firstOrNull { it.formField == reservation }?.fieldView as? TextField)?.result ?: "",
                  (formUI.viewsAndFields.firstOrNull { it.formField == roomNumber }?.fieldView as? TextField)?.result ?: ""
            )
      }
}
