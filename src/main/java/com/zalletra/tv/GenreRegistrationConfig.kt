/*
 * Sets up the genre rows of a list: when invoked with a ViewHolderRegistration, it registers a
 * layout and a binding for each of the two GenreVM kinds. Regular genres get their section view
 * from MovieListHelper and are bound by position, with child 0 as the title and child 1 as a
 * RecyclerView that receives the genre's movies. Adult genres build a vertical LinearLayout in
 * code holding a title, an explanation text and an unlock button, in that order. Each binding
 * reads the children back by index, so the order of the addView calls must match the getChildAt
 * indexes.
 */
package com.zalletra.tv

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.AutoSizeableTextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.SimplerAdapter
import com.renleren.common.utils.ViewHolderRegistration
import com.zalletra.AppTheme
import com.zalletra.setColorsOnButton
import com.zalletra.app.t
import com.zalletra.tv.xml.VideoMetadata

import kotlin.math.roundToInt

/**
 * Implements a function type, so an instance can be passed wherever a ViewHolderRegistration setup
 * lambda is expected.
 */
class GenreRegistrationConfig(private val fragment: TvVodFragment, private val movieListHelper: MovieListHelper) : (ViewHolderRegistration<GenreVM>) -> Unit {

    // Converts dp to pixels using the screen density
    private val Int.dp: Int
        get() = (this * ImageUtils.getDensity()).roundToInt()

    override fun invoke(it: ViewHolderRegistration<GenreVM>) {
        it.model<GenreVM.RegularGenre> {
            layout { movieListHelper.createGenreSection() }
            binding { data ->
                with(movieListHelper) {
                    data.genre.run {
                        (this@binding as ViewGroup).run {
                            // The casts assume createGenreSection returns a ViewGroup whose first
                            // two children are a TextView and a RecyclerView that already has a
                            // SimplerAdapter.
                            val title = getChildAt(0) as TextView
                            val recycler = getChildAt(1) as RecyclerView
                            // Passing an empty list when movies is null means updateList always
                            // receives a non-null list.
                            title.text = name
                            (recycler.adapter as SimplerAdapter<VideoMetadata>)
                                    .updateList(movies ?: emptyList())
                        }
                    }
                }
            }
        }
        it.model<GenreVM.AdultGenre> {
            layout { ctx ->
                LinearLayout(ctx).also { layout ->
                    layout.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layout.orientation = LinearLayout.VERTICAL

                    layout.addView(AppCompatTextView(ctx).also {
                        it.gravity = Gravity.CENTER_VERTICAL
                        it.setLines(1)
                        it.ellipsize = TextUtils.TruncateAt.END

                        // The literal is above Int.MAX_VALUE, so Kotlin types it as Long; toInt()
                        // keeps the lower 32 bits, which are the same ARGB value.
                        val color = 0xFFB0B0B0
                        it.setTextColor(color.toInt())
                        it.typeface = ResourcesCompat.getFont(it.context,
                                com.zalletra.common.R.font.opensanssemibold)

                        // check() throws IllegalStateException if the view does not implement
                        // AutoSizeableTextView; AppCompatTextView does, so this passes.
                        check(it is AutoSizeableTextView) { "TextView is not AutoSizeableTextView. Try using AppCompatTextView instead." }
                        // Text scales between 8sp and 16sp in 1sp steps to fit the single line
                        // inside the fixed 34dp row height set below.
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(it, 8, 16, 1, TypedValue.COMPLEX_UNIT_SP)
                        // The dp extension multiplies by the screen density and rounds, so at
                        // density 2.0, 20.dp is 40 px.
                        it.setPadding(20.dp, 8.dp, 20.dp, 4.dp)
                    }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 34.dp).also { params ->
                        params.gravity = Gravity.NO_GRAVITY
                        params.topMargin = 10.dp
                    })

                    layout.addView(AppCompatTextView(ctx).also {
                        val color = 0xFFB0B0B0
                        it.setTextColor(color.toInt())
                        it.typeface = ResourcesCompat.getFont(it.context,
                                AppTheme.TYPEFACE_MEDIUM)
                        check(it is AutoSizeableTextView) { "TextView is not AutoSizeableTextView. Try using AppCompatTextView instead." }
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(it, 8, 14, 1, TypedValue.COMPLEX_UNIT_SP)
                        // Only the bottom padding changes; the left, top and right padding keep
                        // their current values.
                        it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, 1.dp)
                    }, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                    layout.addView(AppCompatButton(ctx).also {
                        it.setPadding(5.dp, 0.dp, 5.dp, 0.dp)
                        it.typeface = ResourcesCompat.getFont(it.context,
                                R.font.opensansregular)
                        it.textSize = 14f
                        it.height = 30.dp
                        it.background = ContextCompat.getDrawable(ctx, R.drawable.background_adult_button)
                        it.setColorsOnButton(Color.parseColor("#5A5A5C"), Color.parseColor("#ffffff"))
                    }, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                }
            }
            // The margins below can be set by casting to MarginLayoutParams because the
            // LinearLayout.LayoutParams created in addView extend it.
            binding { data ->
                (this as ViewGroup).run {
                    with(getChildAt(0) as TextView) {
                        text = data.genre.name
                    }
                    with(getChildAt(1) as TextView) {
                        text = t("adult_explanation")
                        (layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 20.dp
                        (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 3.dp
                    }
                    with(getChildAt(2) as AppCompatButton) {
                        (layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 19.dp
                        (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 10.dp
                        text = t("btn_unlock_content")
                        // The listener captures this item's policy, and each bind replaces it, so
                        // a recycled button acts on the genre it currently shows.
                        setOnClickListener {
                            fragment.btnAdult(data.policy)
                        }
                    }
                }
            }
        }
    }
}
