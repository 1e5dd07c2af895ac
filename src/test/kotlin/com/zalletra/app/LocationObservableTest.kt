/*
 * Checks that LocationObservable.single emits the next fix from the network provider and then
 * completes. The order matters. The permission is granted and the provider enabled before
 * subscribing. The looper is idled so the subscription's work runs before the fix is simulated.
 * Then the looper is idled again to deliver the fix.
 */
package com.zalletra.app

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import com.zalletra.CoreTestApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class LocationObservableTest {

    @Test
    fun theDeviceLocationIsTheNextFixOfTheNetworkProvider() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)

        val location = LocationObservable.single.test()
        shadowOf(Looper.getMainLooper()).idle()
        manager.simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 38.72
            longitude = -9.14
            // The fix is stamped with the current elapsed realtime.
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        shadowOf(Looper.getMainLooper()).idle()

        location.assertComplete()
        // The latitude is compared with a delta of 0, so it must be exactly 38.72.
        assertEquals(38.72, location.values().single().latitude, 0.0)
    }
}
