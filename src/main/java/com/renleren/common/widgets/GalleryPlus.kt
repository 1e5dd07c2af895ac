package com.renleren.common.widgets

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.renleren.common.utils.UIL
import kotlin.math.roundToInt

/** A swipeable gallery of images loaded from URLs. */
class GalleryPlus @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** The pages; each image is centred inside it unless scaleUp() is called. */
    class Gallery(context: Context) : ViewPager(context) {
        internal var scaleType = ImageView.ScaleType.FIT_CENTER

        /** Images fill their page (cropped to it). */
        fun scaleUp() {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    val galleryView = Gallery(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }

    /** When true the gallery is gone while it has no image. */
    var hideIfEmpty = false

    /** Called with the position of a tapped image. */
    private var onImageClick: ((Int) -> Unit)? = null

    private var aspectRatio: Double? = null

    /** The height becomes the width times the ratio; null leaves the height to the layout. */
    fun setAspectRatio(ratio: Double?) {
        aspectRatio = ratio
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val ratio = aspectRatio ?: return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val height = (MeasureSpec.getSize(widthMeasureSpec) * ratio).roundToInt()
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    /** As [setupWithUrlList]; a tap on an image shows the images full screen, from that one. */
    fun setupWithZoomForUrls(urls: Collection<String>, activity: Activity?) {
        // Set before the pages, which a laid-out gallery builds at once with the handler it has.
        onImageClick = { position ->
            if (activity != null) Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
                setContentView(GalleryPlus(activity).apply {
                    setupWithUrlList(urls)
                    galleryView.currentItem = position
                })
            }.show()
        }
        setupWithUrlList(urls)
    }

    fun setupWithUrlList(urls: Collection<String>) {
        val list = urls.toList()
        visibility = if (hideIfEmpty && list.isEmpty()) View.GONE else View.VISIBLE
        galleryView.adapter = object : PagerAdapter() {
            override fun getCount() = list.size
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun instantiateItem(container: ViewGroup, position: Int): Any = ImageView(context).apply {
                scaleType = galleryView.scaleType
                container.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                UIL.displayImage(list[position], this)
                onImageClick?.let { click -> setOnClickListener { click(position) } }
            }
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
    }
}
