/*
 * Shows EntityMember items in a RecyclerView, each row with a name, an optional rounded image and
 * a distance text. The adapter also listens for location updates: onLocationChanged recomputes
 * each item's distance and triggers a full rebind. onBindViewHolder formats that distance only
 * when LocationManager holds a last location. Tapping a row or its selector view passes the item
 * to BaseApp.setNewMemberAndSync.
 */
package com.zalletra.newGroupMembers.Adapters

import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.renleren.common.utils.CFLocation
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.UnitUtils
import com.renleren.common.utils.ViewUtils
import com.google.android.gms.maps.LocationSource
import com.zalletra.R
import com.zalletra.app.BaseApp
import com.zalletra.app.GlideApp
import com.zalletra.app.t
import com.zalletra.common.LocationManager
import com.zalletra.entity.EntityMember
import kotlin.math.roundToInt

class EntitiesByCityDetailsAdapter(val items: List<EntityMember>, val context: Context) : RecyclerView.Adapter<EntitiesByCityDetailsAdapter.ViewHolder>(), LocationSource.OnLocationChangedListener {

    /**
     * Wraps the new coordinates in a CFLocation and gives each item its own copy to compute its
     * distance. It then calls notifyDataSetChanged so every visible row is rebound with the new
     * distance text.
     */
    override fun onLocationChanged(locationUpdated: Location) {
        val newLocationCF = CFLocation(locationUpdated.latitude, locationUpdated.longitude)
        items.asSequence().onEach { it.setDistanceTo(CFLocation(newLocationCF)) }.sortedBy { it.distance }.toList()
        notifyDataSetChanged()
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat the
     * findViewById calls.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv_img_entity: ImageView = view.findViewById(R.id.image_view)
        val tv_entity_name: TextView = view.findViewById(R.id.title_view)
        val tv_entity_distance: TextView = view.findViewById(R.id.distance_view)
        val selector: View = view.findViewById(R.id.selectorView)
    }

    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.entities_details_item, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int = items.size

    override
    fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.tv_entity_distance.setTypeface(ResourcesCompat.getFont(holder.tv_entity_distance.context, R.font.opensansregular))

        // The distance text stays empty until LocationManager has a last location. Only the first
        // row uses the from_your_location template, where a formatted value such as "2 km"
        // replaces %distance%; other rows show the bare value.
        val distance = if (LocationManager.manager.lastLocation != null) {
            val distance1 = UnitUtils.stringForDistance(item.distance) ?: ""
            if (position == 0) t("from_your_location").replace("%distance%", distance1) else distance1
        } else ""

        ViewUtils.setVisibleText(holder.tv_entity_distance, distance)
        holder.tv_entity_name.setTypeface(ResourcesCompat.getFont(holder.tv_entity_name.context, R.font.opensansregular))
        holder.tv_entity_name.text = item.entityName

        // Rows without multimedia hide the image view. Both branches set visibility because a
        // recycled holder keeps the state from its previous item.
        if (!item.multimedia.isNullOrEmpty()) {
            holder.iv_img_entity.visibility = View.VISIBLE
            // The radius scales with screen density: a density of 2.625 gives 13.125, which rounds
            // to 13 pixels.
            val cornerRadius = 5 * ImageUtils.getDensity()
            GlideApp.with(context)
                    .load(item.multimedia)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.IMMEDIATE)
                    .dontTransform()
                    .transform(MultiTransformation<Bitmap>(CenterCrop(), RoundedCorners(cornerRadius.roundToInt())))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.iv_img_entity)
        } else {
            holder.iv_img_entity.visibility = View.GONE
        }

        // A click on the row and a click on the selector make the same call with the bound item.
        holder.itemView.setOnClickListener {
            BaseApp.setNewMemberAndSync(item, holder.itemView.context)
        }

        holder.selector.setOnClickListener {
            BaseApp.setNewMemberAndSync(item, holder.itemView.context)
        }
    }
}
