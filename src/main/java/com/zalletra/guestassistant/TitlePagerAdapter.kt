/*
 * Feeds a fragment pager from a list of FragmentBuilder entries. Each entry supplies a page's
 * title and a function that creates its fragment.
 */
package com.zalletra.guestassistant

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TitlePagerAdapter(fm: FragmentManager, var fragmentBuilders: List<FragmentBuilder>) : FragmentPagerAdapter(fm) {

    /**
     * Calls the builder at that position to create the fragment. Position must fall within the
     * list.
     */
    override fun getItem(position: Int): Fragment = fragmentBuilders[position].builder()
    override fun getCount(): Int = fragmentBuilders.size
    override fun getPageTitle(position: Int): CharSequence = fragmentBuilders[position].title
}
