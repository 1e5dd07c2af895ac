/*
 * Turns group members into EntityItem wrappers, shows them as rows and reports taps through the
 * listener given to setListener.
 */
package com.zalletra.changelocation

import android.content.Context
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.renleren.common.extensions.setGone
import com.renleren.common.utils.Image
import com.renleren.common.utils.UnitUtils
import com.renleren.common.utils.ViewUtils
import com.zalletra.R
import com.zalletra.entity.EntityMember

/**
 * A group's member entities as list rows: picture, name and, once a location is given, the
 * distance from it.
 */
class EntitiesListAdapter(context: Context?, private val location: Location?, items: List<EntityItem>) :
        ArrayAdapter<EntitiesListAdapter.EntityItem>(context!!, 0, items) {

    /**
     * originalMember is kept so that the distance can be measured and a click can hand the member
     * back; when it is null, the row shows no distance.
     */
    class EntityItem(val name: String, val imageUrl: String?, val originalMember: EntityMember?) {
        companion object {
            /**
             * A null member list gives an empty list, and each member's multimedia becomes the
             * item's image URL.
             */
            fun convertMembers(members: List<EntityMember>?): List<EntityItem> =
                    members.orEmpty().map { EntityItem(it.entityName, it.multimedia, it) }
        }
    }

    interface OnEntityClick {
        fun onEntityClicked(item: EntityItem)
    }

    private var listener: OnEntityClick? = null

    fun setListener(listener: OnEntityClick) {
        this.listener = listener
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycled rows are reused, so every field below, including image visibility and the click
        // listener, is set again to overwrite the previous item.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.entities_details_item, parent, false)
        val item = getItem(position)!!
        view.findViewById<TextView>(R.id.title_view).text = item.name
        // When there is no location or no member, distance stays null and the text view is given
        // null; otherwise the result of setDistanceTo has its distance formatted by UnitUtils.
        val distance = location?.let { item.originalMember?.setDistanceTo(it) }?.let { UnitUtils.stringForDistance(it.distance) }
        ViewUtils.setVisibleText(view.findViewById<TextView>(R.id.distance_view), distance)
        val image = view.findViewById<ImageView>(R.id.image_view)
        image.setGone(item.imageUrl == null)
        item.imageUrl?.let { Image.url(it).placeOn(image) }
        // A tap before setListener has been called does nothing, since listener is still null.
        view.findViewById<View>(R.id.selectorView).setOnClickListener { listener?.onEntityClicked(item) }
        return view
    }
}
