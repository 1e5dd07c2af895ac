/*
 * Turns an indexed point into a view model and picks the big variant when the helper says that
 * index needs a big image for the list size.
 */
package com.zalletra.places

import bolts.Task
import com.zalletra.concierge.utils.Utils
import pt.beware.RouteCore.Point
import pt.beware.RouteCore.RCLocation

internal class PointVmFactory(private val list: List<*>) : Function2<Int, Point, PointVM> {

	override fun invoke(i: Int, p: Point): PointVM {
		val bigImageRequired = Utils.isBigImageRequired(i, list.size)
		return if (bigImageRequired) {
			PointVM.GenericPointBig(
				p.id,
				p.title,
				p.lastDistance,
				p.requestTypeId,
				p.getFirstGalleryUrlTask(Task.BACKGROUND_EXECUTOR),
				RCLocation(p.lat, p.lng),
				i == 0
			)
		} else {
			// The last flag is always false here, while the big branch sets it only at index 0.
			PointVM.GenericPoint(
				p.id,
				p.title,
				p.lastDistance,
				p.requestTypeId,
				p.getFirstGalleryUrlTask(Task.BACKGROUND_EXECUTOR),
				RCLocation(p.lat, p.lng),
				false
			)
		}
	}
}
