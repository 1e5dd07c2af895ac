/*
 * Binds NewsObject items into news_item rows, showing the title, a locale-formatted date in the
 * device time zone, an optional rounded image loaded through GlideApp, and the source. Tapping a
 * row opens NewsDetailsActivity with the whole list and the tapped position, not just the tapped
 * item.
 */
package com.zalletra.news.Adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.renleren.common.extensions.FormatterCache
import com.renleren.common.utils.ImageUtils
import com.zalletra.app.GlideApp
import com.zalletra.news.NewsDetailsActivity
import com.zalletra.news.Objects.NewsObject
import com.zalletra.news.R

import java.io.Serializable
import java.util.Locale

import kotlin.math.roundToInt

import org.threeten.bp.ZoneId

class NewsAdapter(val items: List<NewsObject>, val context: Context) : RecyclerView.Adapter<NewsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.news_item, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.tv_title_news.text = item.title
        // A null date skips run, so the text becomes null. atZoneSameInstant keeps the instant but
        // moves it to the device zone, so the shown date can shift: 23:30 UTC appears as the next
        // day on a UTC+2 device.
        holder.tv_date_news.text = item.date?.run { atZoneSameInstant(ZoneId.systemDefault()).format(FormatterCache.get(Locale.getDefault(), FormatterCache.Style.MediumDate))!! }
        // Visibility is set in both branches because a recycled row may still have the previous
        // item's setting.
        if (!item.newspaper_image.isNullOrEmpty()) {
            holder.iv_img_news.visibility = View.VISIBLE
            // The corner radius is 5 times the screen density, rounded; a density of 2.75 gives
            // 13.75, which rounds to 14 px. The image is center-cropped before its corners are
            // rounded.
            GlideApp.with(context)
                    .load(item.newspaper_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.IMMEDIATE)
                    .dontTransform()
                    .transform(MultiTransformation(CenterCrop(), RoundedCorners((ImageUtils.getDensity() * 5).roundToInt())))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.iv_img_news)
        } else holder.iv_img_news.visibility = View.GONE
        holder.tv_source_news.text = item.getSource()

        // The listener captures position at bind time. The cast requires the runtime list to
        // implement Serializable so that it can travel as an Intent extra.
        holder.ll_item_parent_layout.setOnClickListener {
            context.startActivity(Intent(context, NewsDetailsActivity::class.java)
                    .putExtra("NEWS", items as Serializable)
                    .putExtra("POSITION", position))
        }
    }

    /**
     * Child views are looked up once per holder so that binding only assigns values.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_title_news : AppCompatTextView = view.findViewById(R.id.tv_title_news)
        val iv_img_news : AppCompatImageView = view.findViewById(R.id.iv_img_news)
        val tv_date_news : AppCompatTextView = view.findViewById(R.id.tv_date_news)
        val tv_source_news : AppCompatTextView = view.findViewById(R.id.tv_source_news)
        val ll_item_parent_layout : LinearLayout = view.findViewById(R.id.ll_item_parent_layout)
    }
}
