/*
 * Builds the home screen as a single vertical RecyclerView. setup must run first because it
 * inflates the layout and stores the list in verticalList. setupAdapter then turns menu items into
 * an ordered list of sections: header, entity block, shortcuts, an optional small ad, the middle
 * sections, an optional medium ad and the footer. It then hands that list to a new NewHomeAdapter
 * through CodeUtils.runOnUIThread. useSections decides whether each middle group becomes one
 * section or one section per item, and the shared increaseEntityLogo flag records whether the
 * first group had header text.
 */
package com.zalletra.home.v2

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.renleren.common.extensions.splitWhen
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.Log
import com.zalletra.R
import com.zalletra.app.BaseApp
import com.zalletra.app.EntityConfig
import com.zalletra.common.PreCachingLinearLayoutManager
import com.zalletra.guest.GuestHelper
import com.zalletra.home.HomeActivity
import com.zalletra.home.HomeMenuItem
import com.zalletra.home.HomeMenuItemBuilder
import com.zalletra.services.Configuration
import com.zalletra.services.Entity

import kotlin.math.roundToInt

import org.koin.standalone.KoinComponent

class NewHomeManager(val activity: HomeActivity, private val useSections: Boolean): KoinComponent {

    companion object {
        private val TAG = NewHomeManager::class.java.simpleName
        /**
         * Set on every setupAdapter call that has at least one group. It is true only when the
         * first group's first item has null header text, and it is left unchanged when there are
         * no items.
         */
        var increaseEntityLogo = false
    }

    /**
     * Must be assigned by setup before the UI-thread block in setupAdapter reads it.
     */
    private lateinit var verticalList: RecyclerView

    fun setup() {
        activity.setContentView(R.layout.recycler_view)

        val recyclerView = activity.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = PreCachingLinearLayoutManager(activity)
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            // The scroll bar is 2 dp in pixels. For example, a density of 2.75 gives 5.5, which
            // roundToInt turns into 6.
            scrollBarSize = (2 * ImageUtils.getDensity()).roundToInt()
            itemAnimator = DefaultItemAnimator()
        }

        verticalList = recyclerView

    }

    /**
     * Builds the menu items from the loaded configuration and delegates to the overload below.
     */
    fun setupAdapter(data: EntityConfig.Status.Loaded) = setupAdapter(HomeMenuItemBuilder(activity, data.config as Configuration).get(), data)

    fun setupAdapter(items: List<HomeMenuItem>, data: EntityConfig.Status.Loaded) {

        val config = data.config as Configuration
        val entity = data.entity as Entity
        // The header uses the app-config logo URL on white when one is set, and otherwise
        // config.logoBC with the nav-bar colours.
        val list = mutableListOf<NewHomeMenuSection>().apply {
            val url = data.settings.appConfig.logo?.url
            if (url != null) {
                add(NewHomeMenuSection.Header(url, Color.WHITE, BaseApp.theme().colorOverWhite(), entity.canShowMeteo()))
            } else {
                add(NewHomeMenuSection.Header(config.logoBC, BaseApp.theme().navBarBackgroundColor, BaseApp.theme().navBarTextColor, entity.canShowMeteo()))
            }
        }

        // splitWhen groups the items using non-blank header text as the predicate. The code below
        // reads [0][0], so it relies on every group being non-empty.
        val splitItems = items.splitWhen{ !it.headerText.isNullOrBlank() }
        val firstSection = if (splitItems.isNotEmpty()) {
            // This tests for null rather than blank, so a blank header still counts as a header
            // here and leaves increaseEntityLogo false.
            if (splitItems[0][0].headerText != null) { // there is a header!
                increaseEntityLogo = false
                list.add(NewHomeMenuSection.Entity(splitItems[0][0].headerText ?: "", splitItems[0]))
                // Both branches drop the first group, so firstSection holds only the groups that
                // follow the entity block.
                splitItems.drop(1)
            } else {
                increaseEntityLogo = true
                list.add(NewHomeMenuSection.Entity("", splitItems[0]))
                splitItems.drop(1)
            }
        } else listOf()

        list.add(NewHomeMenuSection.Shortcuts())

        if (GuestHelper.get().hasAds()) {
            list.add(NewHomeMenuSection.SmallAd())
        }

        // Given groups [A,B] and [C], useSections gives two Generic sections. Otherwise it gives
        // GenericListLayout(hA,A), (null,B) and (hC,C), so only the first item of each group
        // carries the header.
        val middleSections = if (useSections) {
            firstSection.map { NewHomeMenuSection.Generic(it.first().headerText ?: "", it) }
        } else {
            firstSection.map { sec -> sec.mapIndexed { i, it -> NewHomeMenuSection.GenericListLayout(if (i == 0) sec.first().headerText else null, it) } }.flatten()
        }

        list.addAll(middleSections)

        if (GuestHelper.get().hasAds()) {
            // The medium ad needs at least two groups after the entity block, which means three
            // groups overall.
            if (firstSection.size >= 2) {
                list.add(NewHomeMenuSection.MediumAd())
            }
        }

        list.add(NewHomeMenuSection.Footer(config.canChangeMember(), entity.changeMemberLabel(), useSections, entity.hasBrand(), data.assignment))

        Log.i(TAG, "------------------------------")
        Log.i(TAG, list.joinToString("\n"))
        Log.i(TAG, "------------------------------")

        // The section list is built on the calling thread, and only the adapter assignment goes
        // through runOnUIThread.
        CodeUtils.runOnUIThread { verticalList.adapter = NewHomeAdapter(activity, list) }
    }

}
