/*
 * Adapts a list of place contents to NewGenericPlacesCell tiles, binding each with the wrapped
 * place, its position and the item count. getView may hide the first tile once the grid has
 * scrolled past it, and otherwise leaves binding to the base adapter.
 */
package com.zalletra.places

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.GridView

import com.zalletra.content.Content
import com.zalletra.screens.model.Place

class NewPlacesContentAdapter(context: Context, objects: List<Content.PlaceContent>)
    : BasePointContentAdapter<Place, Content.PlaceContent, NewGenericPlacesCell<in Place>>(context, objects, true) {

    override fun instantiateView(parent: ViewGroup) = NewGenericPlacesCell<Place>(parent.context)

    override fun setupView(view: NewGenericPlacesCell<in Place>, item: Content.PlaceContent, position: Int) {
        view.setup(item.original, position, count)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        when {
            parent is GridView -> {
                val firstVisiblePosition = parent.firstVisiblePosition

                when {
                    convertView != null -> when {
                        // Hide the first item once the grid is scrolled past it
                        position == 0 && firstVisiblePosition > 1 -> {
                            // The recycled view is returned without binding, so it keeps its old
                            // content but stays hidden.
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

    override fun getFilterText(item: Content.PlaceContent) = item.name

    /**
     * Ids and view types both equal the position, so every position counts as its own view type.
     */
    override fun getItemId(position: Int): Long { return position.toLong() }

    override fun getItemViewType(position: Int): Int { return position }
}
