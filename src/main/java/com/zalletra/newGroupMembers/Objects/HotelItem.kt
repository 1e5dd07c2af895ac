/*
 * Hotel entry holding display fields, an optional Intent and an optional EntityMember, with the
 * distance text left mutable.
 */
package com.zalletra.newGroupMembers.Objects

import android.content.Intent
import com.renleren.common.extensions.toClassNameBundleString
import com.zalletra.entity.EntityMember

data class HotelItem(val name: String, val imageUrl: String?, val intent: Intent?, val headerText: String?, var distance: String,val  entity: EntityMember?) {
    override fun toString(): String = "HotelItem[$name, ${intent?.toClassNameBundleString()}]"
}
