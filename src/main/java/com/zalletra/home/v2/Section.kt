/*
 * Builds the cells for horizontally scrolling sections: a vertical LinearLayout with a title on
 * top and a horizontal RecyclerView under it, whose height the caller gives. Each builder creates
 * the views, puts them into the cell and hands the cell and its parts to the factory f, which
 * returns the ViewHolder. The second builder also puts an inflated search box beside the title and
 * an inflated empty-state view between the title row and the list. Both builders space items by 10
 * times the screen density.
 */
package com.zalletra.home.v2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.renleren.common.utils.ImageUtils
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.common.PreCachingLinearLayoutManager
import kotlin.math.roundToInt

/**
 * Title and list are built as a pair, destructured, and placed into the cell, and the result is
 * whatever f builds from the cell, title and list.
 */
internal fun <T : RecyclerView.ViewHolder> createSectionLayout(context: Context, height: Int, f: (ViewGroup, TextView, RecyclerView) -> T) = (AppCompatTextView(context)
  .apply {
    // Multiplying by density gives 10 density-independent pixels in real pixels; for example,
    // density 2.75 gives 27.5, which rounds to 28.
    setPadding(
      (10f * ImageUtils.getDensity()).roundToInt(),
      (10f * ImageUtils.getDensity()).roundToInt(),
      (10f * ImageUtils.getDensity()).roundToInt(),
      (10f * ImageUtils.getDensity()).roundToInt()
    )
    textSize = 22f
    // A multiplier of 0.9 puts wrapped title lines closer together than the font's default
    // spacing.
    setLineSpacing(0f, 0.9f)
    typeface = ResourcesCompat.getFont(context, R.font.opensansbold)
    gravity = Gravity.CENTER_VERTICAL
    // The theme colour is read once, when the cell is built, so an existing cell keeps its colour
    // after the theme changes.
    setTextColor(AppObservables.currentTheme.colorOverWhite)
  } to RecyclerView(context).apply {
  layoutManager = PreCachingLinearLayoutManager(context, RecyclerView.HORIZONTAL)
  // Only the left side is padded, and because clipToPadding is false, items that scroll left are
  // still drawn inside that padding and are not cut off at its edge.
  setPadding((10f * ImageUtils.getDensity()).roundToInt(), paddingTop, paddingRight, paddingBottom)
  clipToPadding = false
  // Divider
  val dividerItemDecoration = DividerItemDecoration(context, RecyclerView.HORIZONTAL)
  val dividerDrawable = ShapeDrawable(RectShape())
  // In horizontal mode, DividerItemDecoration uses the drawable's intrinsic width as the gap after
  // each item, so this transparent rectangle leaves an empty 10-density-pixel gap.
  dividerDrawable.intrinsicWidth = (10f * ImageUtils.getDensity()).roundToInt()
  dividerDrawable.paint.color = Color.TRANSPARENT
  dividerItemDecoration.setDrawable(dividerDrawable)
  addItemDecoration(dividerItemDecoration)
}).let { (textView, recyclerView) ->
  LinearLayout(context).apply {
    orientation = LinearLayout.VERTICAL
    addView(textView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    addView(recyclerView, LinearLayout.LayoutParams.MATCH_PARENT, height)
    // The cell is an item of an outer RecyclerView, so its layout params must be
    // RecyclerView.LayoutParams.
    layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height)
  }.let { cell -> f(cell, textView, recyclerView) }
}


/**
 * Inflating with a null root leaves the inflated views without layout params from their layout
 * files, so the code sets their sizes and gravity itself.
 */
internal fun <T : RecyclerView.ViewHolder> createSectionLayoutWithSearchbox(context: Context, height: Int, f: (ViewGroup, LinearLayout, LinearLayout, RecyclerView) -> T) = LayoutInflater.from(context).run {
  val searchHotelsEmptyState = inflate(R.layout.search_hotels_empty_state, null, false) as LinearLayout
  val searchHotelsEditText = inflate(R.layout.search_hotels_edittext, null, false) as LinearLayout
  searchHotelsEditText.gravity = Gravity.CENTER_VERTICAL
  (AppCompatTextView(context).apply {
    setPadding(
      (10f * ImageUtils.getDensity()).roundToInt(),
      (10f * ImageUtils.getDensity()).roundToInt(),
      (10f * ImageUtils.getDensity()).roundToInt(),
      (10f * ImageUtils.getDensity()).roundToInt()
    )
    textSize = 20f
    setLineSpacing(0f, 0.9f)
    typeface = ResourcesCompat.getFont(context, R.font.opensansbold)
    gravity = Gravity.CENTER_VERTICAL
    setTextColor(AppObservables.currentTheme.colorOverWhite)
  } to LinearLayout(context).apply {
    orientation = LinearLayout.HORIZONTAL
    gravity = Gravity.CENTER_VERTICAL
  }).let { (titleTextView, titleContainerLayout) ->
    titleContainerLayout.addView(titleTextView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    titleContainerLayout.addView(searchHotelsEditText)
    (RecyclerView(context).apply {
      layoutManager = PreCachingLinearLayoutManager(context, RecyclerView.HORIZONTAL)
      setPadding((10f * ImageUtils.getDensity()).roundToInt(), paddingTop, paddingRight, paddingBottom)
      clipToPadding = false
      // Divider
      val dividerItemDecoration = DividerItemDecoration(context, RecyclerView.HORIZONTAL)
      val dividerDrawable = ShapeDrawable(RectShape())
      dividerDrawable.intrinsicWidth = (10f * ImageUtils.getDensity()).roundToInt()
      dividerDrawable.paint.color = Color.TRANSPARENT
      dividerItemDecoration.setDrawable(dividerDrawable)
      addItemDecoration(dividerItemDecoration)
    }).let { recyclerView ->
      LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(titleContainerLayout, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        addView(searchHotelsEmptyState, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        addView(recyclerView, LinearLayout.LayoutParams.MATCH_PARENT, height)
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height)
      }.let { cell ->
        (cell.layoutParams as ViewGroup.MarginLayoutParams).let { params ->
          params.bottomMargin = (10f * ImageUtils.getDensity()).roundToInt()
        }
        // f gets the title row, not the title view, together with the empty-state view and the
        // list.
        f(cell, titleContainerLayout, searchHotelsEmptyState, recyclerView)
      }
    }
  }
}
