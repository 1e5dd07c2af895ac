/*
 * Shows one radio as a card page. getInstance packs the RadiosObject and its pager position into
 * the arguments. onCreateView reads them back, fills in the title and loads the logo with Glide. A
 * tap passes the stored position to the hosting RadioActivity. The card view is exposed to the
 * pager adapter once the view has been created.
 */
package com.zalletra.radio.Utils

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.renleren.common.utils.ImageUtils
import com.zalletra.app.GlideApp
import com.zalletra.radio.Objects.RadiosObject
import com.zalletra.radio.R
import com.zalletra.radio.RadioActivity
import com.zalletra.tv.utils.glide.TrimTransparency
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

class RadioCardFragment : Fragment() {

    /**
     * Stays null until onCreateView runs, so getCardView can return null for a fragment whose view
     * is not yet built.
     */
    private var cardView: CardView? = null

    /**
     * Target logo box of 85 × 75 dp converted to pixels, e.g. 170 × 150 at density 2.0. It is used
     * both for the placeholder bounds and for Glide's override size.
     */
    private val radioImageSize = Rect(0, 0, (85 * ImageUtils.getDensity()).roundToInt(), (75 * ImageUtils.getDensity()).roundToInt())

    /**
     * A transparent placeholder with the logo's bounds, shown while the image loads.
     */
    private val space = ColorDrawable(Color.TRANSPARENT).also { it.bounds = radioImageSize }

    /**
     * Lazy, so resources are read only on first use inside onCreateView while the fragment is
     * attached, and the result is reused afterwards.
     */
    private val errorImage by lazy {
        val drawable: Drawable? = ResourcesCompat.getDrawable(resources, R.drawable.radio_default_icon, null)
        // Rasterize the default icon unless it is already backed by a bitmap
        val bitmap: Bitmap? = drawable?.let {
            if (it is BitmapDrawable && it.bitmap != null) {
                it.bitmap
            } else {
                val (width, height) = it.intrinsicWidth to it.intrinsicHeight
                // Sizes are clamped to at least 1 px because Bitmap.createBitmap rejects zero or
                // negative dimensions.
                Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888).also { target ->
                    val canvas = Canvas(target)
                    it.setBounds(0, 0, width, height)
                    it.draw(canvas)
                }
            }
        }
        // The fallback icon is rescaled with filtering to 56 × 75 dp, e.g. 112 × 150 px at density
        // 2.0.
        BitmapDrawable(resources, Bitmap.createScaledBitmap(
                bitmap,
                (56 * ImageUtils.getDensity()).roundToInt(), (75 * ImageUtils.getDensity()).roundToInt(), true))
    }

    fun getCardView(): CardView? {
        return cardView
    }

    @SuppressLint("DefaultLocale")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view: View = inflater.inflate(R.layout.item_radio, container, false)
        // Requires arguments built by getInstance. Without them the !! throws.
        val radioDetails = arguments!!.getSerializable("radioDetails") as RadiosObject

        cardView = view.findViewById(R.id.cardView_radio)

        val title: TextView = view.findViewById(R.id.title_radio) as TextView
        title.text = radioDetails.name
        // A TextView's marquee only scrolls while the view is selected.
        title.isSelected = true

        val image = view.findViewById<ImageView>(R.id.iv_radio)
        // The logo is trimmed of transparent borders, center-cropped into the fixed box and
        // cross-faded in. A failed load shows errorImage.
        GlideApp.with(this)
                .load(radioDetails.logo_path)
                .placeholder(space)
                .transform(MultiTransformation(TrimTransparency(), CenterCrop()))
                .override(radioImageSize.width(), radioImageSize.height())
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(errorImage)
                .into(image)


        // The position is read from the arguments at click time, and the host activity must be a
        // RadioActivity or the cast throws.
        view.setOnClickListener {
            (activity as RadioActivity).clickNextRadio(arguments!!.getInt("position"))
        }

        return view
    }

    companion object {
        fun getInstance(radio: RadiosObject, position: Int) = RadioCardFragment().apply { arguments = bundleOf("radioDetails" to radio, "position" to position) }
    }
}
