/*
 * Feeds HotelItemVH cells with hotels, filters them by name and reorders them by distance as
 * location fixes arrive. Three lists share state: hotels is what the RecyclerView shows,
 * locationsOriginalList is the full set and locationsFiltered is the last filter result. Filtering
 * replaces hotels with a subset of the full set. Each fix recomputes distances on the full set and
 * shows the filtered set sorted nearest first. The adapter listens to LocationManager only while
 * attached to a RecyclerView.
 */
package com.zalletra.home.v2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.AutoSizeableTextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.renleren.common.utils.CFLocation
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.UnitUtils
import com.google.android.gms.maps.LocationSource
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.common.LocationManager
import com.zalletra.newGroupMembers.Objects.HotelItem

import kotlin.math.roundToInt

class HotelsHorizontalAdapter(var hotels: List<HotelItem>, private val itemW: Int, private val itemH: Int, private val singleLine: Boolean = false) : RecyclerView.Adapter<HotelItemVH>(),
		Filterable, LocationSource.OnLocationChangedListener {
	/**
	 * Both start as the constructor list, so before any filter or fix all three lists refer to the
	 * same items.
	 */
	private var locationsOriginalList: List<HotelItem> = hotels
	private var locationsFiltered: List<HotelItem> = hotels

	/**
	 * The text band is 20 or 60 times density. The larger band leaves room for the three lines
	 * allowed below: two of name and one of distance, as HotelItemVH lays them out.
	 */
	private val textHeight = if (singleLine)
		(20 * ImageUtils.getDensity()).roundToInt() else (60 * ImageUtils.getDensity()).roundToInt()
	private val imgH: Int = itemH - textHeight
	private val placeholderDrawable = ColorDrawable(Color.TRANSPARENT).apply {
		setBounds(0, 0, itemW, imgH)
	}

	override fun getFilter(): Filter {
		return object : Filter() {
			/**
			 * Per the Filter API this runs off the main thread. An empty query restores the full
			 * list; otherwise items are kept by a case-insensitive substring match on name, so
			 * "inn" keeps "Seaside Inn".
			 */
			override fun performFiltering(charSequence: CharSequence): FilterResults {
				val charString = charSequence.toString()
				locationsFiltered = if (charString.isEmpty()) {
					locationsOriginalList
				} else {

					locationsOriginalList.filter { it.name.contains(charString, true) }

				}

				return FilterResults().apply {
					this.values = locationsFiltered
				}
			}

			override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
				// Per the Filter API this runs on the main thread. It swaps the shown list and
				// redraws every cell.
				@Suppress("UNCHECKED_CAST")
				hotels = filterResults.values as List<HotelItem>
				notifyDataSetChanged()
			}
		}
	}

	override fun getItemCount() = hotels.size
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotelItemVH {
		return HotelItemVH(createTextView(parent), itemW, imgH)
	}


	private fun createTextView(parent: ViewGroup): TextView {
		return AppCompatTextView(parent.context).apply {
			layoutParams = RecyclerView.LayoutParams(itemW, itemH)
			setTextColor(AppObservables.currentTheme.mainTextColor)
			setLineSpacing(0F, 0.9F)
			// This stays fixed at three whatever singleLine is, matching the two name lines plus
			// one distance line that HotelItemVH builds.
			maxLines = 3
			ellipsize = TextUtils.TruncateAt.END
			check(this is AutoSizeableTextView) { "TextView is not AutoSizeableTextView. Try using AppCompatTextView instead." }
			// Auto-size is off, so text keeps one size and the line count measured in HotelItemVH
			// stays predictable.
			TextViewCompat.setAutoSizeTextTypeWithDefaults(this,
					TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
			compoundDrawablePadding = (3 * ImageUtils.getDensity()).roundToInt()

			typeface = ResourcesCompat.getFont(this.context, R.font.opensansregular)
			setCompoundDrawablesWithIntrinsicBounds(null, placeholderDrawable, null, null)
		}
	}

	override fun onBindViewHolder(holder: HotelItemVH, position: Int) {
		holder.bind(hotels[position])
	}

	override fun onLocationChanged(locationUpdated: Location) {
		val location = CFLocation(locationUpdated.latitude, locationUpdated.longitude)
		// locationsOriginalList is updated and sorted nearest first, and the filtered list is
		// sorted the same way. Each entity's
		// distance and each item's distance text are mutated in place. A null entity or a null
		// distance string throws.
		locationsOriginalList = locationsOriginalList.asSequence().onEach {
			it.entity!!.setDistanceTo(location)
			it.distance = UnitUtils.stringForDistance(it.entity!!.distance)!!
		}.sortedBy { it.entity!!.distance }.toList()
		// Filtered items are the same objects as in the full list, so they already carry the new
		// distances and only their order is rebuilt. A later filter starts from the newly sorted
		// full list.
		hotels = locationsFiltered.sortedBy { it.entity!!.distance }

		notifyDataSetChanged()
	}

	override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
		super.onAttachedToRecyclerView(recyclerView)
		// Registration is tied to attachment and undone on detach, so fixes reach the adapter only
		// while a RecyclerView holds it.
		LocationManager.manager.addListenerAndLocate(this)
	}

	override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
		super.onDetachedFromRecyclerView(recyclerView)
		LocationManager.manager.removeListener(this)
	}
}
