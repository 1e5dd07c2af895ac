package com.zalletra.screens.model

import com.zalletra.customViews.tabs.HorizontalTabView

/**
 * The tab names default to the view's names when none are passed.
 */
data class AppViewTab(val appView: AppView,
                      private val name: String = appView.name,
                      private val nameEn: String = appView.nameEN
) : HorizontalTabView.TabItem {
    override fun getName(): String = name

    override fun getNameEn(): String = nameEn
}
