/*
 * Adapts a generic list of points to NewGenericPlacesCell tiles and passes position and count so
 * each tile can pick its height and first-item distance text. getView hides a recycled first tile
 * once the grid's first visible position is above 1. In every other case it makes the view visible
 * before the base adapter binds it.
 */
package com.zalletra.places

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.GridView

import pt.beware.RouteCore.Point

class PlacesAdapter<T : Point>(context: Context, objects: List<T>)
    : BasePoiAdapter<T, NewGenericPlacesCell<in T>>(context, objects, true) {

    override fun instantiateView(parent: ViewGroup) = NewGenericPlacesCell<T>(parent.context)

    override fun setupView(view: NewGenericPlacesCell<in T>, item: T, position: Int) {
        view.setup(item, position, count)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        when {
            parent is GridView -> {
                val firstVisiblePosition = parent.firstVisiblePosition

                when {
                    convertView != null -> when {
                        // Hide the first item once the grid is scrolled past it
                        position == 0 && firstVisiblePosition > 1 -> {
                            convertView.visibility = View.GONE
                            return convertView
                        }
                        else -> convertView.visibility = View.VISIBLE
                    }
                }
            }
        }

        return super.getView(position, convertView, parent)
    }

    /**
     * A point with a null name filters as an empty string.
     */
    override fun getFilterText(item: T): String { return item.name ?: "" }
}
