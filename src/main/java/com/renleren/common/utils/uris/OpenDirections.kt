/*
 * Shows a dialog with a two-column grid of activities that can view the coordinates' geo: URI,
 * then launches the chosen one. Constructing an instance builds and shows the dialog at once. The
 * instance is also the grid's click listener, and it closes the dialog after starting the intent.
 * stuff skips the dialog when the maps package is the only handler and opens the named query
 * directly.
 */
package com.renleren.common.utils.uris

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.UrlUtils
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

class OpenDirections @JvmOverloads constructor(private val context: Context, private val name: String, private val lat: Double, private val lng: Double, private val infos: List<ResolveInfo> = getInfos(context, lat, lng)) :
        AdapterView.OnItemClickListener {
    /**
     * Set in init to the dialog already shown; dismiss closes the picker through it.
     */
    private val dialog: AlertDialog

    init {
        val gridView: GridView = GridView(context).apply {
            (10 * ImageUtils.getDensity()).roundToInt().let { pad ->
                setPadding(pad, pad, pad, pad)
            }
            numColumns = 2
            // Each column is 90 density-scaled units wide, which is 180 px at density 2.0.
            columnWidth = (90 * ImageUtils.getDensity()).roundToInt()
            adapter = Coordinates.ShareIntentListAdapter(context, infos)
            onItemClickListener = this@OpenDirections
        }
        dialog = AlertDialog.Builder(context).setView(gridView).show()
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The adapter was built from this same list, so the grid position indexes it directly.
        val resolveInfo = infos[position]
        val url = when (resolveInfo.activityInfo.packageName) {
            // The maps package gets the query form so the name label is shown. Every other app
            // gets the bare coordinates.
            GOOGLE_MAPS_PKG -> {
                "geo:0,0?q=${Coordinates.buildQuery(name, lat, lng)}"
            }
            else -> {
                "geo:$lat,$lng"
            }
        }
        val m = Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()))
        // Pinning the package makes the chosen app handle the intent instead of a system chooser.
        m.setPackage(resolveInfo.activityInfo.packageName)
        UrlUtils.startIntent(context, m)
        dismiss()
    }

    private fun dismiss() {
        dialog.dismiss()
    }

    companion object {
        const val GOOGLE_MAPS_PKG = "com.google.android.apps.maps"
        @JvmStatic
        fun stuff(context: Context, name: String, lat: Double, lng: Double) {
            getInfos(context, lat, lng).let {
                // The shortcut applies only when exactly one handler exists and it is the maps
                // package. Any other result, including none, shows the picker.
                if (it.size == 1 && GOOGLE_MAPS_PKG == it[0].activityInfo.packageName) {
                    Coordinates.tryOpenUrl(context, "geo:0,0?q=" + Coordinates.buildQuery(name, lat, lng))
                } else {
                    OpenDirections(context, name, lat, lng, it)
                }
            }
        }

        /**
         * Resolves against the plain "geo:lat,lng" form with no query flags.
         */
        fun getInfos(context: Context, lat: Double, lng: Double): List<ResolveInfo> =
                context.packageManager.queryIntentActivities(
                        Intent(
                                Intent.ACTION_VIEW, Uri.parse(Coordinates.urlForCoordinates(lat, lng).trim())
                        ), 0
                )

    }
}
