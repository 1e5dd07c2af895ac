/*
 * Shows the hotel entity from EntityRepository on a ContentDetailFragment: title, gallery, a tab
 * strip above a resizable pager, and the hotel's marker on the inline and overlay maps. Nothing is
 * shown until the fragment's init task succeeds; display then runs on the UI thread. The overlay
 * map starts invisible, so another part of the screen must reveal it. Back presses go to the
 * fragment first.
 */
package com.zalletra.content

import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.LinearLayout
import bolts.Task
import com.renleren.common.CFActivity
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.TaskUtils
import com.zalletra.R
import com.zalletra.app.NavBar
import com.zalletra.app.NavBarActivity
import com.zalletra.app.ensureLocationPermission
import com.zalletra.customViews.tabs.SlidingTabLayout
import com.zalletra.entity.EntityIntent
import com.zalletra.entity.EntityUtils
import com.zalletra.entity.HotelItem
import com.zalletra.entity.ResizableViewPager
import com.zalletra.maps.MySightMapFragment
import com.zalletra.screens.HasLocationPermission
import io.reactivex.Single
import com.zalletra.services.EntityRepository
import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge.OnPointClick
import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge.RCMapOptions
import kotlin.math.roundToInt

/**
 * The hotel: its gallery and name, the tabs of its screen (info, contacts, facilities, requests…)
 * in a pager that takes the height of its page, and its place on the map.
 */
class EntityDetailActivity : CFActivity(), NavBarActivity, HasLocationPermission {

    companion object {
        /** The hotel as a map marker; null while there is no entity or it has no location. */
        @JvmStatic
        fun getHotelMapOptions(listener: OnPointClick?): RCMapOptions? {
            // Both the entity and its location must exist; either one missing gives null and no
            // marker.
            val entity = EntityRepository.getEntity() ?: return null
            val location = entity.location ?: return null
            return RCMapOptions().displayPoint(HotelItem(entity.name, location.latitude, location.longitude)).clickListener(listener)
        }
    }

    /**
     * Resolved on first use, so it must not be read before setContentView.
     */
    private val fragment by lazy { supportFragmentManager.findFragmentById(R.id.fragment) as ContentDetailFragment }

    /** The map that grows over the screen when the inline map goes fullscreen. */
    val overlayMapFragment: MySightMapFragment by lazy { supportFragmentManager.findFragmentById(R.id.overlay_map) as MySightMapFragment }

    /**
     * The nav bar belongs to the content fragment, not to this activity's layout.
     */
    override val navBar: NavBar get() = fragment.navbar

    /** Asked by the pages that list places or events, as in the screens of the configuration. */
    override val locationPermissionOk: Single<Boolean> get() = ensureLocationPermission().firstOrError()

    /**
     * The permission Single takes the first emission of ensureLocationPermission and fails if
     * there is none.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.entity_detail_activity)
        // Hidden at start but still laid out, unlike GONE, so it keeps its size for later.
        overlayMapFragment.rootView.visibility = View.INVISIBLE

        // Errors in the init task or in display are only logged by the continueWith step.
        fragment.getInitTask()
                .onSuccess({ display() }, Task.UI_THREAD_EXECUTOR)
                .continueWith { TaskUtils.logTaskError(it) }
    }

    private fun display() {
        // The init task has succeeded by now, and display relies on the entity being loaded.
        val entity = EntityRepository.getEntity()!!
        fragment.setTitle(entity.name)
        fragment.placeHeaderView.hideButton()
        // The gallery is filled later, on the UI thread, once the media task succeeds.
        EntityUtils.getEntityOrLocationMultimedias(entity).onSuccess({ fragment.setupGallery(it.result) }, Task.UI_THREAD_EXECUTOR)

        val tabs = SlidingTabLayout(this)
        val pager = ResizableViewPager(this).apply {
            id = R.id.entity_pager
            // 200 dp minimum, e.g. 550 px at density 2.75. The pager also starts at this height,
            // and ResizableViewPager can then change it to fit its page.
            minimumHeight = (200 * ImageUtils.density).roundToInt()
        }
        val tabsAndPages = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // AbsListView params, because the fragment adds this as a list header view.
            layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)
            addView(tabs, LinearLayout.LayoutParams.MATCH_PARENT, (48 * ImageUtils.density).roundToInt())
            // Tabs are 48 dp high and sit right above the pager.
            addView(pager, LinearLayout.LayoutParams.MATCH_PARENT, pager.minimumHeight)
        }
        fragment.addHeaderView(tabsAndPages)
        // A missing or negative view index from the intent, e.g. −1, opens the first tab.
        EntityUtils.initTabs(tabs, pager, supportFragmentManager, EntityIntent.getViewIndex(intent).coerceAtLeast(0))

        val hotel = getHotelMapOptions(null)
        fragment.setMapOptions(hotel)
        // The overlay gets its own RCMapOptions built from the same hotel options; with no hotel
        // both maps get null.
        overlayMapFragment.setRCMapOptions(hotel?.let { RCMapOptions(it) })
    }

    /**
     * Falls back to the normal back action only when the fragment did not handle the press.
     */
    override fun onBackPressed() {
        if (!fragment.handleOnBackPressed()) super.onBackPressed()
    }
}
