/*
 * Supplies each place cell by inflating the expanded collection layout as a CollectionPlaceView
 * and binding the point through its setup method.
 */
package com.zalletra.places

import android.content.Context
import android.view.ViewGroup
import com.zalletra.R
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import pt.beware.RouteCore.Point

class CollectionPlacesWithTextAdapter<T : Point>(context: Context, objects: List<T>) : BasePoiAdapter<T, CollectionPlaceView<T>>(context, objects, false) {

    /**
     * The cast assumes the layout's root view is a CollectionPlaceView; any other root throws
     * ClassCastException.
     */
    override fun instantiateView(parent: ViewGroup) =
            inflater.inflate(R.layout.collection_place_cell_expanded, parent, false) as CollectionPlaceView<T>

    override fun setupView(view: CollectionPlaceView<T>, item: T) {
        view.setup(item)
    }

    companion object {
        /**
         * A cached pool creates threads on demand and reuses idle ones.
         */
        internal val EXECUTOR: Executor = Executors.newCachedThreadPool()
    }


}
