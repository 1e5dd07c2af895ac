/*
 * Supplies radio card fragments to a ViewPager. Fragments must be registered through
 * addCardFragment before the pager asks for them, because the count and lookups come from that
 * list. instantiateItem swaps in whichever instance the state adapter actually attaches, so
 * getCardViewAt reaches the card that is on screen.
 */
package com.zalletra.radio.Utils

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class RadioCardFragmentPagerAdapter(fm: FragmentManager, private val baseElevation: Float) : FragmentStatePagerAdapter(fm),
        RadioCardAdapter {

    private val fragments: MutableList<RadioCardFragment> = mutableListOf()

    override fun getBaseElevation() = baseElevation

    override fun getCount() = fragments.size

    override fun getCardViewAt(position: Int) = fragments[position].getCardView()

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as RadioCardFragment
        // The base class may return a fragment restored from saved state rather than the one that
        // was added. Replacing the entry keeps the card view lookups pointed at the live instance.
        fragments[position] = fragment
        return fragment
    }

    fun addCardFragment(fragment: RadioCardFragment) {
        fragments.add(fragment)
    }

    fun getFragments() : List<RadioCardFragment> = fragments

}
