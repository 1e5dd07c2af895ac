package com.renleren.common.utils

import android.app.Activity
import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/**
 * Checks whether Google Play services are usable on the device and, when they are not, shows the
 * library's dialog to fix that.
 */
object GooglePlay {
    @JvmStatic
    fun isAvailable(context: Context): Boolean =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

    /** Shows Google's dialog that lets the user install or update Google Play services. */
    @JvmStatic
    fun displayGooglePlayInstallerDialog(activity: Activity) {
        val api = GoogleApiAvailability.getInstance()
        // The status is read again here to pick the dialog, and ?. skips show when getErrorDialog
        // returns no dialog.
        api.getErrorDialog(activity, api.isGooglePlayServicesAvailable(activity), 0)?.show()
    }
}
