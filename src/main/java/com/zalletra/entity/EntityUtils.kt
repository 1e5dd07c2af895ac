/*
 * Offers helpers for the entity screen. Two of them wrap an entity's multimedia URLs in an already
 * completed Task or Single. initTabs builds tabs from the configured ENTITY screen's views into a
 * pager adapter. It then binds the tab layout to the pager and reports analytics for each selected
 * page.
 */
package com.zalletra.entity

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import bolts.Task

import com.zalletra.customViews.tabs.SlidingTabLayout
import com.zalletra.screens.GenericActivity
import com.zalletra.screens.model.AppViewTab
import com.zalletra.screens.model.ScreenType
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.Entity
import com.zalletra.util.FragmentStatePagerWithIconAdapter

import io.reactivex.Single

object EntityUtils {

    private val TAG = EntityUtils::class.java.simpleName

    @JvmStatic
    fun getEntityOrLocationMultimedias(entity: Entity): Task<List<String>> {
        // Task.forResult yields a completed task, and !! asserts that the returned task is not
        // null.
        return Task.forResult(entity.multimediaUrls)!!
    }

    fun getEntityOrLocationMultimedias1(entity: Entity): Single<List<String>> {
        return Single.just(entity.multimediaUrls)
    }

    @JvmStatic
    fun initTabs(tabLayout: SlidingTabLayout, pager: ViewPager, fragmentManager: FragmentManager, initialTabIndex: Int): FragmentStatePagerWithIconAdapter {

        // A missing configuration or a missing ENTITY screen throws instead of returning an empty
        // adapter.
        val configuration = ConfigurationManager.getConfiguration() ?: throw IllegalArgumentException("Configuration is null!")
        val screen = configuration.getScreen(ScreenType.ENTITY) ?: throw IllegalArgumentException("No Entity Screen!")

        // If the screen has null views, there are no tabs and the adapter count is 0.
        val tabs = screen.views?.map { v -> AppViewTab(v) } ?: emptyList()
        val pagerAdapter = GenericActivity.ScreenPagerAdapter(fragmentManager, screen, tabs)

        // The listener reports analytics on every later page change, including swipes and tab
        // taps.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                pagerAdapter.analytics(position)
            }
        })
        pager.adapter = pagerAdapter

        tabLayout.setViewPager(pager)
        tabLayout.distributeEvenlyIfFits()
        // With no pages, the current item is not set and no initial analytics call is made.
        if (pagerAdapter.count > 0) {
            pager.currentItem = initialTabIndex
            // the page listener is not called for the initial page
            pagerAdapter.analytics(initialTabIndex)
        }
        return pagerAdapter
    }
}
