/*
 * Shows a list of locations and reports the one the user taps. newInstance stores the locations,
 * the listener and the count flag as plain fields. onViewCreated finds the list, lets the base
 * class add a header, and builds the adapter from those fields. Each row shows the item's name2
 * and a number, and tapping a row passes that Location to the listener.
 */
package com.zalletra.changelocation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.renleren.common.utils.Log
import com.github.ksoichiro.android.observablescrollview.ObservableListView
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.app.BaseApp
import com.zalletra.entity.BaseFragment
import com.zalletra.services.Location

class ChooseDestinationFragment : BaseFragment() {

    /**
     * Must be non-null by the time onViewCreated runs, because initList dereferences it with !!.
     */
    var locationsList: List<Location>? = null
    var clickListener: OnLocationClickListener? = null
    var showEntityCount = false

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_choose_destination, parent, false)

    private var listView: ObservableListView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        listView = view.findViewById(R.id.list)
        // The base class receives both the list and its parent view.
        addHeaderIfNeeded(listView!!, listView!!.parent as ViewGroup)
        initList(view.context)
    }

    private fun initList(context: Context) {
        listView!!.setAdapter(ChooseDestinationAdapter(context, locationsList!!)
                .apply {
                    // Both values are copied once when the adapter is built, so changing the
                    // fragment's fields afterwards does not reach an adapter that already exists.
                    showEntityCount = this@ChooseDestinationFragment.showEntityCount
                    clickListener = this@ChooseDestinationFragment.clickListener
                })
    }

    /**
     * The layout resource is 0 because getView inflates its own row layout instead of using
     * ArrayAdapter's default.
     */
    class ChooseDestinationAdapter(context: Context, objects: List<Location>) : ArrayAdapter<Location>(context, 0, objects) {
        var clickListener: OnLocationClickListener? = null

        private val inflater = LayoutInflater.from(context)
        var showEntityCount = false

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = getItem(position)!!
            var view: View? = null
            val holder: Holder
            // A fresh row is inflated, themed and given a Holder in its tag. A recycled row reuses
            // the Holder from its tag and skips the theming.
            if (convertView == null) {
                view = inflater.inflate(R.layout.choose_destination_layout, parent, false)
                val name = view!!.findViewById<TextView>(R.id.name)
                val total = view.findViewById<TextView>(R.id.total)
                holder = Holder(name, total)

                holder.name.setTextColor(AppObservables.currentTheme.mainTextColor)
                BaseApp.theme().setColorsOnButtonOverWhite(holder.total)

                // Clears only the horizontal padding and keeps the top and bottom values the theme
                // or layout set.
                holder.total.setPadding(0, holder.total.paddingTop, 0, holder.total.paddingBottom)

                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as Holder
            }

            holder.name.text = item.name2

            Log.d(TAG, "Location %s entity count: %d members: %d", item.name, item.entityCount, item.members.size)

            // With the flag set, the number is entityCount. Otherwise it is the count of nested
            // locations, so an item with 3 nested locations shows "3".
            if (showEntityCount) {
                holder.total.text = item.entityCount.toString()
            } else {
                // When nested locations are null the text is cleared, so a recycled row
                // does not keep the count from the item it showed before.
                if (item.locations != null) {
                    holder.total.text = item.locations!!.size.toString()
                } else {
                    holder.total.text = ""
                }
            }

            // The listener is set again on every bind so a recycled row reports its current item.
            // clickListener is read at click time, and if it is null the tap does nothing.
            view!!.setOnClickListener { v ->
                clickListener?.onLocationClicked(item)
            }

            return view
        }

        inner class Holder(val name: TextView, val total: TextView)

        companion object {
            private val TAG = "ChooseDestinationAdapter"
        }
    }

    interface OnLocationClickListener {
        fun onLocationClicked(location: Location)
    }

    companion object {

        /**
         * Assigns the fields directly on the new instance.
         */
        fun newInstance(locations: List<Location>, locationClickListener: OnLocationClickListener, showEntityCount: Boolean): ChooseDestinationFragment {
            val fragment = ChooseDestinationFragment()
            fragment.clickListener = locationClickListener
            fragment.locationsList = locations
            fragment.showEntityCount = showEntityCount

            return fragment
        }
    }

}
