/*
 * Shows one configured content screen, the AppView stored in the fragment arguments, as a list and
 * can also supply map points to the hosting GenericActivity. onCreateView builds a
 * ContentLayoutManager and subscribes to the AppView's content stream. Each loader emission either
 * shows a loading state or filters and lists the items, may redirect to a detail screen, and
 * updates mapOptions before asking the activity to refresh its map. On places and events screens,
 * a single fused location fix is passed to the list adapter once location permission is confirmed.
 * Subscriptions live in disposables and locationDisposable, both released in onDestroyView.
 */
package com.zalletra.screens

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.android.volley.VolleyError
import com.renleren.common.CFApp
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.extensions.subscribeLogs
import com.renleren.common.utils.Log
import com.google.android.gms.location.LocationRequest
import com.zalletra.R
import com.zalletra.common.LocationManager
import com.zalletra.content.Content
import com.zalletra.content.ContentDetailActivity
import com.zalletra.content.EntityDetailActivity
import com.zalletra.content.PlaceIntentBuilder
import com.zalletra.entity.BaseFragment
import com.zalletra.guest.InMaintenanceException
import com.zalletra.places.NewPlacesContentAdapter
import com.zalletra.places.PointVM
import com.zalletra.screens.layouts.AdapterConverter
import com.zalletra.screens.layouts.ContentLayoutManager
import com.zalletra.screens.layouts.EventsCompactContentAdapter
import com.zalletra.screens.layouts.LayoutManager
import com.zalletra.screens.model.AppView
import com.zalletra.screens.model.Place
import com.zalletra.screens.model.ViewType
import com.zalletra.util.AppViewHelpers
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.addTo
import org.threeten.bp.Instant
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import pt.beware.RouteCore.Event
import pt.beware.RouteCore.Point
import pt.beware.RouteCore.Route
import pt.beware.RouteCore.RouteCore
import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge
import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge.MapItem
import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge.RCMapOptions
import xyz.fcampbell.rxplayservices.locationservices.RxFusedLocationApi

class GenericContentFragment : BaseFragment(), FragmentWithPoints {

    /**
     * Resolved on first read; the cast throws if the fragment is not attached at that moment.
     */
    private val activityContext: Activity by lazy { activity as Activity }
    /**
     * The hosting context must implement HasLocationPermission; startLocationUpdates waits on its
     * locationPermissionOk.
     */
    private val locPermActivity: HasLocationPermission by lazy { context as HasLocationPermission }
    /**
     * Null under any other host, such as EntityDetailActivity, so map refreshes and the
     * single-screen redirect are skipped there.
     */
    internal val genericActivity: GenericActivity? by lazy { activity as? GenericActivity }
    internal val isInsideEntityDetailActivity by lazy { activity is EntityDetailActivity }

    /**
     * Requires the arguments written by instantiate; the !! throws if the fragment was created
     * without them.
     */
    internal val appView: AppView by lazy { getAppView(arguments!!) }
    /**
     * Set in onCreateView; while null, updateLocations and setUserVisibleHint leave the list
     * alone.
     */
    private var layoutManager: ContentLayoutManager<Content<*>>? = null
    private var locationDisposable: Disposable? = null
    internal var disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Replaced whenever points or a place filter result arrive; each assignment is followed by
     * genericActivity?.updateMap().
     */
    override var mapOptions: RCMapOptions? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.i(TAG, "Loading Generic Fragment for screen %s (screen id %s)", appView.getName(), appView.screenId)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.generic_fragment, container, false) as ViewGroup
        Log.d(userVisibleHint.toString())

        // Analytics are sent only while the page is visible and not embedded in an entity detail
        // screen; setUserVisibleHint keeps this flag in sync afterwards.
        layoutManager = ContentLayoutManager<Content<*>>(v, appView, this).also { lm ->
            lm.sendAnalytics = userVisibleHint && !isInsideEntityDetailActivity
        }
        loadContentIntoView(layoutManager!!, appView.contentObservable())
        // Passing userVisibleHint means a hidden page never prompts for permission; it only starts
        // location if permission is already granted.
        startLocationUpdates(userVisibleHint)
        return v
    }

    private fun loadContentIntoView(lm: LayoutManager<Content<*>>, contentObservable: Observable<out AppView.GenericLoader<out Content<*>>>) {

        // Emissions are moved to the main thread because the layout manager updates views.
        contentObservable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { loader ->
                    if (loader.isLoading) {
                        lm.showLoading()
                    } else {

                        // A null contents list is handled like an empty one.
                        var items = loader.contents ?: emptyList()

                        if (appView.type == ViewType.EVENTS) {
                            // Filter out past events
                            val today = OffsetDateTime.now().toLocalDate()
                            // An event whose end date was yesterday is dropped, one ending today
                            // is kept, and one with no end date is kept because null != true.
                            items = items.filter { content ->
                                val endDate = (content.original as Event).endDate?.let {
                                    Instant.ofEpochMilli(it.timeInMillis).atZone(ZoneId.systemDefault()).toOffsetDateTime().toLocalDate()
                                }
                                endDate?.isBefore(today) != true
                            }
                        }


                        // An empty list is still drawn with its header.
                        if (items.isEmpty()) {
                            lm.showList(emptyList(), true)
                                    ?.addTo(disposables)
                            // Returning here skips the redirect, the map points and the location
                            // restart below.
                            return@doOnNext

                        } else {

                            // Open analytics for every item are sent before a possible redirect.
                            if (isInsideEntityDetailActivity) lm.sendOpenAnalyticsForAll(items)
                            // When a redirect happens, nothing else is shown, because this
                            // fragment's activity is finishing.
                            if (checkIfNecessaryRedirectToDetails(items)) return@doOnNext

                            val single = items.singleOrNull()
                            if (single != null) {

                                // For example, a screen named "Museums" whose one item is also
                                // "Museums" hides the duplicate section header.
                                val showSectionHeader = single.name != lm.appView.getName()
                                lm.showList(items, showSectionHeader)
                                        ?.addTo(disposables)
                            } else {
                                // With several items, the header is shown and the loader decides
                                // whether an ad is included.
                                lm.showList(items, true, loader.showAd)
                                        ?.addTo(disposables)
                            }

                            if (loader is AppView.PlaceContentLoader) {
                                // Registers the callback on LayoutManager itself, not on lm; each
                                // filter result rebuilds the map from the filtered items, whose
                                // originals must be Place.
                                LayoutManager.setOnFilter { filteredItems ->
                                    mapOptions = RCMapOptions().displayPoints(filteredItems.map { it.original as Place })
                                            .clickListener(object : BaseRouteCoreGoogleMapBridge.OnPointClick() {
                                                // Opens the detail screen for the tapped point;
                                                // activity!! throws if the fragment has been
                                                // detached by then.
                                                override fun mapItemClicked(p: MapItem) =
                                                        PlaceIntentBuilder(activity!!, ContentDetailActivity::class.java).point(p as Point).start()
                                            })

                                    genericActivity?.updateMap()
                                }
                            }


                        }
                        // An empty point list leaves the previous mapOptions unchanged. For place
                        // loaders, this and the filter callback can both set the map.
                        loader.doWithPoints { points ->
                            if (points.isEmpty()) return@doWithPoints
                            mapOptions = RCMapOptions().displayPoints(points).clickListener(object : BaseRouteCoreGoogleMapBridge.OnPointClick() {
                                override fun mapItemClicked(p: MapItem) =
                                        PlaceIntentBuilder(activity!!, ContentDetailActivity::class.java).point(p as Point).start()
                            })
                            genericActivity?.updateMap()

                        }

                        // Runs after the list exists so the adapter can take the location, without
                        // prompting for permission.
                        startLocationUpdates(false)

                    }
                }
                .doOnError { error(it, lm) }

                .subscribeLogs(TAG, "loadContentIntoView")
                .addTo(disposables)
    }


    /**
     * Built on the first location start from the current activity.
     */
    private val locationApi by lazy { RxFusedLocationApi(activityContext) }

    internal fun startLocationUpdates(askPermissions: Boolean = false) {
        // Only places and events screens use location.
        if (appView.type != ViewType.PLACES && appView.type != ViewType.EVENTS) return
        // A non-null locationDisposable blocks every later start; onDestroyView disposes and nulls
        // it, so after the view is recreated updates can be restarted by this path.
        if (locationDisposable != null) return // cant start if already started.

        // Starts when permission is already granted or when the caller allows a prompt; either
        // way, locating waits until locationPermissionOk yields true.
        if (activityContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || askPermissions) {

            // A false result is filtered out, yet the disposable stays set, so further calls
            // return early until onDestroyView.
            locationDisposable = locPermActivity.locationPermissionOk
                    .filter { it }
                    .flatMapObservable { locate(locationApi) }
                    .doOnNext {
                        updateObjectLocations(it)
                    }
                    .subscribeErrors(TAG, "update location")
        }


    }

    /**
     * The default applies only when no location is passed; the location stream always supplies its
     * fix.
     */
    @SuppressLint("CheckResult")
    private fun updateObjectLocations(location: Location? = LocationManager.manager.currentSelectedLocation) = updateLocations(location)

    /**
     * Acts only when the list adapter is an AdapterConverter; the wrapped adapter is chosen by
     * screen type, and the list is redrawn in every case.
     */
    private fun updateLocations(location: Location?) {
        (layoutManager?.listAdapter as? AdapterConverter<*, *>)?.run {
            if (appView.type == ViewType.PLACES) (arrayAdapter as? NewPlacesContentAdapter)?.onLocationChanged(location)
            else if (appView.type == ViewType.EVENTS) (arrayAdapter as? EventsCompactContentAdapter)?.updateObjectLocations(location)
            notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Stores the AppView in the arguments so the recreated fragment can read it back through
         * appView.
         */
        fun instantiate(appView: AppView): Fragment {
            val f = GenericContentFragment()
            f.arguments = AppViewHelpers.appViewToBundle(appView)

            return f
        }

        fun getAppView(arguments: Bundle) = AppViewHelpers.appViewFromBundle(arguments)


        @SuppressLint("MissingPermission")
        internal fun locate(locationApi: RxFusedLocationApi): Observable<Location> {
            // Balanced power accuracy with setNumUpdates(1), so the stream yields one fix; the 100
            // ms interval and 10 m displacement apply to that request.
            val locreq = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                    .setSmallestDisplacement(10.0f)
                    .setInterval(100)
                    .setNumUpdates(1)


            // Any failure is wrapped in PointVM.PlacesUpdateLocationFailed, which keeps the
            // original cause.
            return locationApi.requestLocationUpdates(locreq)
                    .onErrorResumeNext(Function { x -> Observable.error<Location>(PointVM.PlacesUpdateLocationFailed(x)) })
                    .doOnNext { Log.v("Location! $it") }
        }
    }


    /** Opens the detail screen directly when this is the only, expanded screen of the activity. */
    internal fun checkIfNecessaryRedirectToDetails(contents: List<Content<*>>): Boolean {

        val pagerAdapter = genericActivity?.screenPagerAdapter
        // Redirects only when the host pager holds exactly one screen and this view is expanded.
        if (pagerAdapter != null && pagerAdapter.count == 1 && appView.isExpanded()) {

            // Each branch opens the first item, which exists because empty lists return before
            // this call.
            val intent = when (appView.type) {
                ViewType.PLACES -> PlaceIntentBuilder(CFApp.getStoredContext(), ContentDetailActivity::class.java).content(contents.first()).build()
                ViewType.EVENTS -> PlaceIntentBuilder(CFApp.getStoredContext(), ContentDetailActivity::class.java).content(contents.first()).build()
                ViewType.COLLECTIONS -> {
                    // The content id is converted to Int to find the route; the !! throws if no
                    // route matches.
                    val r = RouteCore.getRouteById(contents.first().id.toInt())!!

                    val collection: Route = r
                    PlaceIntentBuilder(CFApp.getStoredContext(), ContentDetailActivity::class.java)
                            .collection(collection.id!!).build()
                }

                else -> {
                    Log.i(TAG, "Not necessary Redirect To Details")
                    return false
                }
            }

            // Finishing the host first removes the one-screen list from the back stack.
            genericActivity!!.finish()
            startActivity(intent)

            return true
        } else return false

    }

    override fun onDetach() {
        super.onDetach()
        // Content and list subscriptions are cleared when the view is destroyed and again at detach,
        // and clear() keeps the container reusable if the fragment is attached again.
        disposables.clear()
    }

    /**
     * This can be called before the view exists or while the fragment is detached, hence the null
     * checks below.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.d(isVisibleToUser.toString())

        layoutManager?.let {
            it.sendAnalytics = isVisibleToUser && !isInsideEntityDetailActivity
        }

        if (activity != null && isVisibleToUser) {
            // Passing true lets a page that becomes visible ask for location permission.
            startLocationUpdates(true)
        }

    }

    /**
     * Maintenance messages are shown to every user; test devices also get debug text, including
     * the HTTP status for Volley errors, and all others see a generic message.
     */
    private fun <T : Content<*>> error(e: Throwable, lm: LayoutManager<T>) {
        val msg: String = when {
            e is InMaintenanceException -> e.message ?: "Error :("
            e is VolleyError && CFApp.isTestDevice -> "Error :(\n\n${e.message}\n\n[DEBUG] Server returned HTTP ${e.networkResponse?.statusCode}"
            CFApp.isTestDevice -> "Error :(\n\n[DEBUG] ${e.message}"
            else -> "Error :("
        }
        lm.showError(msg)
    }

    /**
     * Stops the content and list work tied to this view; nulling locationDisposable lets
     * startLocationUpdates run again for the next view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        locationDisposable?.dispose()
        locationDisposable = null
    }

}
