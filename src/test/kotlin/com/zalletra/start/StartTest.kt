/*
 * Launches the real app under Robolectric and follows its activities by hand, one intent at a
 * time. The companion starts the servers once, before any test of the class, and stops them after
 * all tests, so server is always set while a test runs. Inside the test, launch starts an
 * activity, next takes the intent started after it, and each intent's class is checked before that
 * intent is launched in turn.
 */
package com.zalletra.start

import com.google.gson.JsonParser
import com.zalletra.app.BaseApp
import com.zalletra.app.SplashScreen
import com.zalletra.home.HomeActivity
import com.zalletra.start.Start.enterPin
import com.zalletra.start.Start.launch
import com.zalletra.start.Start.next
import com.zalletra.start.Start.texts
import com.zalletra.start.Start.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.StandInServer
import java.io.File

/**
 * The start (README "Start"): the stand-in servers on stubs/data (or the folder in -Dstart.data), the real BaseApp and
 * the launcher SplashScreen. A fresh install asks for the customer: the PIN of the data's first customer goes in the
 * app's own PIN dialog; then the app goes on by itself to home. Prints the texts on home, writes target/start-home.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    companion object {
        /**
         * A blank start.data property counts as unset, so the sample folder is used.
         */
        private val data = File(System.getProperty("start.data")?.takeIf { it.isNotBlank() } ?: "stubs/data")
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun servers() {
            server = Start.servers(data)
        }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    @Test
    fun theAppStartsOnTheDataAndShowsHome() {
        launch()
        // The PIN is the first key of app/pins.json, because Gson's JsonObject keeps the file's
        // key order. An empty object makes first() throw.
        enterPin(JsonParser.parseString(File(data, "app/pins.json").readText()).asJsonObject.keySet().first())
        val splash = next()
        assertEquals(SplashScreen::class.java.name, splash.component!!.className)
        launch(splash)
        val homeIntent = next()
        assertEquals(HomeActivity::class.java.name, homeIntent.component!!.className)
        val home = launch(homeIntent)
        // Fewer than three texts gives null, so home counts as shown only once it has more than
        // two.
        val texts = waitFor { texts(home).takeIf { it.size > 2 } }
        println("Home:\n" + texts.joinToString("\n") { "  $it" })
        Start.shot(home, File("target/start-home.png"))
        // on a folder of one's own, home showing is the check; on the sample data, its texts too
        if (data.canonicalFile == File("stubs/data").canonicalFile)
            // Comparing canonical files lets a relative or differently written path to the sample
            // folder count as the sample.
            assertTrue(texts.toString(), texts.containsAll(listOf("Hotel Atlântico", "Welcome", "Places", "Events", "Weather", "Settings")))
    }
}
