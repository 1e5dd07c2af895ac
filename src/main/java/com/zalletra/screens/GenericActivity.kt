/*
 * Reads an AppScreen from the intent and finishes at once when there is none. makeAppViewTabs
 * turns the screen's views into tabs, and ScreenPagerAdapter creates each page's fragment from its
 * view type. The tab bar shows only when there is more than one tab. Analytics fire for each
 * selected page and once for page 0 at start, because onPageSelected is not called for the initial
 * page. Whenever the adapter's primary page changes, updateMap asks that page for points to put
 * behind the map button.
 */
package com.zalletra.screens

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.renleren.common.CFActivity
import com.zalletra.R
import com.zalletra.app.NavBar
import com.zalletra.app.NavBarActivity
import com.zalletra.app.ensureLocationPermission
import com.zalletra.common.keys.StatisticConstants
import com.zalletra.concierge.views.WebViewFragment
import com.zalletra.customViews.tabs.HorizontalTabView
import com.zalletra.entity.ContactsFragment
import com.zalletra.entity.FacilitiesFragment
import com.zalletra.entity.InfoFragment
import com.zalletra.entity.RequestsEntityFragment
import com.zalletra.requests.RequestsFormFragment
import com.zalletra.screens.model.AppScreen
import com.zalletra.screens.model.AppViewTab
import com.zalletra.screens.model.ScreenType
import com.zalletra.screens.model.ViewType
import com.zalletra.screens.model.makeAppViewTabs
import com.zalletra.util.AppViewHelpers
import com.zalletra.util.FragmentStatePagerWithIconAdapter
import io.reactivex.Single

/**
 * A screen of the configuration (or one carried in the Intent): one page per view, with tabs when
 * there are several, and the map of the page's points behind the nav bar's map button.
 */
class GenericActivity : CFActivity(), HasLocationPermission, NavBarActivity {

    override val navBar: NavBar by lazy { findViewById<NavBar>(R.id.navbar) }
    private val tabs: HorizontalTabView by lazy { findViewById<HorizontalTabView>(R.id.tabs) }
    private val pager: ViewPager by lazy { findViewById<ViewPager>(R.id.pager) }
    /**
     * The injector is created on first use and puts the map into map_container.
     */
    private val mapInjector by lazy { MapInjector(this, R.id.map_container) }

    /**
     * Readable from outside but set only in onCreate. It stays null if onCreate finished early for
     * lack of a screen.
     */
    var screenPagerAdapter: ScreenPagerAdapter? = null
        private set

    val isTabBarVisible: Boolean get() = tabs.visibility == View.VISIBLE

    /**
     * Gives fragments the first answer of the permission flow as a Single.
     */
    override val locationPermissionOk: Single<Boolean> get() = ensureLocationPermission().firstOrError()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.generic_activity)
        navBar.setBackButton()

        // finish returns Unit, so this both closes the activity and stops onCreate before any page
        // is built.
        val screen = AppViewHelpers.getAppScreen(intent.extras) ?: return finish()
        // This goes through the setTitle override below, so the nav bar shows the name too.
        title = screen.name

        val tabItems = screen.makeAppViewTabs()
        val adapter = ScreenPagerAdapter(supportFragmentManager, screen, tabItems)
        screenPagerAdapter = adapter
        // The arguments are ignored, because updateMap reads the primary fragment again itself.
        adapter.onNewPrimary = { _, _ -> updateMap() }
        pager.adapter = adapter
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = adapter.analytics(position)
        })
        if (tabItems.size > 1) {
            tabs.setTabs(tabItems)
            tabs.setupWithViewPager(pager)
        } else {
            tabs.visibility = View.GONE
        }
        // This covers the first page, for which onPageSelected never fires. It is skipped when the
        // screen has no views, since analytics indexes tabs.
        if (adapter.count > 0) adapter.analytics(0)
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        navBar.setTitle(title)
    }

    /** Shows the map button for the current page's points, or hides it when the page has none. */
    fun updateMap() {
        // A primary page that is not FragmentWithPoints, or a missing adapter, gives null options.
        mapInjector.update((screenPagerAdapter?.primary as? FragmentWithPoints)?.mapOptions)
    }

    class ScreenPagerAdapter(fm: FragmentManager, private val screen: AppScreen, private val tabs: List<AppViewTab>) : FragmentStatePagerWithIconAdapter(fm) {

        override fun getCount() = tabs.size

        override fun getPageTitle(position: Int): CharSequence = tabs[position].name

        override fun getItem(position: Int): Fragment {
            val view = tabs[position].appView
            // The when is used as a value, so the compiler requires a branch for every ViewType,
            // and a new constant needs a branch here.
            return when (view.type) {
                ViewType.GENERIC_CONTENT, ViewType.PLACES, ViewType.COLLECTIONS, ViewType.EVENTS -> GenericContentFragment.instantiate(view)
                // A web view without a URL gets an empty string.
                ViewType.WEBVIEW -> WebViewFragment.newInstance(view.webViewURL ?: "")
                // A form page carries only the request type id, with the view's name as its title.
                ViewType.FORM -> RequestsFormFragment.builder().apply {
                    requestTypeId = view.requestTypeId
                    title = view.getName()
                }.newFragment()
                ViewType.FACILITIES -> FacilitiesFragment()
                ViewType.CONTACTS -> ContactsFragment()
                ViewType.NEARBY -> NearbyListFragment()
                ViewType.REQUESTS -> RequestsEntityFragment()
                ViewType.ENTITY_INFO -> InfoFragment()
                ViewType.GENERIC_EVENT -> UnknownTypeFragment.instantiate(view.getName())
            }
        }

        /** The open-tab event: under accommodation on the entity's screen, custom elsewhere. */
        fun analytics(position: Int) {
            val view = tabs[position].appView
            // Only the screen type decides the category, so the same view sends different events
            // on an entity screen and elsewhere.
            if (screen.type == ScreenType.ENTITY) StatisticConstants.Accommodation.openTab(view) else StatisticConstants.Custom.openTab(view)
        }
    }
}
