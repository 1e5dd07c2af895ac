/*
 * Loads every nearby point once, on create, derives the tab list from them and hands both to the
 * pager. The fragments read the points, the permission stream and the fused location API from this
 * activity, and the stream and the API are each created on first use. Selecting a page reports
 * that tab's English name to statistics.
 */
package com.zalletra.places

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.renleren.common.CFActivity
import com.zalletra.R
import com.zalletra.app.NavBar
import com.zalletra.app.NavBarActivity
import com.zalletra.app.ensureLocationPermission
import com.zalletra.app.t
import com.zalletra.common.keys.StatisticConstants
import com.zalletra.customViews.tabs.HorizontalTabView
import com.zalletra.filtertabs.AllTab
import com.zalletra.filtertabs.FavTab
import com.zalletra.filtertabs.Tab
import com.zalletra.filtertabs.TopTab
import com.zalletra.util.AppViewHelpers
import io.reactivex.Observable
import pt.beware.RouteCore.NearByPoint
import pt.beware.RouteCore.Point
import xyz.fcampbell.rxplayservices.locationservices.RxFusedLocationApi

/**
 * The places browser: the synced points in tabs (all, top, favourites and one per category).
 */
class PlacesActivity : CFActivity(), NavBarActivity {

    override val navBar: NavBar by lazy { findViewById<NavBar>(R.id.navbar) }

    /**
     * Created on first access, so every tab that reads it shares the same stream.
     */
    val locationPermissionOk: Observable<Boolean> by lazy { ensureLocationPermission() }
    val locationApi by lazy { RxFusedLocationApi(this) }

    /**
     * Only this activity sets the list. Grid cells look points up here by id when tapped.
     */
    var points: List<Point> = emptyList()
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.places_activity)
        navBar.setBackButton()
        navBar.setTitle(AppViewHelpers.getAppScreen(intent.extras)?.name ?: t("Label_wdaa_places"))

        points = NearByPoint.getAll()
        val categories = categoriesOf(points)

        val pager = findViewById<ViewPager>(R.id.pager)
        pager.adapter = PlacesPagerAdapter(supportFragmentManager, points, categories)
        findViewById<HorizontalTabView>(R.id.tabs).apply {
            // The same categories list feeds the pager and the tab view, so a tab's index matches
            // its page, and onPageSelected relies on that index.
            setTabs(categories)
            setupWithViewPager(pager)
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = StatisticConstants.Places.filter(categories[position].nameEn)
        })

        StatisticConstants.Places.Screens.list(this)
        StatisticConstants.Places.list()
    }

    /**
     * For example, when no point is top, the tabs are All, then Favourites, then the category tabs
     * sorted by name. The fixed tabs are never sorted among the categories.
     */
    companion object {
        /** All first, top when some point is top, favourites, then the points' categories by name. */
        fun categoriesOf(points: List<Point>): List<Tab> =
                listOfNotNull(AllTab(), TopTab().takeIf { points.any { it.isTop } }, FavTab()) +
                        FilterCategory.getCategoriesFromPointList(points).map { Tab(it.code) }.sortedBy { it.name }
    }
}
