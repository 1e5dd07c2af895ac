/*
 * A concrete distance-sorted adapter whose rows are inflated from collection_place_cell and filled
 * by CollectionPlaceView.setup. It passes false, so no initial location is applied at
 * construction.
 */
package com.zalletra.places

import android.content.Context
import android.view.ViewGroup
import com.zalletra.R
import pt.beware.RouteCore.Point
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class CollectionPlacesAdapter<T : Point>(context: Context, objects: List<T>) : BasePoiAdapter<T, CollectionPlaceView<T>>(context, objects, false) {

    override fun instantiateView(parent: ViewGroup): CollectionPlaceView<T> {
        // The layout's root must be a CollectionPlaceView, otherwise this cast throws
        // ClassCastException.
        return inflater.inflate(R.layout.collection_place_cell, parent, false) as CollectionPlaceView<T>
    }

    override fun setupView(view: CollectionPlaceView<T>, item: T) {
        view.setup(item)
    }

    companion object {
        @JvmField
        val EXECUTOR: Executor = Executors.newCachedThreadPool()
    }
}
