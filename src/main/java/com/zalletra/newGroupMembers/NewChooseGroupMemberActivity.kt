/*
 * Builds the group's member chooser as a fixed list of home sections given to NewHomeAdapter: a
 * header, a shortcut strip, the member hotels, and the cities when the entity shows them. The
 * shortcut strip view is created once, on first use. The guest helper fills a list, which is
 * handed to a ShortcutAdapter as a single-item stream. The location permission stream and the last
 * known location are exposed as members; this class does not read them itself.
 */
package com.zalletra.newGroupMembers

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.renleren.common.CFActivity
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.app.LocationObservable
import com.zalletra.app.ensureLocationPermission
import com.zalletra.app.t
import com.zalletra.common.PreCachingLinearLayoutManager
import com.zalletra.common.ShortcutAdapter
import com.zalletra.common.ShortcutItem
import com.zalletra.guest.GuestHelper
import com.zalletra.home.v2.NewHomeAdapter
import com.zalletra.home.v2.NewHomeMenuSection
import com.zalletra.newGroupMembers.Objects.HotelItem
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.EntityRepository
import com.zalletra.services.Location as Place
import io.reactivex.Observable

/**
 * The group's member chooser in the sections layout: the group's logo, its shortcuts, its hotels
 * (nearest first once the location is known) and, when the group shows cities, its hotels by city.
 * A hotel restarts the app on it (through the splash).
 */
class NewChooseGroupMemberActivity : CFActivity() {

    /** The one shortcut strip of the list (its holder reuses it). */
    val shortcutsView: RecyclerView by lazy {
        // The guest helper fills this list before the adapter is built, and the list is then
        // emitted once as it stands.
        val shortcuts = mutableListOf<ShortcutItem>()
        GuestHelper.get().getAdditionalHomeShortcutsGroupMembersActivity(this, shortcuts)
        (LayoutInflater.from(this).inflate(R.layout.shortcuts_recycler_view, null, false) as RecyclerView)
                .apply { adapter = ShortcutAdapter(this@NewChooseGroupMemberActivity, Observable.just(shortcuts)) }
    }

    /** Whether the guest lets the app read the location, asked once. */
    val locationPermissionOk: Observable<Boolean> by lazy { ensureLocationPermission() }

    /**
     * Read from LocationObservable on each access and never cached here. It may be null.
     */
    val myLocation: Location? get() = LocationObservable.lastLocation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recycler_view)

        // Both must already be loaded when this screen opens, or the !! throws.
        val config = ConfigurationManager.getConfiguration()!!
        val entity = EntityRepository.getEntity()!!
        val sections = mutableListOf(
                NewHomeMenuSection.HeaderGroupMembers(config.logoBC.orEmpty(), AppObservables.currentTheme.bgColor),
                NewHomeMenuSection.ShortcutsGroupMembers(),
                NewHomeMenuSection.Hotels(t("Label_wdaa_hotels"), entity.entityMembers.map { HotelItem(it.entityName, it.multimedia, null, null, "", it) })
        )
        // Appended last, so the cities always follow the hotels. The places passed are all those
        // at level 2 of Place.
        if (entity.showCities()) sections.add(NewHomeMenuSection.EntitiesByCity(Place.getAllAtLevel(2)))

        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = PreCachingLinearLayoutManager(this@NewChooseGroupMemberActivity)
            // The sections are fixed at creation, and nothing here updates them later.
            adapter = NewHomeAdapter(this@NewChooseGroupMemberActivity, sections)
        }
    }
}
