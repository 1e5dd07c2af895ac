/*
 * Shows a FormField's options as a vertical column of check boxes and reports the checked ones as
 * one string. create builds the view and runs setup, which stores the FormField and fills
 * checkBoxList. formField and result work only after setup.
 */
package com.zalletra.forms

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import io.reactivex.Observable
import kotlin.jvm.JvmOverloads

class CheckBoxField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    FrameLayout(context, attrs, defStyleAttr), FormFieldInterface<Any> {

    override lateinit var formField: FormField
    val checkBoxList: MutableList<AppCompatCheckBox> = mutableListOf()
    override var errorIsVisible = false
    init { errorIsVisible = false }

    /**
     * Joins the texts of the checked boxes in list order with <br>. With options A, B and C,
     * checking B and C gives B<br>C; checking none gives an empty string.
     */
    override val result: Any get() =
        checkBoxList.filter { it.isChecked }.joinToString("<br>") { it.text }

    override val observable: Observable<out FormFieldInterface<Any>> get() = Observable.just(this)
    override fun isValid() = true
    override fun setValue(value: Any) {}

    companion object {
        fun create(context: Context, formField: FormField) = CheckBoxField(context).setup(formField)
    }

    /**
     * The type must be CHECKBOX with String options, or the casts throw. Each call appends another
     * column of boxes to the view and to checkBoxList.
     */
    fun setup(formField: FormField): CheckBoxField {
        this.formField = formField
        val cbLayout = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            orientation = LinearLayout.VERTICAL
        }
        // One check box per option; the option's index doubles as the view id
        (this.formField.type as FormFieldType.CHECKBOX).params.forEachIndexed { i, option ->
            AppCompatCheckBox(context).apply {
                text = option as String
                id = i
                checkBoxList.add(this)
                cbLayout.addView(this)
            }
        }
        addView(cbLayout)
        return this
    }
}
