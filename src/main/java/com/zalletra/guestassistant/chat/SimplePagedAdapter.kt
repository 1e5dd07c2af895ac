/*
 * Base RecyclerView adapter for paged lists: view holder types are declared through register or
 * models, and creating, typing and binding rows all go through the one ViewHolderRegistration. The
 * getId function drives both DiffUtil item identity and stable item IDs, so it must return the
 * same value for the same logical item.
 */
package com.zalletra.guestassistant.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil

import com.renleren.common.utils.BindableViewHolder
import com.renleren.common.utils.ViewHolderRegistration

/**
 * Paged adapter whose view holders are created through a [ViewHolderRegistration].
 */
abstract class SimplePagedAdapter<VM : Any>(
    context: Context,
    protected val getId: (VM) -> Long
) : PagedListAdapter<VM, BindableViewHolder<VM>>(object : DiffUtil.ItemCallback<VM>() {
    /**
     * Rows count as the same item when getId matches; their contents are then compared with
     * equals, which is structural only if VM overrides it.
     */
    override fun areItemsTheSame(oldItem: VM, newItem: VM): Boolean = getId(oldItem) == getId(newItem)
    override fun areContentsTheSame(oldItem: VM, newItem: VM): Boolean = oldItem == newItem
}) {

    private val layoutInflater = LayoutInflater.from(context)

    init {
        setHasStableIds(true)
    }

    private val registrations = ViewHolderRegistration<VM>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<VM> {
        return registrations.onCreateViewHolder(parent, viewType, layoutInflater)
    }

    override fun onBindViewHolder(holder: BindableViewHolder<VM>, position: Int) {
        holder.bind(getItem(position)!!)
    }

    override fun getItemId(position: Int): Long {
        return getId(getItem(position)!!)
    }

    // Declared final so that the call in init cannot reach a subclass override before that
    // subclass is constructed.
    final override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
    }

    override fun getItemViewType(position: Int): Int {
        return registrations.getItemViewType(getItem(position)!!)
    }

    fun register(block: ViewHolderRegistration<VM>.() -> Unit) {
        registrations.block()
    }

    fun models(block: ViewHolderRegistration<VM>.() -> Unit) = register(block)

}
