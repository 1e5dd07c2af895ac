/*
 * Shows a fixed list of home-menu sections in a RecyclerView. Each section's own type value is
 * used as the view type and passed to NewHomeMenuViewHolder.createViewForType together with the
 * activity. Binding only happens when the holder class and the section class form a known pair, so
 * each type value must produce the holder class that matches its section. Every holder is unbound
 * when it is recycled.
 */
package com.zalletra.home.v2

import android.app.Activity
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

@Suppress("UNCHECKED_CAST", "SENSELESS_COMPARISON")
class NewHomeAdapter(val activity: Activity, val items:List<NewHomeMenuSection>) : RecyclerView.Adapter<NewHomeMenuViewHolder<*>>() {

    override fun getItemCount() = items.size

    /**
     * The holder chosen in onCreateViewHolder depends only on this value, so two section classes
     * that share a type would reach bind with mismatched holders.
     */
    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewHomeMenuViewHolder<*> {
        return NewHomeMenuViewHolder.createViewForType(parent, viewType, activity)
    }

    override fun onBindViewHolder(holder: NewHomeMenuViewHolder<*>, position: Int) {
        val item = items[position]
        // Each branch checks the holder and the item together, and the smart casts let bind
        // receive the concrete section subclass.
        if (holder is NewHomeMenuViewHolder.HeaderVH && item is NewHomeMenuSection.Header) {
            holder.bind(item)
        } else
        if (holder is NewHomeMenuViewHolder.EntityVH && item is NewHomeMenuSection.Entity) {
            holder.bind(item)
        } else
        if (holder is NewHomeMenuViewHolder.ShortcutsVH && item is NewHomeMenuSection.Shortcuts) {
            holder.bind(item)
        } else
        if (holder is NewHomeMenuViewHolder.ShortcutsGroupMembersVH && item is NewHomeMenuSection.ShortcutsGroupMembers) {
            holder.bind(item)
        } else
        if (holder is NewHomeMenuViewHolder.GenericVH && item is NewHomeMenuSection.Generic) {
            holder.bind(item)
        } else
        if (holder is NewHomeMenuViewHolder.SmallAdVH && item is NewHomeMenuSection.SmallAd) {
            holder.bind(item)
        } else
        if (holder is NewHomeMenuViewHolder.MediumAdVH && item is NewHomeMenuSection.MediumAd) {
            holder.bind(item)
        } else
        if (holder is NewHomeMenuViewHolder.FooterVH && item is NewHomeMenuSection.Footer) {
            holder.bind(item)
        } else
        if (holder is NewHomeMenuViewHolder.EntitiesByCityVH && item is NewHomeMenuSection.EntitiesByCity) {
            holder.bind(item)
        } else
        if (holder is NewHomeMenuViewHolder.HotelsVH && item is NewHomeMenuSection.Hotels) {
            holder.bind(item)
        } else
        if (holder is NewHomeMenuViewHolder.HeaderGroupMembersVH && item is NewHomeMenuSection.HeaderGroupMembers) {
            holder.bind(item)
        }
        else
        if (holder is NewHomeMenuViewHolder.GenericListLayoutVH && item is NewHomeMenuSection.GenericListLayout) {
            holder.bind(item)
        } else {
            // No pair matched, for example when a section's type value produced another section's
            // holder. Binding then fails with both class names instead of showing an empty row.
            throw IllegalStateException("Holder is of type ${holder::class.java.simpleName} and item is of class ${item::class.java.simpleName}!")
        }
    }

    /**
     * unbind runs before the holder is reused for another position.
     */
    override fun onViewRecycled(holder: NewHomeMenuViewHolder<*>) {
        holder.unbind()
    }
}
