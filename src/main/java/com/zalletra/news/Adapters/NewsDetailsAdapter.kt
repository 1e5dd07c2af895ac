/*
 * Shows a list of news items as swipeable pages in a ViewPager. Each page is built on demand: the
 * layout is inflated, filled with the title, description, local date, body text, an underlined
 * source line and an optional rounded image, then attached to the pager container. The inflated
 * view is itself the page key, so isViewFromObject compares by identity and destroyItem removes
 * that same view. Tapping the source line opens the item's link with ACTION_VIEW.
 */
package com.zalletra.news.Adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.renleren.common.extensions.FormatterCache
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.ViewUtils
import com.zalletra.app.GlideApp
import com.zalletra.app.t
import com.zalletra.news.Objects.NewsObject
import com.zalletra.news.R
import java.util.Locale
import kotlin.math.roundToInt
import org.threeten.bp.ZoneId

class NewsDetailsAdapter(val NewsList: List<NewsObject>, val context: Context): PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // This identity check works only because instantiateItem returns the page view itself as
        // the key.
        return view === `object`
    }

    override fun getCount(): Int {
        return NewsList.size
    }

    override fun instantiateItem(parent: ViewGroup, position: Int): Any {

        val news = NewsList[position]
        // The view is inflated without being attached, because addView at the end attaches it
        // once. Passing the parent supplies the layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.news_details_item, parent, false)
        val tvTitle = view.findViewById<AppCompatTextView>(R.id.tv_title_news)
        val tvDescription = view.findViewById<AppCompatTextView>(R.id.tv_description_news)
        val tvDate = view.findViewById<AppCompatTextView>(R.id.tv_date_news)
        val tvText = view.findViewById<AppCompatTextView>(R.id.tv_text_news)
        val ivImg = view.findViewById<AppCompatImageView>(R.id.iv_img_news)
        val tvFont = view.findViewById<AppCompatTextView>(R.id.tv_font_news)

        tvTitle.text = news.title
        ViewUtils.setVisibleText(tvDescription, news.relevantDescription)
        // A null date leaves the date text null. Otherwise the offset time is moved to the system
        // zone and formatted as a medium date in the default locale.
        tvDate.text = news.date?.let {
            it.atZoneSameInstant(ZoneId.systemDefault())
                .format(FormatterCache.get(Locale.getDefault(), FormatterCache.Style.MediumDate))!!
        }
        tvText.text = news.newspaper_text
        // The label is built as HTML so that the source name renders underlined.
        val source = HtmlCompat.fromHtml("${t("Source")}: <u>${news.getSource()}</u>", HtmlCompat.FROM_HTML_MODE_LEGACY)
        tvFont.text = source

        // A null or empty newspaper_image hides the image.
        if(!news.newspaper_image.isNullOrEmpty()) {
            ivImg.visibility = View.VISIBLE
            GlideApp
                .with(context)
                .load(news.newspaper_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.IMMEDIATE)
                .dontTransform()
                .transform(
                    MultiTransformation(
                        CenterCrop(), RoundedCorners((5 * ImageUtils.getDensity()).roundToInt())
                    )
                )
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(ivImg)
        }else {
            ivImg.visibility = View.GONE
        }

        // Register the onClick listener
        tvFont.setOnClickListener {
            // If the link is null, a tap does nothing.
            news.link?.let { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        }

        // PagerAdapter expects instantiateItem to add the page to the container itself.
        parent.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // This cast holds because instantiateItem always returns the inflated View.
        container.removeView(`object` as View)
    }
}
