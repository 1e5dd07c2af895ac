/*
 * Builds skype: URIs and opens them in the Skype app when it is installed. Without the app, it
 * shows a dialog with the user part instead.
 */
package com.renleren.common.utils.uris

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.renleren.common.utils.UrlUtils
import kotlin.jvm.JvmStatic

object Skype {
    const val PKG = "com.skype.raider"

    @JvmStatic
    fun getUserUri(username: String, suffix: String = "chat"): String {
        // getUserUri("user1") gives "skype:user1?chat".
        return "skype:$username?$suffix"
    }

    fun tryOpenFromUrl(context: Context, url: String): Boolean {
        if (!url.startsWith("skype:")) return false
        return if (isInstalled(context)) {
            UrlUtils.tryStartIntent(context, Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())), false)
        } else {
            // Keeps the text before the first '?', minus the scheme, so "skype:user1?call" gives
            // "user1".
            val user = url.split('?', limit = 2).get(0).removePrefix("skype:")

            AlertDialog.Builder(context)
                    .setTitle("Skype")
                    .setMessage(user)
                    .setPositiveButton("OK", null)
                    .show()

            // Showing the dialog counts as handled, so true is returned.
            true
        }
    }

    fun isInstalled(context: Context): Boolean = try {
        // A missing package throws NameNotFoundException, which maps to false.
        context.packageManager.getPackageInfo(PKG, 0) != null
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
