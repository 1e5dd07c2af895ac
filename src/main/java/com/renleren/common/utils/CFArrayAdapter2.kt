package com.renleren.common.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

/**
 * ArrayAdapter over objects (the list itself is the adapter's store) whose rows are views of type
 * V made by instantiateView and filled by setupView.
 */
abstract class CFArrayAdapter2<T, V : View>(context: Context, objects: List<T>) : ArrayAdapter<T>(context, 0, objects) {

    @Suppress("UNCHECKED_CAST")
    val items: List<T> get() = List(count) { getItem(it) as T }

    abstract fun instantiateView(parent: ViewGroup): V

    open fun setupView(view: V, item: T) {}

    open fun setupView(view: V, item: T, position: Int) = setupView(view, item)

    fun publicInstantiateView(parent: ViewGroup): V = instantiateView(parent)

    @Suppress("UNCHECKED_CAST")
    fun publicSetupView(view: V, position: Int) = setupView(view, getItem(position) as T, position)

    @Suppress("UNCHECKED_CAST")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView as? V ?: instantiateView(parent)
        setupView(view, getItem(position) as T, position)
        return view
    }
}
