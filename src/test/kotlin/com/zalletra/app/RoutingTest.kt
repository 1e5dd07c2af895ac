/*
 * Checks that starting a route that no resolver handles starts no activity. It also checks that
 * the profile button of StandardButtons, whose route cannot be opened, starts nothing and shows
 * the toast "Can't open UserProfile.".
 */
package com.zalletra.app

import android.app.Activity
import com.zalletra.CoreTestApp
import com.zalletra.StandardButtons
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class RoutingTest {

    @Test
    fun aRouteThatNoResolverKnowsOpensNothingAndItsButtonSaysSo() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.start(BasicRouting.TvRemote)
        assertNull(shadowOf(activity).nextStartedActivity)

        StandardButtons().profileButton.action(activity)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("Can't open UserProfile.", ShadowToast.getTextOfLatestToast())
    }
}
