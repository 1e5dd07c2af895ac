/*
 * Builds the views for one horizontal row of movie posters per genre, all sized from a poster box
 * scaled to the screen width. createGenreSection makes a vertical block with the title at child 0
 * and a RecyclerView at child 1. bindToGenreSection depends on that order to fill both for a
 * Genre. Each card opens a detail fragment when clicked.
 */
package com.zalletra.tv

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.TextUtils
import android.transition.AutoTransition
import android.transition.ChangeBounds
import android.transition.ChangeTransform
import android.transition.TransitionSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.SimplerAdapter
import com.zalletra.app.GlideApp
import com.zalletra.tv.xml.Genre
import com.zalletra.tv.xml.VideoMetadata

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlin.math.roundToInt

/**
 * Runs bounds and transform changes at the same time over 300 ms, the same set the card click
 * builds for its shared-element enter transition.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun multiTransition(): TransitionSet {
    val transitionSet = TransitionSet()
    transitionSet.ordering = TransitionSet.ORDERING_TOGETHER
    transitionSet.duration = 300

    transitionSet.addTransition(ChangeBounds())
    transitionSet.addTransition(ChangeTransform())
    return transitionSet
}

/* Converts dp to pixels using the screen density */
private fun dp(value: Int) = (value * ImageUtils.getDensity()).roundToInt()

class MovieListHelper(val activity: TvActivity) {

    private val originalPosterSize = Rect(0, 0, 269, 400)

    /* Poster scaled so that its width is 24% of the screen width */
    private val posterSize: Rect by lazy {
        // On a 1080 px wide screen, wRatio = 1080 * 0.24 / 269 ≈ 0.9636, which gives a 259 x 385
        // poster.
        val wRatio = activity.resources.displayMetrics.widthPixels.toDouble() * 0.24 / originalPosterSize.width()
        // Only an exact ratio of 1.0 reuses the original 269 x 400 box.
        if (wRatio != 1.0) Rect(
            originalPosterSize.left,
            originalPosterSize.top,
            (originalPosterSize.left + originalPosterSize.width() * wRatio).roundToInt(),
            (originalPosterSize.top + originalPosterSize.height() * wRatio).roundToInt()
        ) else originalPosterSize
    }
    // A transparent placeholder sized like the poster, so a card keeps its size while Glide is
    // still loading.
    private val space: ColorDrawable by lazy { ColorDrawable(Color.TRANSPARENT).apply { bounds = posterSize } }

    fun createGenreSection() = LinearLayout(activity).apply {
        // Height is the dp(30) title row plus one card, which is the poster height plus dp(35).
        layoutParams = RecyclerView.LayoutParams(-1, posterSize.height() + dp(35) + dp(30))
        orientation = LinearLayout.VERTICAL

        /* Genre name text view */
        addView(AppCompatTextView(activity).apply {
            gravity = Gravity.CENTER_VERTICAL
            setLines(1)
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(0xFFB0B0B0.toInt())
            typeface = ResourcesCompat.getFont(context, com.zalletra.common.R.font.opensanssemibold)
            // The title shrinks in 1 sp steps, from 16 sp down to 8 sp, to fit its single line.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                this,
                8,
                16,
                1,
                TypedValue.COMPLEX_UNIT_SP
            )
            setPadding(dp(20), dp(4), dp(20), dp(4))
        }, -1, dp(30))

        /* Genre movie list recycler view */
        addView(RecyclerView(activity).apply {
            // With clipping off, cards scroll through the dp(10) side padding instead of being cut
            // at its edge.
            clipToPadding = false
            setPadding(dp(10), paddingTop, dp(10), paddingBottom)
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            adapter = SimplerAdapter<VideoMetadata>(
                this@MovieListHelper.activity,
                listOf(),
                { objectId!! }
            ).models {
                /* Movie card */
                model2(VideoMetadata::class) {
                    // Card layout: a card is poster width plus dp(20) wide, with the poster
                    // centred and the label taking the remaining dp(35) below it.
                    layout { ctx ->
                        val poster = AppCompatImageView(ctx).apply {
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            // View.foreground only exists from API 23, so older devices get no
                            // press highlight on the poster. The typed array is recycled in
                            // finally even if getDrawable throws.
                            if (Build.VERSION.SDK_INT >= 23) {
                                val ta = context.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
                                val drawable = try {
                                    ta.getDrawable(0)
                                } finally {
                                    ta.recycle()
                                }
                                foreground = drawable
                            }
                        }
                        val label = AppCompatTextView(ctx).apply {
                            gravity = Gravity.CENTER
                            setTextColor(0xFFB0B0B0.toInt())
                            typeface = ResourcesCompat.getFont(context, com.zalletra.common.R.font.opensansregular)
                            setLines(2)
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                                this,
                                8,
                                14,
                                1,
                                TypedValue.COMPLEX_UNIT_SP
                            )
                            setPadding(paddingLeft, paddingTop, paddingRight, dp(5))
                        }
                        LinearLayout(ctx).apply {
                            orientation = LinearLayout.VERTICAL
                            layoutParams = RecyclerView.LayoutParams(
                                posterSize.width() + dp(20),
                                posterSize.height() + dp(35)
                            )
                            addView(poster, posterSize.width(), posterSize.height())
                            (poster.layoutParams as LinearLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
                            // Zero height with weight 1 makes the label fill whatever height is
                            // left below the poster.
                            addView(label, LinearLayout.LayoutParams(-1, 0, 1f))
                        }
                    }
                    binding { data ->
                        val layoutGroup = this as ViewGroup
                        val poster = layoutGroup.getChildAt(0) as AppCompatImageView
                        val title = layoutGroup.getChildAt(1) as AppCompatTextView

                        layoutGroup.setOnClickListener {
                            // The nav bar button is cleared at once, before the fragment is built
                            // on the main thread.
                            activity.setNavBarRightButton(null)
                            GlobalScope.launch(Dispatchers.Main) {
                                val fragment = VODMovieDetailFragment.instanceForMovie(data)

                                // Shared-element transitions need API 21. ordering 0 is
                                // ORDERING_TOGETHER.
                                if (Build.VERSION.SDK_INT >= 21) {
                                    fragment.apply {
                                        sharedElementEnterTransition = TransitionSet().apply {
                                            ordering = 0
                                            duration = 300
                                            addTransition(ChangeBounds())
                                            addTransition(ChangeTransform())
                                        }
                                        sharedElementReturnTransition = AutoTransition()
                                    }
                                }

                                // Logs the selection with the movie id before the fragment is
                                // pushed.
                                TvAnalytics.analytics.event(
                                    "VOD",
                                    "SELECT_MOVIE",
                                    "${data.id}"
                                )
                                activity.pushFragment(fragment) {}
                            }
                        }

                        title.text = data.name

                        // The image is decoded at the poster's exact pixel size, center-cropped
                        // and then given dp(5) rounded corners.
                        GlideApp.with(this as View).load(data.image)
                            .placeholder(space)
                            .transform(MultiTransformation(
                                CenterCrop(),
                                RoundedCorners(dp(5))
                            ))
                            .override(posterSize.width(), posterSize.height())
                            .into(poster)
                    }
                }
            }
        }, LinearLayout.LayoutParams(-1, posterSize.height() + dp(40), 0f).apply {
            // The row is taller than a card by dp(5), and the dp(5) bottom margin spaces it from
            // the next section.
            gravity = Gravity.NO_GRAVITY
            bottomMargin = dp(5)
        })
    }

    @Suppress("UNCHECKED_CAST")
    fun bindToGenreSection(view: View, genre: Genre) {
        // The casts assume a view made by createGenreSection.
        val v = view as ViewGroup
        val title = v.getChildAt(0) as TextView
        val recyclerView = v.getChildAt(1) as RecyclerView

        title.text = genre.name

        (recyclerView.adapter as SimplerAdapter<VideoMetadata>)
            .updateList(genre.movies ?: listOf())
    }
}
