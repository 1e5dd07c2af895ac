package com.zalletra.home.v2

import android.view.View

import com.zalletra.settings.SettingsAdapter

internal object SignOutClick : View.OnClickListener, View.OnLongClickListener {
    /**
     * Sign-out goes through a confirmation step, so a tap alone does not sign out.
     */
    override fun onClick(p0: View) { SettingsAdapter.confirmSignOut(p0.context) }

    /** A long press on the home's logo asks the same. */
    override fun onLongClick(p0: View): Boolean = true.also { onClick(p0) }
}
