/*
 * Builds a quantity input from a NumberField and minus and plus buttons in one row, with the field
 * taking two weight shares and each button one share. Each button reads the current integer, using
 * 0 when the text is not a number. It steps that value by one, clamps it to the QUANTITY type's
 * min..max and writes it back through setValue, which forwards to the inner field. Result, error
 * visibility and the change stream all go to the inner field, and each emission re-checks validity
 * on the main thread.
 */
package com.zalletra.forms

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.renleren.common.shapes.ShapeUtils
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.MSDrawable
import com.zalletra.common.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.math.roundToInt

@SuppressLint("ViewConstructor")
class QuantityField(context: Context, override val formField: FormField) : LinearLayout(context), FormFieldInterface<String> {
    private val plusBtn: Button
    private val minusBtn: Button

    val field: NumberField = NumberField(context, formField)

    val optIntResult: Int? get() = result.toIntOrNull()
    /**
     * toInt throws NumberFormatException when the text is empty or not a number, so use
     * optIntResult when that can happen.
     */
    val intResult: Int get() = result.toInt()

    override val result: String get() = this.field.result

    /**
     * The cast throws ClassCastException unless the form field's type is QUANTITY.
     */
    private val type: FormFieldType.QUANTITY = formField.type as FormFieldType.QUANTITY

    init {
        // r is a size in dp, scaled by ImageUtils.getDensity() into pixels for both the corner
        // radius and the margins. For example, a density of 2 gives 10 pixels.
        val r = 5f
        plusBtn = makeBtn("+", ShapeUtils.makeRoundRectShape((r * ImageUtils.getDensity()).roundToInt(), false, true, false, false, false, false, false, false))
        minusBtn = makeBtn("\u2212", ShapeUtils.makeRoundRectShape((r * ImageUtils.getDensity()).roundToInt(), true))

        this.addView(field, f(Gravity.NO_GRAVITY,
            Margins(0, 0 , (r * ImageUtils.getDensity()).roundToInt(), 0),
            width = 0,
            weight = 2f))
        this.addView(minusBtn, f(Gravity.NO_GRAVITY,
            Margins((r * ImageUtils.getDensity()).roundToInt(), 0, 0, 0),
            width = 0, height = ViewGroup.LayoutParams.MATCH_PARENT,
            weight = 1f))
        // The negative margin equals the stroke width w from makeBtn, so the plus button overlaps
        // the minus button by one stroke.
        this.addView(plusBtn, f(Gravity.NO_GRAVITY,
            Margins((-1 * ImageUtils.getDensity()).roundToInt(), 0, 0, 0),
            width = 0, height = ViewGroup.LayoutParams.MATCH_PARENT,
            weight = 1f))

        // With empty text the value starts from 0, so minus gives -1, which is clamped up to
        // type.min. coerceIn throws IllegalArgumentException if min is greater than max.
        minusBtn.setOnClickListener { setValue((optIntResult ?: 0).dec().coerceIn(type.min..type.max)) }

        plusBtn.setOnClickListener { setValue((optIntResult ?: 0).inc().coerceIn(type.min..type.max)) }
    }

    private fun makeBtn(txt: String, backgroundShape: RoundRectShape): Button {
            // w is a one-dp stroke width. Because w / 2 below is integer division, the inset is 0
            // pixels at density 1 and 1 pixel at density 2.
            val w = (1 * ImageUtils.getDensity()).roundToInt()
            val btn = Button(context, null, R.style.NumberPickerButton)
            btn.setText(txt)
            btn.gravity = Gravity.CENTER
            btn.textSize = 20.0f
            btn.setTextColor(Color.DKGRAY)

            val roundRectDrawable = ShapeDrawable(backgroundShape).apply {
                paint.apply {
                    isAntiAlias = true
                    style = Paint.Style.STROKE
                    strokeWidth = w.toFloat()
                    color = Color.DKGRAY
                }
            }
            btn.setLayerPaint(roundRectDrawable.paint)

            val pBg = ShapeDrawable(backgroundShape).apply {
                paint.apply {
                    style = Paint.Style.FILL
                    color = Color.LTGRAY
                }
            }

            // Later layers are drawn on top, so in the pressed state the light grey fill is
            // painted over the outline.
            val pressedLayer = LayerDrawable(arrayOf(roundRectDrawable, pBg))

            fun Drawable.inset() = InsetDrawable(this, w / 2)

            // The normal state uses the inset outline alone, and the pressed state uses the inset
            // outline-plus-fill layers.
            btn.background = MSDrawable().normal(roundRectDrawable.inset()).pressed(pressedLayer.inset()).build()
            return btn
    }

    /**
     * Any number is checked against min..max, even when the field is optional. Text that is not a
     * number is valid only when the field is not required, so "7" with max 5 fails.
     */
    override fun isValid() = optIntResult?.let { it in type.min..type.max } ?: !formField.required


    /**
     * Each access builds a new chain. observeOn moves emissions to the main thread before
     * errorIsVisible changes the views, since Android views may only be touched there.
     */
    override val observable get() = this.field.observableWithoutValidation
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext { errorIsVisible = !isValid() }

    override var errorIsVisible: Boolean
        get() = this.field.errorIsVisible
        set(value) {
            this.field.errorIsVisible = value
        }

    override fun setValue(value: Any) {
        field.setValue(value)
    }

    /**
     * A width of 0 with a weight lets the LinearLayout share the row by weight, 2:1:1 for the
     * field and the two buttons.
     */
    private fun f(gravity: Int, margins: Margins, width: Int = ViewGroup.LayoutParams.WRAP_CONTENT, height: Int = ViewGroup.LayoutParams.WRAP_CONTENT, weight: Float = 0f) = LayoutParams(width, height, weight).apply {
        this.gravity = gravity
        leftMargin = margins.l
        topMargin = margins.t
        rightMargin = margins.r
        bottomMargin = margins.b
    }
}
