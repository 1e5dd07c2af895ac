/*
 * Maps each AdsList to it.filter(scrn), using the AdScreen fixed at construction.
 */
package com.zalletra.ads

import io.reactivex.functions.Function

internal class BaseAdViewLoadFilter(
    private val scrn: AdScreen
) : Function<AdsList, AdsList> {
    override fun apply(it: AdsList) = it.filter(scrn)
}
