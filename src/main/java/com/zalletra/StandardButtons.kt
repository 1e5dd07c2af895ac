/*
 * Supplies the nav bar's close, back, settings and profile buttons. Each is a drawable plus a
 * label key, with either an action on the tapped context or a BasicRouting route.
 */
package com.zalletra

import android.app.Activity
import com.zalletra.app.BasicRouting

/**
 * The standard nav bar buttons. Each is made when read, so a route button asks the route
 * resolvers that stand at that time.
 */
class StandardButtons : IStandardButtons {
    /**
     * The action casts what it receives to Activity; for anything else the tap does nothing.
     */
    override val closeButton: UIButton get() = UIButton(R.drawable.close, "Label_wdaa_close") { (it as? Activity)?.finish() }

    override val backButton: UIButton get() = UIButton(R.drawable.back2x, "Label_wdaa_back") { (it as? Activity)?.onBackPressed() }

    override val settingsButton: UIButton get() = UIButton(R.drawable.menu2x, "Label_wdaa_settings", BasicRouting.Settings)

    override val profileButton: UIButton get() = UIButton(R.drawable.profile, "Label_wdaa_profile", BasicRouting.UserProfile)

    /**
     * Same icon and label as closeButton, but its action is empty.
     */
    override val closeButtonNoAction: UIButton get() = UIButton(R.drawable.close, "Label_wdaa_close") {}
}
