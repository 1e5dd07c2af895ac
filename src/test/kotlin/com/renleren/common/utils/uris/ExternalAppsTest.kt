/*
 * Checks the helpers that build links into other apps. Each helper returns a view Intent that uses
 * the app's own link scheme when an app handling it is installed, and the app's store page
 * otherwise. install() registers an activity with a matching intent filter in Robolectric's
 * package manager, which is what lets the helpers find the app installed. The last test covers the
 * helpers that start the activity themselves and report whether they did.
 */
package com.renleren.common.utils.uris

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExternalAppsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A fixed destination used in every link. Its coordinates appear as they are in the expected
     * URLs.
     */
    private val wharf = Location("test").apply { latitude = 37.775304; longitude = -122.417522 }

    /** Installs an app with an activity that views links of the scheme (and host). */
    private fun install(pkg: String, scheme: String, host: String? = null) {
        // Each fake app gets one activity whose class name is the package plus ".Main".
        val component = ComponentName(pkg, "$pkg.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
            // The filter must carry CATEGORY_DEFAULT, because resolving an implicit view intent
            // only matches activities with that category.
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme(scheme)
            // With a host given, the filter matches only links to that host, so the https link
            // below resolves only for its own host.
            host?.let { addDataAuthority(it, null) }
        })
    }

    @Test
    fun withoutTheAppsTheirPlayStorePagesOpen() {
        // No app is installed in this test, so every helper must fall back to a store page.
        val intents = listOf(
            Uber.requestRide(app, "client", wharf, "The Wharf"),
            Waze.directions(app, wharf, null),
            CityMapper.directions(app, wharf, "The Wharf"),
            Cabify.requestRide(app, wharf, "The Wharf")
        )
        assertEquals(
            listOf("com.ubercab", "com.waze", "com.citymapper.app.release", "com.cabify.rider").map { "market://details?id=$it" },
            intents.map { it.dataString }
        )
    }

    @Test
    fun installedAppsGetTheirOwnLinks() {
        install(Uber.PKG, "uber")
        install(Waze.PKG, "https", "www.waze.com")
        install(CityMapper.PKG, "citymapper")
        install(Cabify.PKG, "cabify")

        val uber = Uber.requestRide(app, "client", wharf, "The Wharf")
        // The nickname "The Wharf" is form-encoded as "The+Wharf". The intent is also bound to the
        // app's package, so only that app can handle it.
        assertEquals("uber://?action=setPickup&pickup=my_location&client_id=client&dropoff[latitude]=37.775304&dropoff[longitude]=-122.417522&dropoff[nickname]=The+Wharf", uber.dataString)
        assertEquals("com.ubercab", uber.`package`)
        assertEquals("https://www.waze.com/ul?ll=37.775304,-122.417522&navigate=yes", Waze.directions(app, wharf, null).dataString)
        assertEquals("citymapper://directions?endcoord=37.775304,-122.417522&endname=The+Wharf", CityMapper.directions(app, wharf, "The Wharf").dataString)
        // This ride request carries its stops as JSON in a query parameter, so the URI is parsed
        // and the decoded JSON is compared: the current position first, then the named
        // destination.
        val cabify = Uri.parse(Cabify.requestRide(app, wharf, "The Wharf").dataString)
        assertEquals("""{"stops":["current",{"loc":{"latitude":37.775304,"longitude":-122.417522},"name":"The Wharf"}]}""", cabify.getQueryParameter("json"))
    }

    @Test
    fun directionsSkypeAndStorePagesAreStarted() {
        // The started directions intent carries only the coordinates 38.7,-9.1 as its destination
        // and is bound to the maps package; the name "Hotel" does not appear in it.
        assertTrue(Coordinates.tryGoogleMapsDirections(app, "Hotel", 38.7, -9.1))
        // nextStartedActivity takes the recorded intent off the queue, so each later read sees the
        // next one.
        val maps = shadowOf(app).nextStartedActivity
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=38.7,-9.1", maps.dataString)
        assertEquals(OpenDirections.GOOGLE_MAPS_PKG, maps.`package`)

        install(Skype.PKG, "skype")
        // With an app for the scheme installed, the call link "skype:reception?call" is started
        // and the helper returns true.
        assertTrue(Skype.tryOpenFromUrl(app, Skype.getUserUri("reception", "call")))
        assertEquals("skype:reception?call", shadowOf(app).nextStartedActivity.dataString)

        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // The store page is started from the activity, so it is recorded on that activity and the
        // application's queue stays empty.
        GooglePlayUris.tryOpenForPackage(activity, "com.example.guide")
        assertEquals("http://play.google.com/store/apps/details?id=com.example.guide", shadowOf(activity).nextStartedActivity.dataString)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
