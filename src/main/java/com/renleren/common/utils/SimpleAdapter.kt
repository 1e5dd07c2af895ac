/*
 * Base RecyclerView adapter whose subclasses supply the item list. View types and holder creation
 * are delegated to a ViewHolderRegistration filled through models(); binding and recycling are
 * passed on to each holder. Stable ids are on only when getId is given.
 */
package com.renleren.common.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class SimpleAdapter<M : Any>(context: Context, protected val getId: (M.() -> Long)? = null) :
    RecyclerView.Adapter<BindableViewHolder<M>>() {

    abstract val items: List<M>

    init {
        // setHasStableIds must run before the adapter is observed, hence here in init.
        setHasStableIds(getId != null)
    }

    private val layoutInflater = LayoutInflater.from(context)
    private val registrations = ViewHolderRegistration<M>()
    override fun onBindViewHolder(holder: BindableViewHolder<M>, position: Int) {
        holder.bind(items[position])
    }

    override fun onViewRecycled(holder: BindableViewHolder<M>) {
        holder.recycle()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<M> {
        return registrations.onCreateViewHolder(parent, viewType, layoutInflater)
    }

    /**
     * -1 equals RecyclerView.NO_ID, used when there is no getId.
     */
    override fun getItemId(position: Int) = getId?.invoke(items[position]) ?: -1
    override fun getItemViewType(position: Int) = registrations.getItemViewType(items[position])
    override fun getItemCount() = items.size

    /**
     * Registrations must be set up before holders are created; returns this for chaining.
     */
    open fun models(block: ViewHolderRegistration<M>.() -> Unit): SimpleAdapter<M> {
        registrations.block()
        return this
    }
}
