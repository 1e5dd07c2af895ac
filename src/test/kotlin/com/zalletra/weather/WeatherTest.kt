/*
 * Tests WeatherActivity and MeteoHelper against weather JSON files served by startContent from a
 * TemporaryFolder. Each test starts its own server, and @After stops it. day, current and forecast
 * build those files with times taken from the clock, so the forecast always covers the next three
 * days. Hotel settings go in through EntityConfig.settingsChanged. The last test serves two cities
 * under "_oneOf" and names them in weather_cities.
 */
package com.zalletra.weather

import android.view.View
import android.widget.TextView
import com.zalletra.CoreTestApp
import com.zalletra.R
import com.zalletra.app.EntityConfig
import com.zalletra.app.EntityConfigTest
import com.zalletra.checkinnonius.descendants
import com.zalletra.checkinnonius.waitFor
import com.zalletra.services.AppDatabaseHelper
import com.zalletra.services.EntityRepository
import com.zalletra.startContent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class WeatherTest {

    @get:Rule val folder = TemporaryFolder()
    private lateinit var server: StandInServer

    @After fun stop() = server.stop()

    private fun day(n: Int, sky: String, min: Double, max: Double) =
        """{"dt": ${System.currentTimeMillis() / 1000 + n * 86400}, "temp": {"day": $max, "min": $min, "max": $max}, "humidity": 60, "speed": 4.0, "weather": [{"main": "$sky", "icon": "10d"}]}"""

    private fun current(city: String, temp: Double) = """{"q": "$city", "coord": {"lon": -9.1, "lat": 38.7}, "weather": [{"main": "Clear", "icon": "01d"}],
        "main": {"temp": $temp, "temp_min": 17.2, "temp_max": 24.8, "humidity": 60}, "wind": {"speed": 5.0}, "dt": ${System.currentTimeMillis() / 1000}, "name": "$city"}"""

    private fun forecast(city: String) = """{"q": "$city", "city": {"name": "$city", "coord": {"lon": -9.1, "lat": 38.7}},
        "list": [${day(1, "Rain", 15.0, 20.0)}, ${day(2, "Clouds", 16.0, 22.0)}, ${day(3, "Clear", 17.0, 26.0)}]}"""

    @Test
    fun theWeatherScreenShowsTheWeatherAtTheHotelAndTheNextDays() {
        server = startContent(folder.root, mapOf(
            "weather/data/2.5/weather.json" to current("Lisbon", 21.4), "weather/data/2.5/forecast/daily.json" to forecast("Lisbon")))
        EntityConfig.settingsChanged(EntityConfigTest.settings("""{"id": 1, "additionalConfigs": "{}"}"""))

        val weather = Robolectric.buildActivity(WeatherActivity::class.java).setup().get()
        val content = weather.findViewById<View>(R.id.frame_layout_content)
        waitFor { content.isShown }
        val texts = weather.findViewById<View>(R.id.container).descendants().filterIsInstance<TextView>().map { it.text.toString() }
        // The current 21.4 shows as "21º". The forecast's mins and maxes (15/20, 16/22, 17/26)
        // show as whole degrees followed by º.
        assertTrue(texts.toString(), texts.containsAll(listOf("Lisbon", "21º", "Celsius", "15º", "20º", "16º", "22º", "17º", "26º")))
        // and the time at the hotel
        waitFor { weather.findViewById<TextView>(R.id.currentTime).text.isNotEmpty() }
        // the home header reads the same current weather
        assertEquals(21.4, MeteoHelper.currentWeather().blockingGet().weather.current!!, 0.0)
    }

    @Test
    fun afterTheHotelsDataIsClearedThereIsNoWeather() {
        server = startContent(folder.root, mapOf(
            "weather/data/2.5/weather.json" to current("Lisbon", 21.4), "weather/data/2.5/forecast/daily.json" to forecast("Lisbon")))
        // Before the clear, the current weather is read from the server.
        assertEquals(21.4, MeteoHelper.currentWeather().blockingGet().weather.current!!, 0.0)

        AppDatabaseHelper.helper.clearSomeTablesToChangeEntity()
        EntityRepository.clear()
        // Once the hotel's tables and EntityRepository are cleared, blockingGet gives null,
        // although the server still serves the same files.
        assertNull(MeteoHelper.currentWeather().blockingGet())
    }

    @Test
    fun theCitiesOfTheSettingsAreOfferedOnTopAndEachShowsItsOwnWeather() {
        server = startContent(folder.root, mapOf(
            "weather/data/2.5/weather.json" to """{"_oneOf": [${current("Porto", 19.0)}, ${current("Faro", 25.0)}]}""",
            "weather/data/2.5/forecast/daily.json" to """{"_oneOf": [${forecast("Porto")}, ${forecast("Faro")}]}"""))
        // weather_cities sits inside the additionalConfigs string, so \" in this raw string
        // reaches the JSON as an escaped quote. additionalConfigs then reads {"weather_cities":
        // "Porto, Faro"}.
        EntityConfig.settingsChanged(EntityConfigTest.settings("""{"id": 1, "additionalConfigs": "{\"weather_cities\": \"Porto, Faro\"}"}"""))

        val weather = Robolectric.buildActivity(WeatherActivity::class.java).setup().get()
        val container = weather.findViewById<View>(R.id.container)
        // Only shown views count, so hidden texts don't satisfy the waits.
        fun texts() = container.descendants().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
        // Porto's 19º shows with no click.
        waitFor { "19º" in texts() }
        // The first TextView whose text is exactly "Faro" is clicked, and Faro's 25º must then
        // show.
        container.descendants().filterIsInstance<TextView>().first { it.text == "Faro" }.performClick()
        waitFor { "25º" in texts() }
    }
}
