/*
 * Builds one fragment per filter tab, choosing its points by the tab's code, while the tab list
 * also gives the page count and titles.
 */
package com.zalletra.places

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.zalletra.filtertabs.AllTab
import com.zalletra.filtertabs.FavTab
import com.zalletra.filtertabs.Tab
import com.zalletra.filtertabs.TopTab

import pt.beware.RouteCore.Point

class PlacesPagerAdapter(
        fm: FragmentManager,
        private val pointsOriginal: List<Point>,
        private val categories: List<Tab>
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        val code = categories[position].code
        // All and favourites get the full list and top gets only points flagged isTop. Any other
        // code is treated as a subtype, keeping points whose subTypeNameCode equals it.
        return when (code) {
            AllTab.allCode -> NewPlacesFragment.newInstance(pointsOriginal, AllTab.allCode)
            TopTab.topCode -> NewPlacesFragment.newInstance(pointsOriginal.filter { it.isTop }, TopTab.topCode)
            FavTab.favCode -> NewFavPlacesFragment.newInstance(pointsOriginal, FavTab.favCode)
            else -> NewPlacesFragment.newInstance(pointsOriginal.filter { it.subTypeNameCode == categories[position].code }, categories[position].code)
        }
    }

    override fun getCount() = categories.size

    override fun getPageTitle(position: Int): CharSequence {
        return categories[position].name
    }
}
