/*
 * Creation sets up the back button and calls reload. reload sets the title and installs a new
 * SettingsAdapter over the default rows, with VERSION appended.
 */
package com.zalletra.settings

import android.os.Bundle
import android.widget.ListView
import com.renleren.common.CFActivity
import com.zalletra.R
import com.zalletra.app.NavBar
import com.zalletra.app.NavBarActivity
import com.zalletra.app.t

/** The settings: the rows the configuration and the guest allow, then the app's version. */
class SettingsActivity : CFActivity(), NavBarActivity {

    override val navBar: NavBar by lazy { findViewById<NavBar>(R.id.navbar) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        navBar.setBackButton()
        reload()
    }

    /** Builds the rows again (in the current language, after a change of language or check-in). */
    fun reload() {
        navBar.setTitle(t("Label_wdaa_settings"))
        // A fresh adapter replaces the old one on every reload. VERSION is added after the
        // defaults, so it is always the last row.
        findViewById<ListView>(R.id.list).adapter = SettingsAdapter(this, SettingsAdapter.defaultOptions + SettingsAdapter.AvailableSettings.VERSION)
    }
}
