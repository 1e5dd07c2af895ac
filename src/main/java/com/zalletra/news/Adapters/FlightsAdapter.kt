/*
 * Shows a list of flights in a RecyclerView that can be narrowed by a text query. The full list is
 * captured at construction, and every query is run against that full list. The filter's results
 * replace flightsList, which both getItemCount and onBindViewHolder read. Each row shows the
 * flight's text fields, a status badge tinted by its status string, and a background that
 * alternates by position.
 */
package com.zalletra.news.Adapters

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalletra.app.t as T
import com.zalletra.news.Objects.FlightsAdapterObject
import com.zalletra.news.R

class FlightsAdapter(var flightsList: List<FlightsAdapterObject>, val context: Context) : RecyclerView.Adapter<FlightsAdapter.ViewHolder>(), Filterable {

    /**
     * Captured once from the constructor argument; later reassignments of flightsList do not
     * change what queries search.
     */
    private var flightsOriginalList : List<FlightsAdapterObject> = flightsList
    /**
     * Holds the last subset computed by performFiltering, which passes this same list to
     * publishResults through FilterResults.
     */
    private var flightsFiltered : List<FlightsAdapterObject> = flightsOriginalList

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): Filter.FilterResults {

                val charString = charSequence.toString()
                // An empty query restores the full list. Otherwise a flight is kept if
                // placeShortestName, placeCity, airline or ident contains the query, ignoring
                // case; for example "lh" keeps a flight with ident "LH123".
                flightsFiltered = if (charString.isEmpty()) {
                    flightsOriginalList
                } else {
                    flightsOriginalList.filter {
                        it.placeShortestName.contains(charString, true) ||
                                it.placeCity.contains(charString, true) ||
                                it.airline.contains(charString, true) ||
                                it.ident.contains(charString, true)
                    }
                }

                val filterResults = FilterResults()
                filterResults.values = flightsFiltered
                return filterResults
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // The cast is unchecked because FilterResults.values is typed as Any, but it
                // always holds the List set in performFiltering. notifyDataSetChanged redraws
                // every row because no per-item changes are computed.
                flightsList = filterResults.values as List<FlightsAdapterObject>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return flightsList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // applies the layout root's layout params.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.flight_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position indexes the current, possibly filtered, flightsList rather than the original
        // list.
        val flight = flightsList[position]

        holder.tv_flight_airline.text = flight.airline
        holder.tv_flight_hour.text = flight.timeUTC
        holder.tv_flight_place.text = flight.placeShortestName
        holder.tv_flight_plane_identity.text = flight.ident
        holder.tv_flight_status.text = flight.status
        // SRC_ATOP paints the status colour only over the drawable's existing pixels, so the badge
        // keeps its shape.
        holder.tv_flight_status.background.setColorFilter(getBackgroundByFlightStatus(flight.status), PorterDuff.Mode.SRC_ATOP)

        // The terminal is always followed by " - ", and the gate part is appended only when gate
        // is non-empty. For example, terminal "2" with gate "B12" gives "2 - " + T("Gate") + "
        // B12", while an empty gate leaves "2 - ".
        var nexTerminalGate = flight.terminal + " - "
        if (flight.gate.isNotEmpty()) nexTerminalGate += T("Gate") + " " + flight.gate
        holder.tv_flight_terminal_gate.text = nexTerminalGate

        // Even positions get the parsed colour and odd positions get white. The colour is set on
        // every bind because recycled rows keep their previous background.
        holder.ll_item_parent_layout.setBackgroundColor(if (position % 2 == 0) Color.parseColor("#fbfbfb") else Color.WHITE)
    }

    /**
     * Matches exact, case-sensitive status strings to colour resources. Any other string, such as
     * "landed", falls through to Color.GRAY.
     */
    private fun getBackgroundByFlightStatus(status: String) : Int {
        when (status) {
            "Landed" -> return ContextCompat.getColor(context, R.color.flight_status_landed)
            "Cancelled" -> return ContextCompat.getColor(context, R.color.flight_status_cancelled)
            "Delayed" -> return ContextCompat.getColor(context, R.color.flight_status_delayed)
            "Landed on-Time" -> return ContextCompat.getColor(context, R.color.flight_status_landed_on_time)
            "En Route Late" -> return ContextCompat.getColor(context, R.color.flight_status_route_late)
            "Done" -> return ContextCompat.getColor(context, R.color.flight_status_done)
            "On Route" -> return ContextCompat.getColor(context, R.color.flight_status_on_route)
            "Departed" -> return ContextCompat.getColor(context, R.color.flight_status_departed)
            "En Route on-Time" -> return ContextCompat.getColor(context, R.color.flight_status_on_time)
            "Scheduled" -> return ContextCompat.getColor(context, R.color.flight_status_scheduled)
        }
        return Color.GRAY
    }

    /**
     * Child views are looked up once, when the holder is created, so binding does not repeat
     * findViewById.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_flight_hour : AppCompatTextView = view.findViewById(R.id.tv_flight_hour)
        val tv_flight_place : AppCompatTextView = view.findViewById(R.id.tv_flight_place)
        val tv_flight_plane_identity : AppCompatTextView = view.findViewById(R.id.tv_flight_plane_identity)
        val tv_flight_status : AppCompatTextView = view.findViewById(R.id.tv_flight_status)
        val tv_flight_terminal_gate : AppCompatTextView = view.findViewById(R.id.tv_flight_terminal_gate)
        var tv_flight_airline : AppCompatTextView = view.findViewById(R.id.tv_flight_airline)

        val iv_flight_company_logo : AppCompatImageView = view.findViewById(R.id.iv_flight_company_logo)
        var ll_item_parent_layout : LinearLayout = view.findViewById(R.id.ll_item_parent_layout)
    }
}
