/*
 * Click handler that sends the HOME, SELECT_ASSISTANT analytics event with no label and ignores
 * the clicked view.
 */
package com.zalletra.home.v2

import android.view.View

import com.zalletra.common.keys.StatisticConstants

internal object ConciergeClick : (View) -> Unit {
    override operator fun invoke(p: View) { StatisticConstants.analytics.event("HOME", "SELECT_ASSISTANT", null) }
}
