/*
 * Shows a grid of small image-and-title tiles built from arbitrary items, where a short list fills
 * only whole three-column rows and a longer list trades its last tile for a see-all tile. The
 * public convert picks how many tiles fit whole rows and hands that count to the private convert.
 * The private convert maps each item through the caller's transformer, skipping nulls. The adapter
 * then binds each SmallContent to the first two children of the inflated layout.
 */
package com.zalletra.content

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.get
import com.renleren.common.utils.CFArrayAdapter2
import com.renleren.common.utils.UIL
import com.zalletra.R
import com.zalletra.app.t
import kotlin.jvm.JvmStatic

class SmallContentAdapter<T>(
    context: Context,
    requests: ArrayList<SmallContent<T>>
) : CFArrayAdapter2<SmallContentAdapter.SmallContent<T>, ViewGroup>(context, requests) {

    /**
     * A null original marks the see-all tile; the grid's click handler relies on that to tell it
     * apart from real content.
     */
    data class SmallContent<T>(var imageUrl: String?, var title: String, var original: T?)

    override fun instantiateView(parent: ViewGroup) = inflater.inflate(R.layout.small_request, parent, false) as ViewGroup
    override fun setupView(view: ViewGroup, item: SmallContent<T>) {

        // Assumes the small_request layout holds the ImageView as child 0 and the TextView as
        // child 1; reordering the layout would break these casts.
        UIL.displayImage(item.imageUrl, view[0] as ImageView)
        (view[1] as TextView).apply {
            text = item.title
            typeface = ResourcesCompat.getFont(context, R.font.opensanssemibold)
        }
    }

    companion object {

        @JvmStatic
        private fun <T> convert(
            items: List<T>,
            count: Int,
            convert: (T) -> SmallContent<T>?
        ): ArrayList<SmallContent<T>> {
            val temp = ArrayList<SmallContent<T>>()

            // When more items exist than slots, one slot is kept back for the see-all tile, so
            // with 7 items and count 6 only 5 real tiles are taken.
            var maxItems = count
            val hasSeeAll = (items.size > count)

            if (items.size > count) {
                maxItems--
            }

            for (item in items) {
                // Items the transformer maps to null are skipped, so the result can hold fewer
                // than maxItems real tiles when too few items convert.
                val c = convert(item) ?: continue

                temp.add(c)
                if (temp.size == maxItems) break
            }

            if (hasSeeAll) {
                // Scans from index maxItems+1 whatever index the first loop stopped at, and turns
                // the first item there that converts into the see-all tile by replacing its title
                // and clearing its original.
                for (item in items.subList(maxItems+1, items.size)) {
                    val c = convert(item) ?: continue
                    val seeAllIcon = null
                    c.title = t("Label_wdaa_see_all")
                    c.original = seeAllIcon
                    temp.add(c)
                    break
                }
            }

            return temp
        }

        /**
         * Divide the elements in items in 3 columns, using as many full rows (up to maxRows) as the items fill.
         * Returns null if the items don't fill a single row.
         */
        @JvmStatic
        fun <T> convert(
            maxRows: Int,
            items: List<T>,
            transformer: (T) -> SmallContent<T>?
        ): ArrayList<SmallContent<T>>?
        {
            val columns = 3
            val count = items.size

            if (count < columns) return null

            // Starts from the largest full grid and drops one row at a time; with maxRows 2 and 5
            // items it tries 6, then 3, and 5 >= 3 gives two real tiles plus see-all.
            var maxItems = maxRows*columns

            do {
                if (count >= maxItems) {
                    return convert(items, maxItems, transformer)
                }
                maxItems -= columns
            } while (maxItems != 0)

            return null
        }
    }

}
