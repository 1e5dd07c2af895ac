/*
 * Shows the points of one tab in a two-column grid, with an ad slot ahead of them. The arguments
 * carry only the point ids and the tab code, and the points are looked up again among the hosting
 * PlacesActivity's points each time they are read. onViewCreated builds the adapter chain once,
 * ordered by LocationManager's selected location. It then follows the activity's permission
 * stream, asking for one fix each time permission is reported as given. Each fix recomputes and
 * replaces the whole list. The subscription lives only as long as the view.
 */
package com.zalletra.places

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bolts.Task
import com.google.android.gms.location.LocationRequest
import com.renleren.common.utils.BindableViewHolder
import com.renleren.common.utils.SimplerAdapter
import com.renleren.common.utils.UIL
import com.renleren.common.utils.ViewUtils
import com.zalletra.R
import com.zalletra.ads.AdScreen
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.common.LocationManager
import com.zalletra.filtertabs.AllTab
import com.zalletra.filtertabs.FavTab
import com.zalletra.filtertabs.TopTab
import com.zalletra.requests.BookingUiHelper
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.plusAssign
import pt.beware.RouteCore.Point
import xyz.fcampbell.rxplayservices.locationservices.RxFusedLocationApi

/**
 * The points of one tab of the places browser in a grid, nearest first, re-sorted at each new
 * location while location is allowed; an ad on top.
 */
class NewPlacesFragment : Fragment() {

    /**
     * Recomputed on every read: the ids from the arguments are filtered against the activity's
     * current points, so the result follows that list, and points the activity no longer has are
     * dropped.
     */
    private val points: List<Point> get() = pointsIn(requireArguments(), placesActivity)
    /**
     * The code is asserted non-null, so the fragment must be created with arguments from
     * argumentsOf, as newInstance does.
     */
    private val code: String get() = requireArguments().getString(CODE)!!

    /**
     * The cast fails when the fragment is hosted by another activity or is detached (null
     * context).
     */
    private val placesActivity: PlacesActivity
        get() = context as PlacesActivity

    /**
     * Cleared rather than disposed in onDestroyView, so the same container can take the
     * subscription again if the view is created anew.
     */
    private val locationDisposable = CompositeDisposable()

    /**
     * Set in onViewCreated before the location subscription starts, so updateObjectLocations,
     * which runs only from that subscription, always finds it set.
     */
    lateinit var adAdapter: AdAdapter<BindableViewHolder<PointVM>, SimplerAdapter<PointVM>>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.places_main_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The first order uses the manager's selected location, which may be null; the cells are
        // built from it before any fix arrives.
        adAdapter = setupRecyclerView(view.findViewById(R.id.recycler_view_places),
                points.transformItems(LocationManager.manager.currentSelectedLocation), placesActivity, code)
        // switchMap drops the previous request on each permission value: true starts a single-fix
        // request, and false switches to a stream that never emits, which halts updates without
        // completing the chain. A later true starts a new request.
        locationDisposable += placesActivity.locationPermissionOk
                .switchMap { if (it) locate(placesActivity.locationApi) else Observable.never<Location>() }
                .doOnSubscribe(LogSubscribe(TAG, "update location"))
                .subscribe(Consumer { updateObjectLocations(it) }, LogError(TAG, "update location"), LogCompletion(TAG, "update location"))
    }

    /**
     * The list is rebuilt from the points read now, so distances, order and cells all follow the
     * new location.
     */
    private fun updateObjectLocations(location: Location) {
        adAdapter.originalAdapter.updateList(points.transformItems(location))
        // AdAdapter registers no observer on the wrapped adapter, so only a notification on the
        // wrapper redraws the grid.
        adAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the location subscription together with the view, so a late fix cannot reach a
        // recycler view that is gone.
        locationDisposable.clear()
    }

    companion object {
        private val TAG = NewPlacesFragment::class.java.simpleName
        private const val POINT_IDS = "point_ids"
        internal const val CODE = "code"

        fun newInstance(points: List<Point>, code: String): NewPlacesFragment = NewPlacesFragment().apply {
            // The arguments are set before the fragment is added, so points and code can be read
            // as soon as the view exists.
            arguments = argumentsOf(points, code)
        }

        /** In arguments, so that a fragment re-created by the system has them too; [pointsIn] finds the points again. */
        fun argumentsOf(points: List<Point>, code: String) = bundleOf(POINT_IDS to points.map { it.id }.toIntArray(), CODE to code)

        /** The points that the arguments name, among the activity's. */
        fun pointsIn(arguments: Bundle, activity: PlacesActivity) = arguments.getIntArray(POINT_IDS)!!.let { ids -> activity.points.filter { it.id in ids } }

        /** The distances from the location, the points sorted by them and made into the grid's cells. */
        fun List<Point>.transformItems(location: Location?): List<PointVM> {
            // DistanceSetter runs on every point before sorting, so whatever it sets is already in
            // place when DistanceComparator compares them. These are the activity's own point
            // objects, not copies made here.
            forEach(DistanceSetter(location))
            // sortedWith returns a new list. The factory is given that sorted list as well as each
            // index and point, so a cell can be built knowing where it stands in the order.
            return sortedWith(DistanceComparator()).let { sorted -> sorted.mapIndexed(PointVmFactory(sorted)) }
        }

        /** One fix, as the other location users of the places take it. */
        @SuppressLint("MissingPermission")
        fun locate(locationApi: RxFusedLocationApi): Observable<Location> {
            // Balanced power accuracy, a 10 m smallest displacement and a 100 ms interval, with
            // setNumUpdates(1), so the request delivers at most one fix.
            val request = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                    .setSmallestDisplacement(10.0f)
                    .setInterval(100)
                    .setNumUpdates(1)
            // A failed request is replaced by the stream that LocateErrorMapper returns, and every
            // fix passes LocateLogger on its way out.
            return locationApi.requestLocationUpdates(request)
                    .onErrorResumeNext(LocateErrorMapper<Location, Location>())
                    .doOnNext(LocateLogger)
        }

        /**
         * SimplerAdapter takes its ids from PointIdSelector and its cell models from
         * AdAdapterRegistration. That adapter is wrapped in AdAdapter, and the wrapper is what the
         * recycler view and its span lookup see.
         */
        fun setupRecyclerView(recyclerView: RecyclerView, items: List<PointVM>, activity: PlacesActivity, code: String): AdAdapter<BindableViewHolder<PointVM>, SimplerAdapter<PointVM>> {
            val adapter = SimplerAdapter(activity, items, PointIdSelector).models(AdAdapterRegistration(activity))
            // The three fixed tab codes share the Places ad screen. Any other code is treated as a
            // category and passes its translated name.
            val screen = when (code) {
                AllTab.allCode, TopTab.topCode, FavTab.favCode -> AdScreen.Places
                else -> AdScreen.PlacesCategory(t(code))
            }
            // When AppObservables.smallAdView is null, the factory returns null and the ad slot
            // stays an empty FrameLayout.
            val adAdapter = AdAdapter(adapter) { AppObservables.smallAdView?.invoke(it, screen.name) }
            // The span lookup is given the wrapper, so the positions it receives include the ad
            // slot at 0.
            recyclerView.layoutManager = GridLayoutManager(activity, 2).apply { spanSizeLookup = AdapterSpanSizeLookup(adAdapter) }
            recyclerView.adapter = adAdapter
            return adAdapter
        }

        /** Fills a places_grid_item or places_big_grid_item cell; a tap opens the point. */
        fun bindPoints(point: PointVM, view: View, context: Context) {
            view.findViewById<TextView>(R.id.title_view).text = point.title
            // distanceToText may give no text. In that case the cell gets no from-location wording
            // even in first position.
            val distance = BasePoiAdapter.distanceToText(point.distance)
            // Only a cell marked firstPosition that has a distance gets the from_your_location
            // text, with %distance% replaced by the distance text. Every other cell shows the bare
            // distance.
            ViewUtils.setVisibleText(view.findViewById(R.id.distance_view),
                    if (point.firstPosition && distance.isNotEmpty()) t("from_your_location").replace("%distance%", distance) else distance)
            BookingUiHelper.initBookingButton(view.findViewById(R.id.bookable), point.requestTypeId)
            val image = view.findViewById<ImageView>(R.id.image_view)
            // A recycled cell takes only its current point's image.
            image.tag = point
            // The URL task may finish after the cell has been rebound. The callback runs on the UI
            // thread and checks the tag by identity, so only the PointVM object bound last gets
            // the image.
            point.firstGalleryUrlTask.onSuccess({ if (image.tag === point) UIL.displayImage(it.result, image) }, Task.UI_THREAD_EXECUTOR)
            // The point is looked up by id among the activity's points when the tap happens. If it
            // is no longer there, the tap does nothing. The context must be a PlacesActivity.
            view.findViewById<View>(R.id.selectorView).setOnClickListener {
                (context as PlacesActivity).points.firstOrNull { it.id == point.pointId }?.let { BasePoiAdapter.openPoint(context, it) }
            }
        }

        /** The adapter's cells after an ad slot at position 0 (empty while there is no ad). */
        class AdAdapter<VH : RecyclerView.ViewHolder, A : RecyclerView.Adapter<VH>>(
                val originalAdapter: A,
                private val adView: (Context) -> View?
        ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            /**
             * One more than the wrapped count for the ad slot, so an empty list still has one row.
             */
            override fun getItemCount() = originalAdapter.itemCount + 1

            /**
             * Every position after 0 maps one lower in the wrapped adapter; for example, grid
             * position 3 shows wrapped item 2.
             */
            override fun getItemViewType(position: Int) = if (position == 0) AD else originalAdapter.getItemViewType(position - 1)

            /**
             * The ad view is asked for once per ad holder and placed in a fresh FrameLayout. Every
             * other view type is created by the wrapped adapter.
             */
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                    if (viewType == AD) object : RecyclerView.ViewHolder(FrameLayout(parent.context).apply { adView(parent.context)?.let { addView(it) } }) {}
                    else originalAdapter.onCreateViewHolder(parent, viewType)

            @Suppress("UNCHECKED_CAST")
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Binding at position 0 does nothing. The cast holds because every holder with a
                // non-ad type was created by the wrapped adapter.
                if (position > 0) originalAdapter.onBindViewHolder(holder as VH, position - 1)
            }

            private companion object {
                /**
                 * The wrapped adapter must not use Int.MIN_VALUE as a view type, or its rows would
                 * be created as ad slots.
                 */
                const val AD = Int.MIN_VALUE
            }
        }
    }
}
