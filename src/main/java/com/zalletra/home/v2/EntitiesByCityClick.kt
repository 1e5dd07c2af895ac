/*
 * Opens EntitiesByCityDetails for one location, passing its members under ENTITIES and its name2
 * under NAME.
 */
package com.zalletra.home.v2

import android.content.Intent
import android.view.View

import com.zalletra.newGroupMembers.EntitiesByCityDetails
import com.zalletra.services.Location

import java.io.Serializable

internal class EntitiesByCityClick(private val cView: View, private val location: Location) : View.OnClickListener {
    override fun onClick(p: View) {
        // Uses the captured view's context, not the clicked one; the Serializable cast throws at
        // runtime if members is not serializable.
        cView.context.startActivity(Intent(cView.context, EntitiesByCityDetails::class.java)
                .putExtra("ENTITIES", location.members as Serializable)
                .putExtra("NAME", location.name2))
    }
}
