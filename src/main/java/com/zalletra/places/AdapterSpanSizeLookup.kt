/*
 * Sets grid span widths: a span of two for the first position and for big points, one for
 * everything else.
 */
package com.zalletra.places

import androidx.recyclerview.widget.GridLayoutManager
import com.renleren.common.utils.SimplerAdapter

class AdapterSpanSizeLookup(private val adAdapter: NewPlacesFragment.Companion.AdAdapter<*, *>) : GridLayoutManager.SpanSizeLookup() {
	override fun getSpanSize(i: Int): Int = when{
		// Position i reads item i-1, so position 3 checks item 2; position 0 never reads the list.
		i == 0 || (adAdapter.originalAdapter as SimplerAdapter<*>).items[i-1] is PointVM.GenericPointBig -> 2
		else -> 1
	}
}
