/*
 * Shows either the departures or the arrivals of one airport in a searchable list, picking which
 * from an argument set by newInstance. The fragment subscribes to streams on its host
 * FlightActivity. Each flights emission builds a new FlightsAdapter, applies the current search
 * text, and switches between the loading, empty and list panels. Typing in the search box,
 * debounced by 250 ms, drives the adapter's filter. All subscriptions share one
 * CompositeDisposable, which is cleared with the view and disposed with the fragment.
 */
package com.zalletra.news.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.renleren.common.extensions.subscribeErrors
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.common.PreCachingLinearLayoutManager
import com.zalletra.news.Adapters.FlightsAdapter
import com.zalletra.news.FlightActivity
import com.zalletra.news.Objects.FlightsAdapterObject
import com.zalletra.news.R
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import kotlinx.android.synthetic.main.flights_fragment.view.*
import java.util.concurrent.TimeUnit

class FragmentFlights : Fragment() {

    /**
     * Cleared rather than disposed in onDestroyView, because a disposed container would
     * immediately dispose any subscription added to it when the view is created again.
     */
    var disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        
        return inflater.inflate(R.layout.flights_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Null when no arguments were set; any value other than DEPARTURES, null included, falls
        // into the arrivals branch below.
        val flightsType: String? = arguments?.getString(FLIGHTS_TYPE)

        requireView().flights_list.layoutManager = PreCachingLinearLayoutManager(requireContext())

        requireView().tv_empty_state.text = t("Nothing_to_show")

        // The host must be a FlightActivity, or the cast throws. Each emission replaces the
        // adapter instead of updating it, so the filter and the data observer below are set up
        // again for every new adapter.
        disposables += (activity as FlightActivity).methodGetFlights.observeOn(AndroidSchedulers.mainThread()).doOnNext {
            requireView().flights_list.adapter = if (flightsType == TAG_DEPARTURES){
                // Departures take the destination fields and departure time, while arrivals take
                // the origin fields and arrival time, so the adapter sees one row shape for both
                // lists.
                FlightsAdapter(it.departures.map { departureObj ->
                    FlightsAdapterObject(departureObj.ident, departureObj.airline, departureObj.destinationName, departureObj.destinationCity, departureObj.departuretime, departureObj.status, departureObj.gate, departureObj.terminal, departureObj.destinationIata)
                }, requireContext())
            } else {
                FlightsAdapter(it.arrivals.map { arrivalsObj ->
                    FlightsAdapterObject(arrivalsObj.ident, arrivalsObj.airline, arrivalsObj.originName, arrivalsObj.originCity, arrivalsObj.arrivaltime, arrivalsObj.status, arrivalsObj.gate, arrivalsObj.terminal, arrivalsObj.originIata)
                }, requireContext())
            }
            // Re-applies text already typed, since the search stream only fires when the text
            // changes and would otherwise leave a refreshed list unfiltered.
            applyFilterSearchFlight()
            updateVisibilityUI()
            emptyStateDataObserver()
            // Uses the adapter's count right after creation; later changes to the count reach
            // checkIfEmptyStateIsNeeded only through the observer registered just above.
            checkIfEmptyStateIsNeeded((requireView().flights_list.adapter as FlightsAdapter).itemCount)
        }.subscribeErrors(TAG, "Error when trying to get Flights")

        disposables += (activity as FlightActivity).currentAirport.observeOn(AndroidSchedulers.mainThread()).doOnNext {
            requireView().tv_location.text = "${it.code} ${it.name}"
        }.subscribeErrors(TAG, "Error when try to set airport name")

        disposables += (activity as FlightActivity).isLoading.observeOn(AndroidSchedulers.mainThread()).doOnNext {
            // Only true is handled; on false the loading panel stays until the next flights
            // emission hides it.
            if (it) activateUiLoading()
        }.subscribeErrors(TAG, "Error when try to set loading")


        requireView().et_search.hint = t("Search_flight")

        // The safe cast makes typing before the first flights emission a no-op. With the debounce,
        // typing "AB" quickly filters once, with "AB".
        disposables += requireView().et_search.textChanges().debounce(250, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext { it ->
            (requireView().flights_list.adapter as? FlightsAdapter)?.filter?.filter(it)
        }.subscribeErrors(TAG, "Error when try to filter flights")

        // Catch event when user selects the pick location
        requireView().ll_location.setOnClickListener {
            (activity as FlightActivity).showDialogChangeAirport()
        }

        (AppObservables.smallAdView)?.invoke(requireContext(), "FLIGHTS")?.let {
            // Index 0 places the ad above the other children of top_layout.
            requireView().top_layout.addView(it,0)
        }
    }

    private fun applyFilterSearchFlight() {
        (requireView().flights_list.adapter as? FlightsAdapter)?.filter?.filter(requireView().et_search.text)
    }

    private fun emptyStateDataObserver() {
        // The double-bang relies on the adapter having just been set by the flights subscription,
        // the only caller.
        requireView().flights_list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                checkIfEmptyStateIsNeeded(requireView().flights_list.adapter!!.itemCount)
            }
        })
    }

    private fun activateUiLoading(){
        requireView().ll_empty_state.visibility = View.GONE
        requireView().flights_list.visibility = View.GONE
        requireView().ll_loading.visibility = View.VISIBLE
    }

    /**
     * Always hides the loading panel; only an exact 0 shows the empty state, so a null count shows
     * the list.
     */
    private fun checkIfEmptyStateIsNeeded(flightsCount : Int?){
        requireView().ll_loading.visibility = View.GONE
        if (flightsCount == 0){
            requireView().flights_list.visibility = View.GONE
            requireView().ll_empty_state.visibility = View.VISIBLE
        } else {
            requireView().ll_empty_state.visibility = View.GONE
            requireView().flights_list.visibility = View.VISIBLE
        }
    }

    private fun updateVisibilityUI(){
        requireView().ll_filter.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        // Subscriptions are tied to the view and are made again in onViewCreated.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the container once the fragment itself is gone.
        disposables.dispose()
    }

    companion object {

        private val TAG = FragmentFlights::class.java.simpleName

        private const val TAG_DEPARTURES = "DEPARTURES"
        private const val TAG_ARRIVALS = "ARRIVALS"

        private const val FLIGHTS_TYPE = "FLIGHTS_TYPE"

        /**
         * The choice goes into the arguments bundle rather than a field, so it is read back in
         * onViewCreated.
         */
        fun newInstance(isDepartures: Boolean) : FragmentFlights {
            val args = bundleOf(FLIGHTS_TYPE to if (isDepartures) TAG_DEPARTURES else TAG_ARRIVALS)
            return FragmentFlights().apply {
                arguments = args
            }
        }
    }
}
