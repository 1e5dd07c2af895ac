package com.zalletra.start

import com.zalletra.app.BaseApp
import com.zalletra.home.HomeActivity
import com.zalletra.start.Start.enterPin
import com.zalletra.start.Start.launch
import com.zalletra.start.Start.next
import com.zalletra.start.Start.texts
import com.zalletra.start.Start.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInServer
import java.io.File
import java.nio.file.Files

/** The home is built from the configuration that the server gives; once synced, it opens without the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ConfigurationTest {

    companion object {
        private val data: File = Files.createTempDirectory("configuration").toFile()
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun servers() {
            Start.customer(data, 5, "Casa do Rio", 1, mapOf("EVENTS" to "Wine tastings", "WEATHER" to "Forecast"))
            server = Start.servers(data)
        }
    }

    @Test
    fun anotherConfigurationShowsItsOwnItemsAndOfflineTheCachedHomeOpens() {
        launch()
        enterPin("5")
        launch(next())
        val home = launch(next())
        val texts = waitFor { texts(home).takeIf { "Settings" in it } }
        assertTrue(texts.toString(), texts.containsAll(listOf("Casa do Rio", "Wine tastings", "Forecast")))
        assertTrue(texts.toString(), "Places" !in texts && "Hotel Atlântico" !in texts)

        server.stop()
        launch()
        assertEquals(HomeActivity::class.java.name, next().component!!.className)
    }
}
