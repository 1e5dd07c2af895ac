/*
 * A filter tab is identified only by its code string. The display names name and nameEn are filled
 * in from that code unless the caller passes them.
 */
package com.zalletra.filtertabs

import com.zalletra.app.t
import com.zalletra.customViews.tabs.HorizontalTabView
import pt.beware.common.Localization

open class Tab(
    val code: String,
    override val name: String = t(code),
    override val nameEn: String = Localization.tfEN(code),
): HorizontalTabView.TabItem {

    /**
     * Equality ignores subclass and both names, so a TopTab equals any Tab built with
     * TopTab.topCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other is Tab) && (this.code == other.code)
    }

    /**
     * Equal tabs share a code and so the same hash.
     */
    override fun hashCode(): Int {
        return code.hashCode()
    }
}
