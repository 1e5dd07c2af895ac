/*
 * Stores the categories and selects the first one's number as category ID; an empty list throws
 * from first().
 */
package com.zalletra.tv

import com.zalletra.tv.xml.Category

internal class TVRepositoryWithChannels(val list: List<Category>) : (TVStatus) -> TVStatus {
    override fun invoke(status: TVStatus): TVStatus {
        return status.copy(categories = list, categoryID = list.first().number)
    }
}
