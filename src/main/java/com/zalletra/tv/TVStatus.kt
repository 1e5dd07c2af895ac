/*
 * Holds what the TV remote has loaded so far: the room, its zones, its categories and the picked
 * category.
 */
package com.zalletra.tv

import com.zalletra.tv.xml.Category

/**
 * The TV remote's state: the room, its zones (one per TV) and the zone in use, the room's channel
 * categories and the selected category. Null fields are not loaded yet.
 */
data class TVStatus(
        val room: String? = null,
        val zone: String? = null,
        val zones: List<String>? = null,
        val categories: List<Category>? = null,
        var categoryID: String? = null) {
    /**
     * Recomputed on each read from the current fields; categoryID is the only field that can
     * change after construction.
     */
    val title: String get() = RoomTitleMapper.apply(this)
}
