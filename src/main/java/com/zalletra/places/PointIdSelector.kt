package com.zalletra.places

/** Selects the Point Id */
internal object PointIdSelector : (PointVM) -> Long {
	/**
	 * Keys a point by its pointId.
	 */
	override fun invoke(point: PointVM): Long = point.pointId.toLong()
}
