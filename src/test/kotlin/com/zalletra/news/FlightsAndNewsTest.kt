/*
 * Opens the flights and news screens under Robolectric against data written by standIn into a
 * temporary folder. Each test writes the JSON its screen loads, builds the activity and waits with
 * awaitUi for rows to appear. It then reads the texts of the first row or page. The theme
 * observables are set before each test, and the language is cleared after, so one test's language
 * does not carry into the next.
 */
package com.zalletra.news

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zalletra.CoreTestApp
import com.zalletra.R
import com.zalletra.api.AirportDTO
import com.zalletra.app.AppObservables
import com.zalletra.awaitUi
import com.zalletra.standIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pt.beware.RouteCore.RouteCoreHelper
import pt.beware.common.Localization

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class FlightsAndNewsTest {

    @get:Rule val data = TemporaryFolder()

    /**
     * A getter, so each use reads the application Robolectric has set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun theme() = AppObservables.setupThemeObservables(app)

    @After
    fun language() = Localization.clearCurrentLanguage()

    @Test
    fun theFlightsBoardShowsTheDeparturesOfTheFirstConfiguredAirport() {
        // One airport entry with no arrivals and one departure whose gate is empty and terminal is
        // "1".
        standIn(data.root, mapOf("flights/flights/getAirport.json" to """{"_oneOf": [{"airport": "OPO", "cityNameAirport": "Porto", "arrivals": [],
            "departures": [{"ident": "TP1950", "airline": "TAP", "destinationIata": "FNC", "destinationName": "Madeira Intl", "destinationCity": "Funchal",
                            "departuretime": "1907494200", "status": "Scheduled", "gate": "", "terminal": "1"}]}]}"""))
        // The only configured airport, so it is the one the board loads.
        FlightsIntegration.setAirportCodes(listOf(AirportDTO(1, "OPO", null, "Porto Airport", null, null, null, null, null, null)))

        val activity = Robolectric.buildActivity(FlightActivity::class.java, FlightsIntegration.intent(app)).setup().get()

        val pager = activity.findViewById<ViewPager>(R.id.pager)
        // the departures tab: the arrivals are none
        val departures = awaitUi { (0 until pager.childCount).map(pager::getChildAt).firstOrNull { it.findViewById<RecyclerView>(R.id.flights_list).childCount > 0 } }
        val row = departures.findViewById<RecyclerView>(R.id.flights_list).getChildAt(0)
        // the bundled name of the code wins; the place is the shorter of its name (cut at "Intl") and city
        assertEquals("OPO Francisco Sa Carneiro", departures.findViewById<TextView>(R.id.tv_location).text.toString())
        // The destination code is followed by the place name taken from destinationName and
        // destinationCity.
        assertEquals("FNC Madeira", row.findViewById<TextView>(R.id.tv_flight_place).text.toString())
        // Terminal "1", a separator, then the empty gate.
        assertEquals("1 - ", row.findViewById<TextView>(R.id.tv_flight_terminal_gate).text.toString())
    }

    @Test
    fun theNewsOfTheAppsLanguageOpenOneByOneWithTheirSource() {
        // The article has a link and an empty image; the source shown is the link's host without
        // its leading www part.
        standIn(data.root, mapOf("news/api/news/en.json" to """[{"link": "https://www.harbour.example/regatta", "title": "Tall ships arrive",
            "description": "Tall ships arrive", "date": "Mon, 10 Jun 2030 09:00:00 GMT", "newspaper_image": "", "newspaper_text": "Forty ships."}]"""))
        // Configured with app id 1 before the activity starts.
        RouteCoreHelper.Configure(RouteCoreHelper.RouteCoreConfigurationOptions().apply { appId = 1 })
        // The language "en" is why en.json is the file the list loads.
        Localization.setLanguage("en")

        val list = Robolectric.buildActivity(NewsActivity::class.java, NewsIntegration.intent(app)).setup().get()
        val item = awaitUi { list.findViewById<RecyclerView>(R.id.news_list).getChildAt(0) }
        assertEquals("harbour.example", item.findViewById<TextView>(R.id.tv_source_news).text.toString())
        item.performClick()

        // The click on the row started the details screen; the intent it recorded is used to build
        // that activity.
        val details = Robolectric.buildActivity(NewsDetailsActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val page = awaitUi { details.findViewById<ViewPager>(R.id.pager).getChildAt(0) }
        assertEquals("Tall ships arrive", page.findViewById<TextView>(R.id.tv_title_news).text.toString())
        // The details page prefixes the same host with "Source: ".
        assertEquals("Source: harbour.example", page.findViewById<TextView>(R.id.tv_font_news).text.toString())
    }

    @Test
    fun anArticleWithoutLinkOrImageOpensWithItsTitleAndItsSourceOpensNothing() {
        // No link and no image fields at all.
        standIn(data.root, mapOf("news/api/news/en.json" to """[{"title": "Harbour closed", "description": "Harbour closed",
            "date": "Mon, 10 Jun 2030 09:00:00 GMT", "newspaper_text": "A storm is coming."}]"""))
        RouteCoreHelper.Configure(RouteCoreHelper.RouteCoreConfigurationOptions().apply { appId = 1 })
        Localization.setLanguage("en")

        val list = Robolectric.buildActivity(NewsActivity::class.java, NewsIntegration.intent(app)).setup().get()
        awaitUi { list.findViewById<RecyclerView>(R.id.news_list).getChildAt(0) }.performClick()
        val details = Robolectric.buildActivity(NewsDetailsActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val page = awaitUi { details.findViewById<ViewPager>(R.id.pager).getChildAt(0) }
        assertEquals("Harbour closed", page.findViewById<TextView>(R.id.tv_title_news).text.toString())
        page.findViewById<TextView>(R.id.tv_font_news).performClick()
        // With no link, clicking the source starts no activity.
        assertNull(shadowOf(details).nextStartedActivity)
    }
}
