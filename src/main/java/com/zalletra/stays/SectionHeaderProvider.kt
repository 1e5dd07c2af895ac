/*
 * Returns the header rows held on the StaysActivity companion.
 */
package com.zalletra.stays

import kotlin.jvm.functions.Function0

object SectionHeaderProvider : Function0<List<StaysRowVM>> {
    override fun invoke(): List<StaysRowVM> = StaysActivity.sectionHeader
}
