/*
 * Wraps an AppView as a horizontal tab item whose two labels default to the view's own names.
 */
package com.zalletra.screens.model

import com.zalletra.customViews.tabs.HorizontalTabView

data class AppViewTab(val appView: AppView,
                      override val name: String = appView.getName(),
                      override val nameEn: String = appView.getNameEN()
) : HorizontalTabView.TabItem
