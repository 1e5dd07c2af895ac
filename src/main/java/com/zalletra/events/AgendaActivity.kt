/*
 * Shows the agenda screen: it adds an AgendaFragment and, once the fragment's view exists, turns
 * its categories into tabs that filter the events. The title comes from the screen configuration
 * in the intent extras, or a localized default. Statistics for the screen and the list are
 * recorded on each create.
 */
package com.zalletra.events

import android.os.Bundle
import android.view.View
import com.renleren.common.CFActivity
import com.zalletra.R
import com.zalletra.app.NavBar
import com.zalletra.app.NavBarActivity
import com.zalletra.app.ensureLocationPermission
import com.zalletra.app.t
import com.zalletra.common.keys.StatisticConstants
import com.zalletra.customViews.tabs.HorizontalTabView
import com.zalletra.util.AppViewHelpers
import io.reactivex.Single

/**
 * The agenda: the synced events that have not ended, with a tab per event category.
 */
class AgendaActivity : CFActivity(), HasLocationPermission, NavBarActivity {

    /**
     * Lazy lookups, so they are valid only after setContentView.
     */
    override val navBar: NavBar by lazy { findViewById<NavBar>(R.id.navbar) }
    private val tabs: HorizontalTabView by lazy { findViewById<HorizontalTabView>(R.id.tabs) }
    private val fragment by lazy { supportFragmentManager.findFragmentById(R.id.container) as AgendaFragment }

    override val locationPermissionOk: Single<Boolean> get() = ensureLocationPermission().firstOrError()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.agenda_activity)
        navBar.setBackButton()
        // The configured screen name is used when the extras name one; otherwise the localized
        // events label.
        navBar.setTitle(AppViewHelpers.getAppScreen(intent.extras)?.name ?: t("Label_wdaa_events"))
        // After recreation the fragment manager brings the fragment back itself, so it is added
        // only on a fresh start.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.container, AgendaFragment()).commit()
        // Both statistics calls run on each onCreate, including after recreation.
        StatisticConstants.Events.Screens.list(this)
        StatisticConstants.Events.list()
    }

    /** The fragment's list exists: the categories become tabs and all the events show. */
    fun onFragmentViewCreated() {
        // Called by the fragment; the categories are ready only once its view exists.
        val categories = fragment.updateCategories()
        // With no categories the strip is hidden, and setTabs leaves nothing selected.
        if (categories.isEmpty()) tabs.visibility = View.GONE
        tabs.setTabs(categories)
        // A tap at index i filters by category i's code and logs its English name. setTabs does
        // not fire this, so the first tab looks selected without filtering.
        tabs.onTabSelected = {
            fragment.filterEvents(categories[it].code)
            StatisticConstants.Events.filter(categories[it].nameEn)
        }
        // The first list shows every event, with no category code.
        fragment.filterEvents()
    }
}
