/*
 * Describes a tab: its type, Fragment factory and optional selection callback; title is computed
 * from titleCode on first access.
 */
package com.zalletra.guestassistant

import androidx.fragment.app.Fragment
import com.zalletra.app.t

data class FragmentBuilder(
    val tabType: TabType,
    val titleCode: String? = null,
    val builder: () -> Fragment,
    val onPageSelected: (() -> Unit)? = null
) {
    val title by lazy { t(titleCode) }

}
