package com.zalletra.screens

import android.content.Context.INPUT_METHOD_SERVICE
import android.graphics.drawable.StateListDrawable
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.renleren.common.utils.MSDrawable
import com.zalletra.app.BaseApp
import com.zalletra.common.ImageCache
import com.zalletra.maps.MySightMapFragment
import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge

/**
 * A class for including a map on an activity, using a container id for the map fragment and a wrapper view.
 */
class MapInjector(private val activity: GenericActivity,
                  private val mapContainerId: Int,
                  private val mapWrapper: ViewGroup = activity.findViewById(mapContainerId)) {

    private var mapFragment: MySightMapFragment? = null
    private var options: BaseRouteCoreGoogleMapBridge.RCMapOptions? = null

    private val mapButtonDrawable: StateListDrawable by lazy {
        val iconAsBlack_selected = ImageCache.instance.getIcon(ImageCache.Icon.MAP_OPEN)
        val iconAsBlack_normal = ImageCache.instance.getIcon(ImageCache.Icon.MAP_CLOSE)

        val color = BaseApp.theme().navBarTextColor

        MSDrawable(activity.resources)
            .normal(iconAsBlack_selected!!, color)
            .selected(iconAsBlack_normal!!, color)
            .build()
    }

    /**
     * The icon's selected state mirrors whether the map is open; showMap is called with the
     * inverse before the state is flipped.
     */
    private fun showMapIcon() {
        activity.navBar.setRightButton(mapButtonDrawable) {
            showMap(!it.isSelected)
            it.isSelected = !it.isSelected
        }
    }

    /**
     * Clearing selection keeps the next showMapIcon tap in step, because the map is closed
     * alongside this.
     */
    private fun hideMapIcon() {
        activity.navBar.rightButton.isSelected = false
        activity.navBar.setSpaceOnRight()
    }

    /**
     * Adds the MySightMapFragment if needed and shows/hides the wrapper.
     *
     * @param show If true, it ensures there is a fragment shown. If false hides.
     */
    private fun showMap(show: Boolean) {
        // Any soft keyboard is hidden before the map is toggled; for an EditText, the parent is
        // made focusable in touch mode so clearFocus has somewhere for focus to go.
        activity.currentFocus?.let {
            when (it) {
                is EditText    -> {
                    it.parent.let { it as? ViewGroup }?.isFocusableInTouchMode = true
                    it.clearFocus()
                    ((it.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(it.windowToken, 0))
                }
                else           -> {
                    ((it.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(it.windowToken, 0))
                }
            }
        }

        mapWrapper.visibility = if (show) VISIBLE else GONE

        // The fragment is added once and then reused; hiding only collapses the wrapper and keeps
        // the fragment and its state.
        if (show && mapFragment == null) {
            val mapFragment = MySightMapFragment()
                .also { it.setRCMapOptions(options) }

            (activity as FragmentActivity).supportFragmentManager.beginTransaction().apply {
                // The container view is added under the tag "MAP".
                add(mapContainerId, mapFragment, "MAP")
                commit()
            }
            this@MapInjector.mapFragment = mapFragment
        }
    }

    /**
     * Updates or removes the map with the new options.
     *
     * @param options If null, hides any map. If not null, it shows the map button and passes the options to the map.
     */
    fun update(options: BaseRouteCoreGoogleMapBridge.RCMapOptions?) {
        if (options == null) {
            this.options = null
            hideMapIcon()
            showMap(false)
            return
        } else {
            // Equal options cause an early return, so the icon and fragment are not touched again.
            if (this.options == options) return
            this.options = options
        }
        showMapIcon()
        // When no fragment exists yet, the stored options are handed to it when it is created in
        // showMap.
        mapFragment?.setRCMapOptions(options)
    }
}
