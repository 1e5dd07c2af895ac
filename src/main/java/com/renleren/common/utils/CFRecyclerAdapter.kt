/*
 * Adapter for CFRecyclerViewModel items that keys diffs by itemId, takes each row's view type from
 * its item and creates holders through the passed-in factory.
 */
package com.renleren.common.utils

import android.view.ViewGroup

import io.reactivex.Observable

open class CFRecyclerAdapter<T : CFRecyclerViewModel>(
        observable: Observable<List<T>>,
        val viewHolderCreator: (ViewGroup, Int) -> CFRecyclerViewHolder<T>
) :
        CFRecyclerAdapterBase<T, CFRecyclerViewHolder<in T>>(observable, { it.itemId }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = viewHolderCreator(parent, viewType)

    override fun getItemViewType(position: Int) = data[position].itemViewType
}
