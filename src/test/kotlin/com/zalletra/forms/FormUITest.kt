/*
 * Builds FormUI forms in an AppCompatActivity from the field helpers, types into or clicks the
 * field views, and checks validation, read-back, quantity limits and labels. Each field view is
 * reached by its index in viewsAndFields, which follows the order of the fields in the Form.
 */
package com.zalletra.forms

import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.zalletra.CoreTestApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class FormUITest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun aFormFlagsItsInvalidFieldsAndReadsBackWhatWasTyped() {
        val name = nameField("Label_wdaa_form_name")
        val email = emailField("Label_wdaa_form_email")
        val phone = phoneField("Label_wdaa_form_phone_number", required = false)
        val room = FormField(FormFieldType.SELECT(emptyList()), "Label_wdaa_form_room", required = false)
        val ui = FormUI(activity, Form(listOf(name, email, phone, room), "Send"))
        ui.build()
        activity.setContentView(ui.layout)

        (ui.viewsAndFields[0].fieldView as TextField).setText(" Ana ")
        (ui.viewsAndFields[1].fieldView as TextField).setText("ana@")

        // The padded name passes, and phone and room are optional and left empty, so only the
        // incomplete email is reported.
        assertEquals(listOf(email), ui.validateForm().map { it.formField })
        // A failing field also shows its error on its view.
        assertEquals(true, ui.viewsAndFields[1].fieldView.errorIsVisible)

        (ui.viewsAndFields[1].fieldView as TextField).setText("ana@example.com")
        assertEquals(emptyList<FormField>(), ui.validateForm().map { it.formField })
        // Values are keyed by label. The name is read back trimmed, and the empty optional fields
        // are read back as empty strings.
        assertEquals(mapOf("Label_wdaa_form_name" to "Ana", "Label_wdaa_form_email" to "ana@example.com", "Label_wdaa_form_phone_number" to "", "Label_wdaa_form_room" to ""), ui.toKeyValueMap())
    }

    @Test
    fun aQuantityStaysWithinItsBoundsAndOnlyOptionalFieldsAreLabelledSo() {
        val pax = quantityField("Label_wdaa_form_number_persons", min = 1, max = 2)
        val notes = longTextField("Label_wdaa_form_description", required = false)
        val ui = FormUI(activity, Form(listOf(pax, notes), "Send"))
        ui.build()
        val quantity = ui.viewsAndFields[0].fieldView as QuantityField
        // The quantity view's children 1 and 2 are its minus and plus buttons.
        val (minus, plus) = (1..2).map { quantity.getChildAt(it) as Button }

        // Three clicks on plus stop at the maximum of 2, and three on minus stop at the minimum of
        // 1.
        repeat(3) { plus.performClick() }
        assertEquals(2, quantity.intResult)
        repeat(3) { minus.performClick() }
        assertEquals(1, quantity.intResult)

        // The first child of each row is its label. Only the optional field gets " optional"
        // appended; the required quantity keeps its bare label.
        val labels = ui.viewsAndFields.map { ((it.row as LinearLayout).getChildAt(0) as android.widget.TextView).text.toString() }
        assertEquals(listOf("Label_wdaa_form_number_persons", "Label_wdaa_form_description optional"), labels)
    }
}
