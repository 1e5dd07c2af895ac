/*
 * Shows a popup menu of the status's zones, anchored at the end of the nav bar title, and switches
 * the fragment's repository to whichever zone the user picks.
 */
package com.zalletra.tv

import android.view.Gravity
import android.view.MenuItem

import androidx.appcompat.widget.PopupMenu

import com.zalletra.app.NavBar

internal class ZonePicker(private val fragment: TvRemoteFragment) : (TVStatus) -> Unit {

    override fun invoke(status: TVStatus) {
        // Build PopUpMenu
        val menu = PopupMenu(fragment.tvActivity, fragment.tvActivity.findViewById<NavBar>(R.id.nav_bar).titleView, Gravity.END)
        // When zones is null, no items are added, but the empty menu is still shown.
        status.zones?.forEach { title ->
            menu.menu.add(title)
        }
        menu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            // The item title is the zone name added above, so it is passed back as is; returning
            // true marks the click as handled.
            override fun onMenuItemClick(item: MenuItem): Boolean {
                TvAnalytics.analytics.event("TV_REMOTE", "TV_PICKER_SELECTED_TV", null)
                fragment.repo.changeZone(item.title.toString())
                return true
            }
        })
        menu.show()
        // The show event is recorded after the menu opens and apart from the selection event.
        TvAnalytics.analytics.event("TV_REMOTE", "TV_PICKER_SHOW", null)
    }
}
