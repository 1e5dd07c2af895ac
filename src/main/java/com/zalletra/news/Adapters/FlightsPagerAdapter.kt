/*
 * Supplies a two-page pager of FragmentFlights. Page 0 uses newInstance(true) with title
 * T("Departures"), and page 1 uses newInstance(false) with title T("Arrivals"). Any other position
 * falls back to page 1's fragment and title.
 */
package com.zalletra.news.Adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.zalletra.app.t as T
import com.zalletra.news.Fragments.FragmentFlights

class FlightsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when (position){
            0 -> FragmentFlights.newInstance(true)
            1 -> FragmentFlights.newInstance(false)
            else -> FragmentFlights.newInstance(false)
        }
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position){
            0 -> T("Departures")
            1 -> T("Arrivals")
            else -> T("Arrivals")
        }
    }

}
