/*
 * Click handler that opens SettingsActivity from the clicked view's context with an intent that
 * carries no extras.
 */
package com.zalletra.home.v2

import android.content.Intent
import android.view.View

import com.zalletra.settings.SettingsActivity

internal object OpenSettingsClick : View.OnClickListener {
    override fun onClick(p: View) { p.context.let { it.startActivity(Intent(it, SettingsActivity::class.java)) } }
}
