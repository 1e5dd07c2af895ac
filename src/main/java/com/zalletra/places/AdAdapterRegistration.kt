/*
 * Maps each point view-model kind to its own grid layout; standard and big points inflate
 * different layouts but bind through the same routine with the held context.
 */
package com.zalletra.places

import android.content.Context
import com.renleren.common.utils.ViewHolderRegistration
import com.zalletra.R

/** Vm Registration for the Places AdAdapter */
internal class AdAdapterRegistration(private val context: Context): (ViewHolderRegistration<PointVM>) -> Unit {
	override fun invoke(registration: ViewHolderRegistration<PointVM>) {
		registration.model<PointVM.GenericPoint> {
			inflate(R.layout.places_grid_item)
			binding { NewPlacesFragment.bindPoints(it, this, context) }
		}

		registration.model<PointVM.GenericPointBig> {
			inflate(R.layout.places_big_grid_item)
			binding { NewPlacesFragment.bindPoints(it, this, context) }
		}
	}
}
