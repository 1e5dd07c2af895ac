/*
 * Checks the privacy-policy prompt on home. On the first home launch, a dialog with the policy
 * title and an accept button appears. Accepting stores AgreedToGDPR in the shared preferences
 * named after the package, closes the dialog and starts a fine-location permission request.
 * Launching home again with the same intent must show no new dialog and must again ask for
 * location only.
 */
package com.zalletra.start

import android.Manifest
import android.content.Context
import com.zalletra.app.BaseApp
import com.zalletra.start.Start.dialog
import com.zalletra.start.Start.enterPin
import com.zalletra.start.Start.launch
import com.zalletra.start.Start.next
import com.zalletra.start.Start.texts
import com.zalletra.start.Start.views
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Home asks a new guest to accept the privacy policy, then for the location; once accepted, home asks for the location alone. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class GdprTest {

    companion object {
        @BeforeClass @JvmStatic
        fun servers() {
            // Uses stubs/data in place, since nothing in this class writes to it.
            Start.servers(File("stubs/data"))
        }
    }

    @Test
    fun thePolicyIsAcceptedOnceThenHomeAsksForTheLocation() {
        launch()
        enterPin("1234")
        launch(next())
        // The intent is kept so that home can be launched a second time in exactly the same way.
        val homeIntent = next()
        val home = launch(homeIntent)
        val policy = dialog()
        assertEquals(listOf("gdpr_title", "accept_continue"), texts(policy))
        // The accept button is found by an id from the rxplayservices library's resources, not the
        // app's own.
        views(policy.window!!.decorView).first { it.id == xyz.fcampbell.rxplayservices.base.R.id.button }.performClick()

        val app = RuntimeEnvironment.getApplication()
        // Reads the preferences file named after the package, in private mode, with false as the
        // default if the key is missing.
        assertTrue(app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE).getBoolean("AgreedToGDPR", false))
        assertFalse(policy.isShowing)
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked())

        launch(homeIntent)
        // The latest dialog is still the policy dialog, which shows the second launch opened no
        // new one.
        assertEquals(policy, ShadowDialog.getLatestDialog())
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked())
    }

    /** The permissions of the system's permission request that the app started last. */
    private fun asked() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .last { it.action == "android.content.pm.action.REQUEST_PERMISSIONS" }.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!.toList()
}
