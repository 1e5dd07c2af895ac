/*
 * Shows the favorite points taken from the list passed in the fragment arguments, sorted for the
 * user's location. The list is rebuilt on every resume, and on every location fix while location
 * permission is granted. Each rebuild filters the favorites, transforms them with the location,
 * pushes them into the wrapped adapter, and switches between the list and an empty-state layout.
 * The adapter must exist before any rebuild, so it is created in onViewCreated, which runs before
 * onResume.
 */
package com.zalletra.places

import android.graphics.PorterDuff
import android.location.Location
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.renleren.common.extensions.setGone
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.BindableViewHolder
import com.renleren.common.utils.SimplerAdapter
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.common.LocationManager
import com.zalletra.favorites.FavoritesManager
import com.zalletra.places.NewPlacesFragment.Companion.transformItems
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import pt.beware.RouteCore.Point

class NewFavPlacesFragment : Fragment() {

    //This is the current list of objects retrieved
    private var currentPointsList: List<PointVM> = emptyList()

    /**
     * Re-read from the arguments on each access, so every rebuild filters favorites against the
     * full list given to newInstance.
     */
    private val pointsListFromFragment: List<Point> get() = NewPlacesFragment.pointsIn(requireArguments(), placesActivity)
    /**
     * Throws if the arguments lack the CODE string.
     */
    private val currentCodeFromFragment: String get() = requireArguments().getString(NewPlacesFragment.CODE)!!

    /**
     * Throws ClassCastException if the fragment is hosted by any activity other than
     * PlacesActivity.
     */
    private val placesActivity: PlacesActivity
        get() = context as PlacesActivity


    /**
     * Cleared in onDestroyView, so the location subscription lives only as long as the view.
     */
    private val locationDisposable: CompositeDisposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.places_main_list, container, false)

    /**
     * Assigned in onViewCreated; updateObjectLocations fails if it is called before then.
     */
    lateinit var adAdapter: NewPlacesFragment.Companion.AdAdapter<BindableViewHolder<PointVM>, SimplerAdapter<PointVM>>

    override fun onResume() {
        super.onResume()
        // Uses the currently selected location, so favorites changed while the fragment was paused
        // show up again.
        updateObjectLocations()
    }

    /**
     * Sets up the list and refreshes the favorites whenever a new location arrives while location permission is granted.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adAdapter = NewPlacesFragment.setupRecyclerView(view.findViewById(R.id.recycler_view_places), currentPointsList, placesActivity, currentCodeFromFragment)
        locationDisposable += placesActivity.locationPermissionOk
                .switchMap { if (it == true) NewPlacesFragment.locate(placesActivity.locationApi) else Observable.never<Location>() }
                .doOnNext { updateObjectLocations(it) }
                .subscribeErrors(TAG, "update location")
    }

    /**
     * The default is evaluated on each call, and a null location is passed through unchanged to
     * transformItems.
     */
    private fun updateObjectLocations(location: Location? = LocationManager.manager.currentSelectedLocation) {
        currentPointsList = FavoritesManager.selectFavorites(pointsListFromFragment).transformItems(location)
        checkEmptyFav()
        adAdapter.originalAdapter.updateList(currentPointsList)
        // Updating the inner adapter alone does not redraw the list; the wrapper must be told the
        // data changed.
        adAdapter.notifyDataSetChanged()
    }

    private fun checkEmptyFav() {
        // An empty result hides the list and shows the translated no-favorites message instead.
        if (currentPointsList.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.recycler_view_places).setGone(true)
            requireView().findViewById<LinearLayout>(R.id.content_empty_places).visibility = View.VISIBLE
            setEmptyLayout()
        } else {
            requireView().findViewById<RecyclerView>(R.id.recycler_view_places).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.content_empty_places).setGone(true)
        }
    }


    private fun setEmptyLayout() {

        // One theme color tints both the message and the icon.
        val mainTextColor = AppObservables.currentTheme.mainTextColor

        requireView().findViewById<TextView>(R.id.tv_empty_places).apply {
            text = t("Label_wdaa_no_favorites")
            setTextColor(mainTextColor)
            gravity = Gravity.CENTER
            textSize = 20F

        }

        requireView().findViewById<ImageView>(R.id.iv_empty_places)
                .setColorFilter(mainTextColor, PorterDuff.Mode.SRC_IN)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        locationDisposable.clear()
    }


    companion object {
        private val TAG = NewFavPlacesFragment::class.java.simpleName
        fun newInstance(pointsList: List<Point>, currentCode: String): NewFavPlacesFragment {
            return NewFavPlacesFragment().apply {
                arguments = NewPlacesFragment.argumentsOf(pointsList, currentCode)
            }
        }
    }
}
