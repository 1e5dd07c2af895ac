/*
 * Drives the start screens through two customers served locally: entering PIN 5 builds a home from
 * app 5's screens, and the settings' PIN row switches to app 6. The servers and files are prepared
 * once for the class in servers. The single test launches each next activity in turn and waits on
 * the texts that appear. Once the server is stopped, it checks that the start screen goes straight
 * to the home.
 */
package com.zalletra.start

import android.view.ViewGroup
import android.widget.TextView
import com.zalletra.app.BaseApp
import com.zalletra.home.HomeActivity
import com.zalletra.start.Start.click
import com.zalletra.start.Start.dialog
import com.zalletra.start.Start.enterPin
import com.zalletra.start.Start.launch
import com.zalletra.start.Start.next
import com.zalletra.start.Start.texts
import com.zalletra.start.Start.typePin
import com.zalletra.start.Start.views
import com.zalletra.start.Start.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.io.File
import java.nio.file.Files

/**
 * The home is built from the configuration that the server gives; the PIN in the settings switches to another
 * customer's; once synced, the home opens without the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ConfigurationTest {

    companion object {
        /**
         * Created when the class loads and shared by every test, since servers runs only once.
         */
        private val data: File = Files.createTempDirectory("configuration").toFile()
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun servers() {
            Start.customer(data, 5, "Casa do Rio", 1, mapOf("EVENTS" to "Wine tastings", "WEATHER" to "Forecast"))
            // the forecast starts a second group, whose header has an icon
            File(data, "app/5/appbaseconfig.json").apply { writeText(readText().replace("\"screen_5_1\",", "\"screen_5_1\", \"headerText\": \"entity_5\", \"icon\": \"${'$'}{base}/app/Upload/logo.png\",")) }
            File("stubs/data/app/Upload/logo.png").copyTo(File(data, "app/Upload/logo.png"))
            Start.customer(data, 6, "Casa da Serra", 1, mapOf("PLACES" to "Walks"))
            // The server keeps running across tests until the test stops it.
            server = Start.servers(data)
        }
    }

    @Test
    fun eachConfigurationShowsItsOwnItemsThePinSwitchesAndOfflineTheCachedHomeOpens() {
        launch()
        enterPin("5")
        launch(next())
        // The PIN screen leads to one more screen before the home.
        val home = launch(next())
        // The home counts as built once "Settings" is among its texts.
        val texts = waitFor { texts(home).takeIf { "Settings" in it } }
        assertTrue(texts.toString(), texts.containsAll(listOf("Casa do Rio", "Wine tastings", "Forecast")))
        assertTrue(texts.toString(), "Places" !in texts && "Hotel Atlântico" !in texts)
        // Waits for the group header to have a left drawable, which is the icon added in servers.
        waitFor { Start.views(home.window.decorView).firstOrNull { it is TextView && it.text.toString() == "Casa do Rio" && it.compoundDrawables[0] != null } }

        click(home, "Settings")
        val settings = launch(next())
        val shown = ShadowDialog.getLatestDialog()
        val pinRow = waitFor { views(settings.window.decorView).firstOrNull { it is TextView && it.text.toString() == "New PIN" } }
        ((pinRow.parent as ViewGroup).getChildAt(1)).performClick()
        typePin(dialog(shown), "6")
        launch(next())
        val other = launch(next())
        val otherTexts = waitFor { texts(other).takeIf { "Settings" in it } }
        // After the switch, only app 6's screens are shown.
        assertTrue(otherTexts.toString(), otherTexts.containsAll(listOf("Casa da Serra", "Walks")) && "Wine tastings" !in otherTexts)

        server.stop()
        launch()
        // With the server stopped, the start screen opens the home directly from the synced data.
        assertEquals(HomeActivity::class.java.name, next().component!!.className)
    }
}
