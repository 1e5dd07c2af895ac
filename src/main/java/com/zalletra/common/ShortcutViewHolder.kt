/*
 * Binds a shortcut item to a fixed-size TextView cell in a RecyclerView, showing its label with an
 * icon drawn above the text. The constructor styles the view once and builds a drawable maker from
 * the regular and pressed colors. Icons can come from a ready drawable, a resource id or a URL,
 * and every path ends in setIcon(Drawable?), which places the result as the top compound drawable.
 * Non-bitmap resources are first rasterized into a bitmap, and URL loads go through Glide into a
 * single shared target. Calling onRecycle cancels that load before the holder is reused.
 */
package com.zalletra.common

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Layout
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.AutoSizeableTextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.MSDrawable
import com.renleren.common.utils.ResourceUtils
import com.renleren.common.utils.scaleRectToFit
import com.zalletra.CompoundDrawableTarget
import com.zalletra.app.AppObservables
import com.zalletra.app.GlideApp
import com.zalletra.app.GlideRequests
import kotlin.math.roundToInt

/**
 * The color defaults are read from the current theme at construction time, and the default glide
 * argument casts the view's context to Activity, so it throws ClassCastException for any other
 * context.
 */
class ShortcutViewHolder(
    textView: TextView,
    regularColor: Int = AppObservables.currentTheme.colorOverWhite,
    pressedColor: Int = ResourceUtils.computeDarkerColor(AppObservables.currentTheme.colorOverWhite, .1),
    textColor: Int = AppObservables.currentTheme.colorOverWhite,
    val glide: GlideRequests = GlideApp.with(textView.context as Activity)
            .applyDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
) :
        RecyclerView.ViewHolder(textView) {
    /**
     * Reads and writes the label directly on the wrapped TextView.
     */
    var text: CharSequence?
        get() = textView.text
        set(value) {
            textView.text = value
        }
    private var textView: TextView
    private val drawableMaker: ShortcutDrawableMaker
    private val imageTarget: CompoundDrawableTarget
    private var lastUrl: String? = null

    init {
        this.textView = textView
        drawableMaker = ShortcutAdapter.shortcutDrawableMaker(textView.resources, regularColor, pressedColor)
        imageTarget = CompoundDrawableTarget(textView, CompoundDrawableTarget.Placement.TOP)

        val buttonTextAppearance: TextView = textView

        buttonTextAppearance.setTextColor(textColor)
        buttonTextAppearance.setLines(2)

        // The cell is fixed at 76 by 75 dp in pixels, for example 152 by 150 px at density 2.0.
        val width = (76 * ImageUtils.getDensity()).roundToInt()
        val height = (75 * ImageUtils.getDensity()).roundToInt()
        buttonTextAppearance.layoutParams = RecyclerView.LayoutParams(width, height)

        buttonTextAppearance.gravity = Gravity.CENTER_HORIZONTAL
        buttonTextAppearance.isAllCaps = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            buttonTextAppearance.breakStrategy = Layout.BREAK_STRATEGY_BALANCED
        }
        // Throws IllegalStateException before auto-sizing is configured, so a plain TextView fails
        // fast.
        check(buttonTextAppearance is AutoSizeableTextView) {
            "TextView is not AutoSizeableTextView. Try using AppCompatTextView instead."
        }
        // Uniform auto-size from 8 to 9 sp in 1 sp steps, so the label is only ever drawn at 8 or
        // 9 sp.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(buttonTextAppearance, 8, 9, 1, TypedValue.COMPLEX_UNIT_SP)

        // The text color follows the pressed state, using the same two colors as the icon.
        buttonTextAppearance.setTextColor(MSDrawable().normalColor(regularColor).pressedColor(pressedColor).asColorStateList())

        val horizontalPadding = (2 * ImageUtils.getDensity()).roundToInt()
        buttonTextAppearance.setPadding(horizontalPadding, 0, horizontalPadding, 0)

        buttonTextAppearance.compoundDrawablePadding = (3 * ImageUtils.getDensity()).roundToInt()
    }

    fun setIcon(iconRes: Int) {
        // A missing resource throws IllegalStateException instead of leaving the icon blank.
        val icon = ContextCompat.getDrawable(itemView.context, iconRes) ?: error("Failed to get drawable!")
        if (icon is BitmapDrawable) {
            setIcon(icon)
        } else {
            val size = ShortcutAdapter.ICON_SIZE
            // Rasterize the drawable scaled to fit the icon size
            val rect = Rect(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
            scaleRectToFit(rect, Rect(0, 0, size, size), false)
            icon.setBounds(0, 0, rect.width(), rect.height())
            val (w, h) = icon.bounds.width() to icon.bounds.height()
            // Bitmap.createBitmap throws for a zero or negative size, which a drawable with no
            // intrinsic size would otherwise produce.
            val bitmap = Bitmap.createBitmap(w.coerceAtLeast(1), h.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            icon.setBounds(0, 0, w, h)
            icon.draw(canvas)
            setIcon(BitmapDrawable(itemView.context.resources, bitmap))
        }
    }

    /**
     * Works like the resource overload of setIcon, but it fits the image to BTN_SIZE and builds it
     * in large-icon form.
     */
    fun setLargeIcon(iconRes: Int) {
        val icon = ContextCompat.getDrawable(itemView.context, iconRes) ?: error("Failed to get drawable!")
        if (icon is BitmapDrawable) {
            setLargeIcon(icon)
        } else {
            val size = ShortcutAdapter.BTN_SIZE
            // Rasterize the drawable scaled to fit the button size
            val rect = Rect(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
            scaleRectToFit(rect, Rect(0, 0, size, size), false)
            icon.setBounds(0, 0, rect.width(), rect.height())
            val (w, h) = icon.bounds.width() to icon.bounds.height()
            val bitmap = Bitmap.createBitmap(w.coerceAtLeast(1), h.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            icon.setBounds(0, 0, w, h)
            icon.draw(canvas)
            setLargeIcon(BitmapDrawable(itemView.context.resources, bitmap))
        }
    }

    fun setIcon(url: String) {
        // The old icon is cleared before the request starts, so a reused cell does not show the
        // previous item's image while loading.
        setIcon(null as BitmapDrawable?)
        lastUrl = url
        glide.load(url)
                .listener(object : RequestListener<Drawable> {
                    // On failure the maker builds its icon from null. Returning true tells Glide
                    // the event is handled, so it does not set anything on imageTarget itself.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        setIcon(drawableMaker.build(null))
                        return true
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // The loaded image is wrapped by the drawable maker, and returning true
                        // keeps Glide from also placing the raw resource into imageTarget.
                        setIcon(drawableMaker.build(resource as BitmapDrawable?))
                        return true
                    }
                })
                .into(imageTarget)
    }

    fun setIcon(icon: BitmapDrawable?) {
        setIcon(drawableMaker.build(icon))
    }

    fun setLargeIcon(icon: BitmapDrawable?) {
        setIcon(drawableMaker.build(icon, largeIcon = true))
    }

    /**
     * setCompoundDrawables uses the bounds already set on the drawable rather than its intrinsic
     * size. An AnimationDrawable is started here because it does not animate on its own.
     */
    fun setIcon(icon: Drawable?) {
        textView.setCompoundDrawables(null, icon, null, null)
        (icon as? AnimationDrawable)?.start()
    }

    fun onRecycle() {
        // Cancels any pending URL load so it cannot land on the view after it is rebound.
        glide.clear(imageTarget)
        setIcon(null as BitmapDrawable?)
    }

    fun setupFromShortcutItem(shortcutItem: ShortcutItem) {
        text = shortcutItem.name

        // The first present source wins, in this order: drawable, large icon resource, icon
        // resource, then non-empty URL.
        when {
            shortcutItem.drawable != null -> setIcon(shortcutItem.drawable)
            shortcutItem.largeIconRes != 0 -> setLargeIcon(shortcutItem.largeIconRes)
            shortcutItem.iconRes != 0 -> setIcon(shortcutItem.iconRes)
            shortcutItem.iconUrl?.isNotEmpty() == true -> setIcon(shortcutItem.iconUrl!!)
            else -> setIcon(null as BitmapDrawable?)
        }

        // When both are set, the intent is started before the click listener runs.
        itemView.setOnClickListener { view ->
            shortcutItem.intent?.let { view.context.startActivity(it) }
            shortcutItem.clickListener?.invoke(view)
        }

        // A null long-click listener passes null, which removes any listener left from an earlier
        // binding. A wrapped listener returns true, so the long press is consumed.
        itemView.setOnLongClickListener(shortcutItem.longClickListener?.let { listener ->
            View.OnLongClickListener {
                listener(it)
                true
            }
        })
    }
}
