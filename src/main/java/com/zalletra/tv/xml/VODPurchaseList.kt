/*
 * Collects the purchased-movie entries placed directly inside a vod element, none of which are
 * required.
 */
package com.zalletra.tv.xml

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "vod", strict = false)
data class VODPurchaseList(@field:ElementList(inline = true, empty = false, required = false, type = VODPurchaseMovie::class) var purchasedMovies: MutableList<VODPurchaseMovie> = arrayListOf())
