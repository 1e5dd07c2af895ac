/*
 * Builds a two-column RecyclerView grid in which some positions span both columns. When the view
 * is created, a fresh MainScope fetches the points and then subscribes to location updates. Each
 * location update launches refreshNearbyPoints in that scope. initListView copies nearbyList into
 * a PlacesAdapter, sorts it and installs it. Destroying the view disposes the location stream and
 * cancels the scope.
 */
package com.zalletra.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renleren.common.extensions.subscribeErrors
import com.zalletra.concierge.utils.Utils
import com.zalletra.entity.BaseFragment
import com.zalletra.places.PlacesAdapter
import com.zalletra.screens.layouts.AdapterConverter
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import pt.beware.RouteCore.NearByPoint
import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge.RCMapOptions
import xyz.fcampbell.rxplayservices.locationservices.RxFusedLocationApi

/**
 * The nearby points in a grid, nearest first, and on the map of the screen.
 */
class NearbyListFragment : BaseFragment(), FragmentWithPoints {

    internal var nearbyList: List<NearByPoint> = emptyList()
    override var mapOptions: RCMapOptions? = null
    internal lateinit var placesAdapter: PlacesAdapter<NearByPoint>
    internal lateinit var listView: RecyclerView

    /**
     * Replaced in every onViewCreated, because onDestroyView cancels it and a cancelled scope
     * cannot launch again.
     */
    private var scope = MainScope()
    private var locationDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        listView = RecyclerView(inflater.context).apply {
            layoutManager = GridLayoutManager(context, 2).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // A span of 2 fills the whole row and 1 fills half of it. placesAdapter is
                    // read here, so initListView must have run before the grid lays out items.
                    override fun getSpanSize(position: Int) = if (Utils.isBigImageRequired(position, placesAdapter.count)) 2 else 1
                }
            }
        }
        return listView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scope = MainScope()
        // These run in sequence: location updates start only after fetchNearbyPoints returns.
        scope.launch {
            fetchNearbyPoints()
            startLocationUpdates()
        }
    }

    /** Each new location sorts the points again, from there. */
    private fun startLocationUpdates() {
        // This is null when the activity does not offer location permission, so no updates run. A
        // denied permission is filtered out, and the stream then ends without locations.
        locationDisposable = (activity as? HasLocationPermission)?.locationPermissionOk
                ?.filter { it }
                ?.flatMapObservable { GenericContentFragment.locate(RxFusedLocationApi(requireActivity())) }
                ?.doOnNext { scope.launch { refreshNearbyPoints(it) } }
                ?.subscribeErrors(TAG, "update location")
    }

    internal fun initListView() {
        // toMutableList makes a new list, so sorting the adapter leaves nearbyList in its own
        // order.
        placesAdapter = PlacesAdapter(requireContext(), nearbyList.toMutableList())
        placesAdapter.sort()
        listView.adapter = AdapterConverter(placesAdapter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        locationDisposable?.dispose()
        // Cancelling stops pending fetches and refreshes tied to the old view.
        scope.cancel()
    }
}
