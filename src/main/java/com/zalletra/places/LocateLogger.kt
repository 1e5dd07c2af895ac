/*
 * Logs each received location at verbose level, for use as a consumer on location streams.
 */
package com.zalletra.places

import android.location.Location
import com.renleren.common.utils.Log
import io.reactivex.functions.Consumer

internal object LocateLogger : Consumer<Location> {
	override fun accept(loc: Location) = Log.v("Location! $loc")
}
