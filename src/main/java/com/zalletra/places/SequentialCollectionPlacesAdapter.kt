/*
 * Binds a list of points to sequential place cells: it inflates each cell from its layout and
 * leaves all filling to the cell's setup.
 */
package com.zalletra.places

import android.content.Context
import android.view.ViewGroup

import com.zalletra.R

import pt.beware.RouteCore.Point

class SequentialCollectionPlacesAdapter<T : Point>(context: Context, objects: List<T>) : BasePoiAdapter<T, SequentialCollectionPlaceView<T>>(context, objects, false) {
    override fun instantiateView(parent: ViewGroup): SequentialCollectionPlaceView<T> {
        // The cast only works if the layout's root view is a SequentialCollectionPlaceView.
        return inflater.inflate(R.layout.sequential_collection_place_cell, parent, false) as SequentialCollectionPlaceView<T>
    }

    override fun setupView(view: SequentialCollectionPlaceView<T>, item: T) {
        view.setup(item)
    }
}
