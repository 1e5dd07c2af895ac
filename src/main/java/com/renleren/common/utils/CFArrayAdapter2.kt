/*
 * An ArrayAdapter that builds its own row views instead of inflating a layout: getView reuses or
 * creates a V and fills it through setupView. Its filter keeps the items whose getFilterText
 * contains the typed text. The first getFilter call snapshots all items, and every filtering
 * rebuilds the adapter's store from that snapshot.
 */
package com.renleren.common.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter

/**
 * ArrayAdapter over objects (the list itself is the adapter's store) whose rows are views of type
 * V made by instantiateView and filled by setupView.
 */
abstract class CFArrayAdapter2<T, V : View>(context: Context, objects: List<T>) : ArrayAdapter<T>(context, 0, objects) {

    /**
     * A new list of what the adapter holds now, so later clear or addAll calls do not change it.
     */
    @Suppress("UNCHECKED_CAST")
    val items: List<T> get() = List(count) { getItem(it) as T }

    val inflater: LayoutInflater = LayoutInflater.from(context)

    abstract fun instantiateView(parent: ViewGroup): V

    /** The text the adapter's filter looks for the typed text in. */
    open fun getFilterText(item: T): String = item.toString()

    /** The items as they were before the first filtering. */
    private var unfiltered: List<T>? = null

    /** Keeps the items whose filter text contains the typed text (ignoring case); empty text keeps all. */
    override fun getFilter(): Filter {
        // The snapshot is taken once, at the first getFilter call, and is never refreshed; items
        // added afterwards are not seen by later filtering.
        val all = unfiltered ?: items.also { unfiltered = it }
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val text = constraint?.toString()?.trim().orEmpty()
                // The text is trimmed and may match anywhere in the filter text, ignoring case: "
                // ma" keeps "Roma" and "Malaga".
                val kept = if (text.isEmpty()) all else all.filter { getFilterText(it).contains(text, ignoreCase = true) }
                return FilterResults().apply { values = kept; count = kept.size }
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                // Stops clear and addAll from notifying on their own; the single
                // notifyDataSetChanged below follows them.
                setNotifyOnChange(false)
                clear()
                addAll(results.values as List<T>)
                notifyDataSetChanged()
            }
        }
    }

    open fun setupView(view: V, item: T) {}

    /**
     * Subclasses that need the position override this one; the default ignores it.
     */
    open fun setupView(view: V, item: T, position: Int) = setupView(view, item)

    fun publicInstantiateView(parent: ViewGroup): V = instantiateView(parent)

    @Suppress("UNCHECKED_CAST")
    fun publicSetupView(view: V, position: Int) = setupView(view, getItem(position) as T, position)

    @Suppress("UNCHECKED_CAST")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is filled again; otherwise a new one is made.
        val view = convertView as? V ?: instantiateView(parent)
        setupView(view, getItem(position) as T, position)
        return view
    }
}
