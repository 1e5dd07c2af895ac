/*
 * A horizontal bar that inflates its layout into itself, then drives one title text view placed
 * between a left and a right image button. Construction runs in a fixed order. Companion defaults
 * seed the colours, XML attributes override them, and viewSetup inflates the layout, applies
 * title, typeface, background and text colour, and hides both buttons. The current theme is
 * applied last. Callers then show or hide buttons, set icons, listeners, colours and the title, or
 * swap the title area for another view.
 */
package com.zalletra.app

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat

import com.renleren.common.R
import com.renleren.common.extensions.isVisible
import com.renleren.common.utils.Image
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.ResourceUtils
import com.zalletra.AppTheme
import com.zalletra.UIButton
import com.zalletra.applyTo

import kotlin.math.roundToInt

/**
 * Navigation bar with a title and optional left and right buttons.
 */
open class NavBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Derived from the background colour through computeDarkerColor whenever a colour is set; it
     * stays 0 if no colour is ever set.
     */
    private var pressedColor: Int = 0

    /**
     * Each of these views is looked up by id on first access and then cached, so the first access
     * has to come after the layout is inflated; viewSetup reaches them right after inflating.
     */
    val leftButton by lazy { findViewById<ImageButton>(R.id.left_button) }

    val rightButton by lazy { findViewById<ImageButton>(R.id.right_button) }

    val titleView by lazy { findViewById<TextView>(R.id.nav_title) }

    fun setRightButtonDrawable(drawable: Drawable) {
        rightButton.setImageDrawable(drawable)
    }

    fun setBackButtonDrawable(drawable: Drawable) {
        leftButton.setImageDrawable(drawable)
    }

    fun setTypeface(typeface: Typeface) {
        titleView.typeface = typeface
    }

    fun setTypeface(@FontRes typeface: Int) {
        titleView.let { it.typeface = ResourcesCompat.getFont(it.context, typeface) }
    }

    /**
     * Also stores the colour so the foregroundColor getter can return it; returns this for
     * chaining.
     */
    fun setTextColor(@ColorInt color: Int): NavBar {
        this.textColor = color
        titleView.setTextColor(textColor)
        return this
    }

    @JvmOverloads
    fun setBackButton(
        drawable: Drawable? = null,
        onClick: View.OnClickListener? = null
    ) {

        // With no arguments this uses the shared default back image and a listener that casts the
        // context to Activity and finishes it, so a click throws ClassCastException when the bar
        // was built with a non-Activity context.
        setLeftButton(
            drawable ?: defaultBackDrawable,
            onClick ?: View.OnClickListener { (context as Activity).finish() })

        // When the right button is not shown, its space is still reserved so it balances the
        // visible left button.
        if (!rightButton.isVisible()) setSpaceOnRight()
    }

    /**
     * Sets the left button image, and sets the given listener as its click listener.
     */
    fun setLeftButton(icon: Drawable, onClick: View.OnClickListener) {
        leftButton.visibility = View.VISIBLE
        leftButton.setImageDrawable(icon)
        leftButton.setOnClickListener(onClick)
    }

    /**
     * Sets the right button image, and sets the given lambda as its click listener.
     */
    fun setRightButton(icon: Drawable, onClick: (View) -> Unit) {
        rightButton.visibility = View.VISIBLE
        rightButton.setImageDrawable(icon)
        rightButton.setOnClickListener(onClick)
    }

    fun noLeftButton() {
        leftButton.visibility = View.GONE
    }

    fun noRightButton() {
        rightButton.visibility = View.GONE
    }

    open fun noButtons() {
        noLeftButton()
        noRightButton()
    }

    /**
     * Shows the right button with whatever image and listener it already has, and returns it for
     * further setup.
     */
    fun showRightButton(): ImageButton {
        rightButton.visibility = View.VISIBLE
        return rightButton
    }

    fun setTitle(title: CharSequence?): NavBar {
        // A null title clears the text instead of leaving the previous one.
        titleView.text = title ?: ""
        return this
    }

    /**
     * Wraps the title view in a horizontal layout that takes the title area and centers the title.
     */
    fun wrapTitle() {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.HORIZONTAL
        // replaceTitle must take the title out of the bar before it is added to the new layout,
        // because a view can have only one parent and addView throws otherwise.
        replaceTitle(layout)
        layout.addView(titleView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        layout.setGravity(Gravity.CENTER)
    }

    fun setRightButtonClickListener(listener: View.OnClickListener): NavBar {
        rightButton.setOnClickListener(listener)
        return this
    }

    /**
     * Keeps the space of the right button without showing it.
     */
    fun setSpaceOnRight() {
        // INVISIBLE, unlike GONE, still takes part in layout, so the button's width stays
        // reserved.
        rightButton.visibility = View.INVISIBLE
    }

    @get:ColorInt
    var foregroundColor: Int
        get() = textColor
        set(@ColorInt value) {
            // Tints both button icons with the title colour, while the getter returns only the
            // stored text colour.
            setTextColor(value)
            leftButton.setColorFilter(value)
            rightButton.setColorFilter(value)
        }

    @get:ColorInt
    var bgColor: Int
        get() = color
        set(@ColorInt value) {
            // Stored so the getter can return it, since the background drawable is not read back.
            color = value
            setBackgroundColor(value)
            pressedColor = computeDarkerColor(value)
        }

    @ColorInt
    private var color: Int = NO_COLOR

    @ColorInt
    private var textColor: Int = NO_COLOR

    /**
     * This method allows you to have a completely custom view inside the title area. The provided view is added as a child and made to be
     * as wide as possible.
     */
    fun replaceTitle(view: View) {
        // Inserting at the title's index before removing the title keeps the new view in the same
        // slot between the buttons.
        addView(view, indexOfChild(titleView))
        removeView(titleView)
        // The cast holds because addView without params gives the child default LinearLayout
        // params; width 0 with weight 1 makes the view take all width the buttons leave. After
        // this, titleView still refers to the removed TextView.
        with (view.layoutParams as LinearLayout.LayoutParams) {
            height = LinearLayout.LayoutParams.MATCH_PARENT
            width = 0
            weight = 1F
            gravity = Gravity.CENTER
        }
    }

    private fun setOnButton(buttonDefinition: UIButton, buttonView: ImageButton, additionalAction: (() -> Unit)?) {
        val image = buttonDefinition.image
        val labelCode = buttonDefinition.labelCode
        val action = buttonDefinition.action
        // Runs the button definition's action with the clicked view's context first, then the
        // optional extra action.
        val onClick: (View) -> Unit = {
            action(it.context)
            additionalAction?.invoke()
        }
        image.placeOn(buttonView, ImageView.ScaleType.FIT_CENTER)
        buttonView.contentDescription = t(labelCode)
        buttonView.setOnClickListener(onClick)
    }

    private fun setOnButton(buttonView: ImageButton, image: Image, labelCode: String, onClick: ((View) -> Unit)?) {
        image.placeOn(buttonView, ImageView.ScaleType.FIT_CENTER)
        buttonView.contentDescription = t(labelCode)
        buttonView.setOnClickListener(onClick)
    }

    fun setLeftButton(button: UIButton, additionalAction: (() -> Unit)? = null) {
        setOnButton(button, leftButton, additionalAction)
        leftButton.visibility = View.VISIBLE
    }

    fun setRightButton(button: UIButton, additionalAction: (() -> Unit)? = null) {
        setOnButton(button, rightButton, additionalAction)
        rightButton.visibility = View.VISIBLE
    }

    fun setRightButton(image: Image, labelCode: String, onClick: (View) -> Unit) {
        setOnButton(rightButton, image, labelCode, onClick)
        rightButton.visibility = View.VISIBLE
    }

    fun setRightButton(view: View) {
        // The image button is hidden with GONE and the given view is appended as the last child,
        // sized 50 times ImageUtils.getDensity() on each side; at density 2.0 that is 100 by 100
        // pixels.
        noRightButton()
        val size = 50F
        val params = LinearLayout.LayoutParams(
            (ImageUtils.getDensity() * size).roundToInt(),
            (size * ImageUtils.getDensity()).roundToInt(),
            0F)
        params.gravity = Gravity.CENTER
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin)
        addView(view, params)
    }

    private fun getXmlProperties(attrs: AttributeSet) {
        // The text is skipped in the layout editor. Each colour falls back to the companion
        // default and then to NO_COLOR, and the TypedArray is recycled in finally even if a read
        // throws.
        context.obtainStyledAttributes(attrs, R.styleable.NavBar2)?.also {
            try {
                xmlTitle = it.getString(R.styleable.NavBar2_android_text)?.takeIf { !isInEditMode }?.let { t(it) }
                textColor = it.getColor(R.styleable.NavBar2_android_textColor, defaultTextColor ?: NO_COLOR)
                color = it.getColor(R.styleable.NavBar2_android_color, defaultColor ?: NO_COLOR)
                // Because NO_COLOR is 0, an explicitly transparent colour counts as unset and no
                // pressed colour is derived.
                if (color != NO_COLOR) {
                    pressedColor = computeDarkerColor(color)
                }
            } finally {
                it.recycle()
            }
        }
    }

    private var xmlTitle: String? = null

    private fun viewSetup() {
        // Inflates with this bar as parent, so the layout's children become this bar's children
        // and the lazy lookups succeed from here on.
        inflate(context, R.layout.nav_bar_new, this)
        xmlTitle?.let { setTitle(it) }

        defaultTypeface?.let { titleView.typeface = it }

        // With NO_COLOR this gives a fully transparent background, since 0 is transparent in ARGB.
        setBackgroundColor(color)

        setTextColor(textColor)

        // Both buttons start hidden until a setter shows them.
        noButtons()
    }

    companion object {

        private val TAG = NavBar::class.java.simpleName

        val NO_COLOR: Int = 0

        /**
         * Default back image.
         */
        val defaultBackDrawable: Drawable get() = ResourcesCompat.getDrawable(com.renleren.common.CFApp.storedContext.resources, R.drawable.back2x, null)!!

        /**
         * Every pressed colour uses the same DARKNESS factor.
         */
        private fun computeDarkerColor(@ColorInt color: Int): Int {
            return ResourceUtils.computeDarkerColor(color, DARKNESS)
        }

        /**
         * Default colour, if not set in the layout.
         */
        @ColorInt @JvmField var defaultColor: Int? = null

        /**
         * Like defaultColor, these are read only during construction, so changing them affects
         * only bars created afterwards.
         */
        @ColorInt @JvmField var defaultTextColor: Int? = null

        @JvmField var defaultTypeface: Typeface? = null

        /**
         * The darkness used to compute the pressed color from the current color.
         */
        var DARKNESS = .25
            /**
             * Only code inside the companion can change it.
             */
            private set
    }

    init {
        // This block runs after the property initializers declared above it, so the values set
        // here and in getXmlProperties are not overwritten; moving it above those declarations
        // would reset them.
        color = defaultColor ?: NO_COLOR
        textColor = defaultTextColor ?: NO_COLOR
        attrs?.let { getXmlProperties(it) }
        viewSetup()

        // The theme is applied after setup, so anything applyTo sets on the bar overrides the XML
        // and default values.
        AppObservables.currentTheme.applyTo(this)
    }

    fun applyCurrentTheme(): AppTheme {
        // Reapplies the current theme to an existing bar and returns what applyTo returns.
        return AppObservables.currentTheme.applyTo(this)
    }

    /**
     * The same view as leftButton, exposed with the ImageView type.
     */
    val backButton: ImageView
        get() = leftButton


}
