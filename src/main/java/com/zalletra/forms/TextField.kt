/*
 * A single-line text input for a FormField, styled and sized as a weighted LinearLayout child,
 * with a length cap. Validation is deferred: the observable stays silent until the user first
 * leaves the field, or refocuses it while an error shows. After that it re-validates on every text
 * change and toggles an error icon.
 */
package com.zalletra.forms

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout

import androidx.core.content.res.ResourcesCompat

import com.renleren.common.utils.ImageUtils
import com.zalletra.common.R
import com.jakewharton.rxbinding3.view.focusChanges
import com.jakewharton.rxbinding3.widget.textChanges

import io.reactivex.Observable

import kotlin.math.roundToInt

@SuppressLint("ViewConstructor")
open class TextField(
        context: Context,
        override val formField: FormField,
        inputType: Int = if (formField.capitalized == false) InputType.TYPE_CLASS_TEXT else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
        private val minChars: Int = if (formField.required == true) 1 else 0,
        private val maxChars: Int = 256,
        initialValue: String? = formField.initialValue,
        hint: String? = formField.hint
) : EditText(context), FormFieldInterface<String> {

    init {
        setInputType(inputType)
        this.setHint(hint)
        setText(initialValue)
        setTextColor(0xFF000000.toInt())
        setBackgroundColor(0xFFE7E9ED.toInt())
        typeface = ResourcesCompat.getFont(context, R.font.opensansregular)
        gravity = Gravity.CENTER_VERTICAL
        setPadding((10 * ImageUtils.getDensity()).roundToInt(), (5 * ImageUtils.getDensity()).roundToInt(), (10 * ImageUtils.getDensity()).roundToInt(), (5 * ImageUtils.getDensity()).roundToInt())
        textSize = 14f
        filters = arrayOf(InputFilter.LengthFilter(maxChars))
        // Zero width with weight 1 gives the field the row's remaining width; the height is 35
        // scaled by density, e.g. 105 px at density 3.
        layoutParams = LinearLayout.LayoutParams(0, (35 * ImageUtils.getDensity()).roundToInt(), 1f).apply { if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) marginStart = (10 * ImageUtils.getDensity()).roundToInt() else leftMargin = (10 * ImageUtils.getDensity()).roundToInt() }
    }

    override var errorIsVisible: Boolean = false
        set(value) {
            field = value
            this.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (value) R.drawable.error_icon else 0, 0)
        }

    /**
     * This is shared so the two merged branches below use a single focus subscription, and
     * rxbinding emits the current focus state on subscribe.
     */
    val focusChanges: Observable<Boolean> by lazy { focusChanges().share() }

    /**
     * skip(1) drops the initial focus value, so only a real loss of focus can start the stream.
     * textChanges then emits the current text at once, so validation runs right after that first
     * trigger.
     */
    val observableWithoutValidation: Observable<TextField> = Observable.merge(
            focusChanges.filter { it && errorIsVisible },
            focusChanges.skip(1).filter { !it }
    ).firstOrError().flatMapObservable {
        // Observa quando é alterado o conteudo e emite o próprio campo
        textChanges().map { this }
    }

    override val observable: Observable<TextField> = observableWithoutValidation.doOnNext { errorIsVisible = !isValid() }.share()

    override val result: String get() = text.toString().trim()

    override fun isValid(): Boolean {
        if (formField.required == true) {
            // minChars defaults to 1 for required fields, so text of only spaces trims to length 0
            // and fails; optional fields always pass.
            if (text.toString().trim().length < minChars) return false
        }
        return true
    }

    override fun setValue(value: Any) {
        setText(value.toString())
    }
}
