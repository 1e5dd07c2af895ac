/*
 * Supplies the adapter for the TV remote's category list, with each Category shown as a full-width
 * single-line text row. The selected category is not kept in the adapter but in the repository
 * status: binding reads its categoryID to colour each row, and a click writes it back, refills the
 * channels adapter, redraws this list and closes the panel.
 */
package com.zalletra.tv

import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.renleren.common.utils.SimplerAdapter
import com.zalletra.AppTheme
import com.zalletra.tv.xml.Category

internal class CategoriesAdapterProvider(
        private val fragment: TvRemoteFragment
) : () -> SimplerAdapter<Category> {
    /**
     * Each call builds a new adapter starting empty, and a detached fragment makes the activity !!
     * throw. The trailing lambda converts a category's number to Long and throws if number is
     * null.
     */
    override fun invoke() = SimplerAdapter<Category>(
            fragment.activity!!,
            listOf()) { number!!.toLong() }.models {
        model(Category::class) {
            layout {
                AppCompatTextView(it).apply {
                    /* full-width row */
                    layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    /* set font to text view */
                    typeface = ResourcesCompat.getFont(context, AppTheme.TYPEFACE_MEDIUM)
                    setSingleLine()
                    textSize = 15.5f

                    //Use the selectable item background as foreground (ripple effect)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The theme ripple is read into a TypedArray, and recycle sits in finally
                        // so the array is released even if getDrawable throws.
                        val attrs: IntArray = intArrayOf(android.R.attr.selectableItemBackground)
                        context.obtainStyledAttributes(attrs).apply {
                            foreground = try {
                                getDrawable(0)
                            } finally {
                                recycle()
                            }
                        }
                    }
                }
            }
            binding { categories ->
                (this as TextView).apply {
                    /* item views paddings  */
                    setPadding(5.dp, 10.dp, 5.dp, 10.dp)
                    text = fragment.getTranslatedCategory(categories)
                    // The status is read once per bind, and the click listener uses that same
                    // object. A null status leaves every row grey, and clicks then only close the
                    // panel.
                    val tvStatus = fragment.repo.status.value
                    /*highlight the text of the selected category*/
                    if (categories.number == tvStatus?.categoryID) {
                        setTextColor(ContextCompat.getColor(context, R.color.White))
                    } else {
                        setTextColor(Color.parseColor("#9b9b9b"))
                    }
                    setOnClickListener {
                        // For example, clicking category 3 sets categoryID to 3 and keeps only
                        // categories numbered 3. It labels the fragment from each match and joins
                        // their channels, giving an empty list when nothing matches.
                        if (tvStatus != null) {
                            // Set selected category
                            tvStatus.categoryID = categories.number
                            /*show the channels of the selected category and scroll them to the top */
                            fragment.channelsAdapter.updateList(tvStatus.categories?.filter { category ->
                                category.number == tvStatus.categoryID
                            }?.flatMap { category ->
                                fragment.setCategoryLabel(category)
                                category.channels
                            } ?: listOf())
                            // The whole list is redrawn so both the old and new rows change
                            // colour.
                            fragment.view!!.findViewById<RecyclerView>(R.id.categories_list).adapter?.notifyDataSetChanged()
                            // The scroll waits 500 ms after the list update, and the safe calls
                            // skip it if the view is gone by then.
                            Handler().postDelayed({
                                fragment.view?.findViewById<RecyclerView>(R.id.channels_list)?.smoothScrollToPosition(0)
                            }, 500)
                        }
                        fragment.closeCategories()
                    }
                }
            }
        }
    }
}
