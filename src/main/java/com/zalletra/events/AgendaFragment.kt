/*
 * Shows events in a list inside the agenda activity, with an ad header, category filter tabs and
 * distances from a one-shot location request. Reading points reloads every valid event from
 * EventFacade and resets both event lists. filterEvents narrows currentPoints to one subtype code
 * and rebuilds the adapter through setupAdapter. Once the view exists, a subscription waits for
 * location permission, requests one fix and pushes it into the adapter until onDestroyView
 * disposes it. setupItemCollection must run before setAdapterOnCollectionView or updateAdView,
 * since both dereference listView with !!.
 */
package com.zalletra.events

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.renleren.common.extensions.canLog
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.Log
import com.google.android.gms.location.LocationRequest
import com.zalletra.ads.AdScreen
import com.zalletra.ads.SmallAdView
import com.zalletra.ads.WrapperAdView
import com.zalletra.common.LocationManager
import com.zalletra.filtertabs.AllTab
import com.zalletra.filtertabs.Tab
import com.zalletra.places.BasePoiAdapter
import com.zalletra.places.BasePoisFragment
import com.zalletra.places.PointVM
import com.zalletra.services.EventFacade
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import pt.beware.RouteCore.Event
import pt.beware.RouteCore.Point
import xyz.fcampbell.rxplayservices.locationservices.RxFusedLocationApi
import kotlin.math.roundToInt

class AgendaFragment : BasePoisFragment<Event>() {

    /**
     * Casts the context on every access, so this throws when the fragment is detached or hosted by
     * another activity.
     */
    private val agendaActivity
        get() = context as AgendaActivity

    /**
     * Resolved on first use, so the host activity must implement HasLocationPermission by then.
     */
    private val locPermActivity: HasLocationPermission by lazy { context as HasLocationPermission }
    private val locationApi by lazy { RxFusedLocationApi(agendaActivity) }

    /**
     * Starts as null, so the first filterEvents call is never skipped, even with allCode.
     */
    private var currentCategoryCode : String? = null
    private val allCode: String = AllTab.allCode

    var currentPoints : List<Event> = emptyList()
        private set
    private var originalPoints : List<Event> = emptyList()

    /**
     * Each read refetches from EventFacade and overwrites both lists, which discards any active
     * filter while currentCategoryCode stays unchanged.
     */
    override val points: List<Event> get() {
        originalPoints = EventFacade.getAllValid()
        currentPoints = ArrayList(originalPoints)
        Log.d(TAG, "Points: ${originalPoints.size}")
        return originalPoints
    }

    private var locationDisposable: Disposable? = null

    companion object {

        private val TAG = AgendaFragment::class.java.simpleName

        @SuppressLint("MissingPermission")
        internal fun locate(locationApi: RxFusedLocationApi): Observable<Location> {
            // Uses balanced power, a 10 m smallest displacement and a 100 ms interval, and
            // setNumUpdates(1) requests a single fix.
            val locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY).setSmallestDisplacement(10F).setInterval(100).setNumUpdates(1)

            // Any location API error is rewrapped as PlacesUpdateLocationFailed before it reaches
            // subscribers.
            return locationApi.requestLocationUpdates(locationRequest)
                .onErrorResumeNext(Function { Observable.error<Location>(PointVM.PlacesUpdateLocationFailed(it)) })
                .doOnNext { Log.v("Location! $it") }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adds newly delivered points to the adapter in sorted order and scrolls back to the top,
        // or does nothing while there is no adapter.
        listener = setListener@{ adapter, points ->
            if (adapter == null) return@setListener
            adapter.addSorted(points)
            adapter.notifyDataSetChanged()
            listView?.setSelection(0)
        }
        agendaActivity.onFragmentViewCreated()

        startLocationUpdates()

    }

    private fun startLocationUpdates() {
        // A false permission result is filtered out, so no location is requested and the chain
        // only completes.
        var observable = locPermActivity.locationPermissionOk
            .filter { it }
            .flatMapObservable { locate(locationApi) }
            .doOnNext { updateObjectLocations(it) }
        val msg = "update location"
        if (canLog) {
            observable = observable.doOnSubscribe {
                Log.v(TAG, "$msg [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
            }
        }
        // Values are ignored because doOnNext already applied them. Each inner exception of a
        // CompositeException is logged on its own line.
        locationDisposable = observable.subscribe(
            Functions.emptyConsumer<Location>(),
            Consumer<Throwable> { e ->
                if (e is CompositeException) {
                    Log.w(TAG, "$msg: error: ${e.message}")
                    for (exception in e.exceptions) {
                        Log.w(TAG, "  \\--> $msg: error ${exception.message}", exception)
                    }
                } else {
                    Log.w(TAG, "$msg: error: $e", e)
                }
            },
            Action { Log.d(TAG, "$msg: completed") })
    }

    //region Overrides

    private var listView: ListView? = null

    override fun setupItemCollection(): AdapterView<*> {
        // The 10 dp bottom padding stays scrollable under content because clipToPadding is false.
        listView = ListView(requireActivity()).apply {
            divider = null
            setPadding(0, 0, 0, (10 * ImageUtils.density).roundToInt())
            clipToPadding = false
            setBackgroundColor(0xffffffff.toInt())
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        }
        return listView!!
    }

    override fun createAdapter(activity: Context, points: List<Event>): BasePoiAdapter<Event, out View> {
        Log.d(TAG, "Create adapter")
        return AgendaAdapter(activity, points.toMutableList())
    }

    override fun setAdapterOnCollectionView(adapter: BasePoiAdapter<Event, out View>) {
        Log.d(TAG, "Set adapter on view")
        listView!!.adapter = adapter

        // Runs after the adapter is set, and on first use adds the ad as a list header.
        updateAdView()
        Log.d(TAG, "Notified data set changed")
    }

    private var adView: WrapperAdView? = null

    override fun onStart() {
        super.onStart()
        adView?.adView?.willReappear()
    }

    override fun onResume() {
        super.onResume()
        adapter?.run { notifyDataSetChanged() }
    }
    //endregion Overrides

    fun updateCategories(points: List<Point> = this.points) : List<Tab> {
        // With the default argument, reading points reloads events. Trimmed, non-empty codes are
        // deduplicated and sorted by tab name. Fewer than two codes give an empty list; otherwise
        // AllTab goes first. For example, "b", " b" and "a" yield AllTab plus tabs for "a" and
        // "b".
        Log.d(TAG, "Get event types")
        val list = points.mapNotNull { it.subTypeNameCode?.trim()?.takeIf { code -> code.isNotEmpty() } }
            .distinct()
            .map { Tab(it) }
            .sortedBy { it.name }
            .takeIf { it.size > 1 }
            ?.toMutableList()
        list?.add(0, AllTab())
        Log.d(TAG, "Set filter types: $list")
        return list ?: emptyList()
    }

    fun filterEvents(selectedTypeCode: String = allCode) {

        // Choosing the current category again returns early and leaves the adapter as it is.
        if (selectedTypeCode == currentCategoryCode) return

        currentCategoryCode = selectedTypeCode
        isEmptyWarningAllowed = false

        // allCode restores the unfiltered list with the "PLACES" ad screen. Any other code keeps
        // events whose subtype code matches exactly and uses the code as the ad screen.
        val list = if (selectedTypeCode == allCode) {
            updateAdView()

            originalPoints
        } else {

            updateAdView(currentCategoryCode!!)

            filterByType(selectedTypeCode)
        }
        currentPoints = list
        Log.d(TAG, "Original list size: ${originalPoints.size} Filtered list size: ${currentPoints.size}")
        setupAdapter(currentPoints, requireContext())
    }

    /**
     * The header is created once with a 7 dp minimum height; later calls only load the new screen
     * into the same view.
     */
    private fun updateAdView(screen: String = "PLACES") {
        val wrapped = AdScreen.PlacesCategory(screen)
        if (adView == null) {
            adView = SmallAdView.wrapped(requireActivity(), wrapped)
            adView?.minimumHeight = (7 * ImageUtils.density).roundToInt()
            listView!!.addHeaderView(adView)
        } else adView!!.load(wrapped)
    }

    private fun filterByType(selectedType: String) =
        originalPoints.filter { it.subTypeNameCode == selectedType }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here stops location fixes from reaching the adapter after the view is gone.
        locationDisposable?.dispose()
    }

    /**
     * Called without an argument, it uses LocationManager's selected location.
     */
    private fun updateObjectLocations(location: Location? = LocationManager.manager.currentSelectedLocation) {
        updateEvents(location)
    }

    private fun updateEvents(location: Location?) {
        // Gives the adapter the new location and redraws it; both calls are skipped while there is
        // no adapter.
        adapter?.onLocationChanged(location)
        adapter?.notifyDataSetChanged()
    }
}
