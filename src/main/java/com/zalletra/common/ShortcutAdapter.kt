/*
 * Binds a list of ShortcutItem values, fed by an Observable through ObservableAdapter, to
 * text-view holders. All holders share one set of theme colors and one Glide request manager.
 * While the adapter is attached to a RecyclerView, a registered data observer re-centers the
 * contents after the next layout that follows each data change, and detaching unregisters it. The
 * companion object darkens the theme color to get the pressed color and converts icon and button
 * sizes to pixels. It also builds a ShortcutDrawableMaker whose border flag comes from the entity
 * settings.
 */
package com.zalletra.common

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.renleren.common.extensions.centerViewGroupContentsIfPossible
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.ObservableAdapter
import com.renleren.common.utils.ResourceUtils
import com.zalletra.app.AppObservables
import com.zalletra.app.EntityConfig
import com.zalletra.app.GlideApp
import com.zalletra.app.GlideRequests
import io.reactivex.Observable
import kotlin.math.roundToInt

/**
 * The id lambda turns each item's hashCode into a Long, so items with equal hash codes get equal
 * ids.
 */
class ShortcutAdapter(context: Context, observable: Observable<List<ShortcutItem>>) : ObservableAdapter<ShortcutItem, ShortcutViewHolder>(context, observable, { it.hashCode().toLong() }) {

    // The colors are read once, at construction, so a theme change later does not reach this
    // adapter instance.
    val regularColor = AppObservables.currentTheme.colorOverWhite
    val pressedColor = ShortcutAdapter.getPressedColor(regularColor)
    val textColor = AppObservables.currentTheme.colorOverWhite

    // The context must be an Activity, or the cast throws at construction. Every request
    // disk-caches both the source and the transformed images.
    val glide: GlideRequests = GlideApp.with(context as Activity)
            .applyDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))

    // Kept so that onDetachedFromRecyclerView can unregister the same observer that
    // onAttachedToRecyclerView registered.
    var dataObserver: androidx.recyclerview.widget.RecyclerView.AdapterDataObserver? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ShortcutViewHolder {
        val text = AppCompatTextView(context)
        return ShortcutViewHolder(text, regularColor, pressedColor, textColor, glide)
    }

    override fun onBindViewHolder(viewHolder: ShortcutViewHolder, i: Int) {
        // items is non-null whenever binding happens, because getItemCount reports 0 when it is
        // null.
        val item: ShortcutItem = items!![i]
        viewHolder.setupFromShortcutItem(item)
    }

    override fun onViewRecycled(holder: ShortcutViewHolder) {
        holder.onRecycle()
    }

    // Re-centers the contents after the next layout whenever the data changes,
    // and keeps the list at the start when items are inserted at the front.
    private fun createAdapterDataObserver(recyclerView: androidx.recyclerview.widget.RecyclerView) = object : androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {

        val recyclerView: androidx.recyclerview.widget.RecyclerView = recyclerView

        val listener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // The listener removes itself on its first call, so each data change leads to one
                // centering pass only.
                recyclerView.removeOnLayoutChangeListener(this)
                recyclerView.centerViewGroupContentsIfPossible()
            }
        }

        override fun onChanged() {
            recyclerView.addOnLayoutChangeListener(listener)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            recyclerView.addOnLayoutChangeListener(listener)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            recyclerView.addOnLayoutChangeListener(listener)
            // When items arrive at the front while the list is scrolled to its start, scrolling to
            // position 0 on the next animation frame brings the new items into view. The cast
            // requires a LinearLayoutManager.
            if (positionStart == 0 && recyclerView.computeHorizontalScrollOffset() == 0) recyclerView.layoutManager?.postOnAnimation { (recyclerView.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).scrollToPosition(0) }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: androidx.recyclerview.widget.RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Centers the current contents right away, before any data-change callback has fired.
        recyclerView.centerViewGroupContentsIfPossible()
        val observer = createAdapterDataObserver(recyclerView)
        registerAdapterDataObserver(observer)
        this.dataObserver = observer
    }

    override fun onDetachedFromRecyclerView(recyclerView: androidx.recyclerview.widget.RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        dataObserver?.let { unregisterAdapterDataObserver(it) }
        dataObserver = null
    }

    // A null list counts as empty.
    override fun getItemCount(): Int = items?.size ?: 0

    companion object {

        private val TAG: String = ShortcutAdapter::class.java.simpleName

        /**
         * The sizes are computed on first use from the screen density. With density 2.0, ICON_SIZE
         * is 60 px and BTN_SIZE is 90 px.
         */
        val ICON_SIZE: Int by lazy { (30 * ImageUtils.getDensity()).roundToInt() }
        val BTN_SIZE: Int by lazy { (45 * ImageUtils.getDensity()).roundToInt() }

        fun getNormalColor(): Int = AppObservables.currentTheme.colorOverWhite

        fun getPressedColor(normalColor: Int = AppObservables.currentTheme.colorOverWhite): Int =
                ResourceUtils.computeDarkerColor(normalColor, 0.1)

        fun getTextColor(): Int = AppObservables.currentTheme.colorOverWhite

        fun shortcutDrawableMaker(
                resources: Resources,
                regularColor: Int = AppObservables.currentTheme.colorOverWhite,
                pressedColor: Int = ResourceUtils.computeDarkerColor(regularColor, 0.1)): ShortcutDrawableMaker {

            val settings = EntityConfig.getSettings()
            // Borders are on only when settings exist and contain the key. The key's value is not
            // read.
            val borders = settings != null && settings.additionalConfigs.containsKey("shortcuts_with_border")
            return ShortcutDrawableMaker(resources, regularColor, pressedColor, borders)
        }

    }
}
