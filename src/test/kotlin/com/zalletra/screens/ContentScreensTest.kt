/*
 * Drives whole screens against content that syncContent puts in a temporary folder and serves,
 * opening each activity from the intent the app routes to. Screens load asynchronously, so every
 * check polls through awaitUi: awaitTexts waits until the expected texts are among the visible
 * ones, and started waits for a recorded intent to a given activity. click finds a view by its
 * exact text and taps the nearest view that takes clicks. Each test syncs its own content,
 * sometimes with changed files or screen JSON, before opening anything.
 */
package com.zalletra.screens

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import com.google.gson.JsonParser
import androidx.viewpager.widget.ViewPager
import com.zalletra.CoreTestApp
import com.zalletra.R
import com.zalletra.app.AppRouting
import com.zalletra.app.BasicRouting
import com.zalletra.app.Router
import com.zalletra.app.intentFor
import com.zalletra.ar.ArActivity
import com.zalletra.awaitUi
import com.zalletra.collections.CollectionListActivity
import com.zalletra.concierge.views.WebViewFragment
import com.zalletra.content.ContentDetailActivity
import com.zalletra.content.EntityDetailActivity
import com.zalletra.entity.RequestsEntityFragment
import com.zalletra.events.AgendaActivity
import com.zalletra.localExpert.LocalExpertActivity
import com.zalletra.maps.MySightMapFragment
import com.zalletra.places.NewFavPlacesFragment
import com.zalletra.places.PlacesActivity
import com.zalletra.requests.RequestFormActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pt.beware.RouteCore.RouteCore

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class, qualifiers = "h2000dp")
class ContentScreensTest {

    @get:Rule val data = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * A route to the wrong activity fails here on the class name before anything is built; setup()
     * then takes the activity through create, start and resume.
     */
    private inline fun <reified A : Activity> open(intent: Intent?): A {
        assertEquals(A::class.java.name, intent!!.component!!.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    @Test
    fun aConfiguredScreenShowsItsViewsInTabsAndTheirContents() {
        syncContent(data.root)
        val screen = open<GenericActivity>(app.intentFor(BasicRouting.ScreenById(20)))
        screen.awaitTexts("Welcome", "Around the hotel", "Welcome to Hotel Atlântico", "Your room is ready. Reception can help with anything you need.")
        // Switching to the second tab makes its places the visible texts.
        screen.findViewById<ViewPager>(R.id.pager).currentItem = 1
        screen.awaitTexts("Belém Tower", "Old town viewpoint")
        // the page's points on the map: Play services are missing, so the map shows without its Google view
        awaitUi { screen.findViewById<View>(R.id.right_button).takeIf { it.hasOnClickListeners() } }.performClick()
        // Waits until the fragment added under the MAP tag has a view.
        awaitUi { (screen.supportFragmentManager.findFragmentByTag("MAP") as? MySightMapFragment)?.view }
    }

    @Test
    fun thePlacesListTheSyncedPointsAndOpenOneByOne() {
        syncContent(data.root)
        val places = open<PlacesActivity>(app.intentFor(BasicRouting.ScreenById(30)))
        places.awaitTexts("Places", "Belém Tower", "Old town viewpoint")
        places.click("Belém Tower")
        // The click records the detail intent on the places activity, and started retrieves it.
        open<ContentDetailActivity>(places.started(ContentDetailActivity::class.java)).awaitTexts("Belém Tower", "A fortified tower on the river bank.")
    }

    @Test
    fun thePlacesRecreatedByTheSystemShowTheirPointsAgain() {
        syncContent(data.root)
        // recreate() destroys and rebuilds the activity, so its fragments come back from saved
        // state and must find their points again from the ids in their arguments.
        val places = Robolectric.buildActivity(PlacesActivity::class.java, app.intentFor(BasicRouting.ScreenById(30))).setup().recreate().get()
        places.awaitTexts("Places", "Belém Tower", "Old town viewpoint")
        // Nothing has been made favourite yet, so the favourites tab shows its empty view.
        assertEquals(View.VISIBLE, awaitUi { favourites(places)?.findViewById<View>(R.id.content_empty_places) }.visibility)
    }

    @Test
    fun aPointMadeFavouriteStaysSoAndShowsInThePlacesFavouritesUnderItsServerId() {
        // One point with id 501, and a route whose point 40 has originalId 501, so the point
        // opened as 40 has to be matched to the synced 501.
        syncContent(data.root, files = mapOf(
                "app/1/points.json" to """[{"id": 501, "originalId": 501, "type": "nearby", "nameCode": "point_501_name", "latitude": 38.69, "longitude": -9.21, "multimedias": []}]""",
                "app/1/routes.json" to """[{"id_route": 701, "version": 1, "code_name": "Route_name_701", "appSectionCode": "COLLECTIONS", "mapPoint": "",
                    "routePoints": [], "pois": [{"id": 40, "originalId": 501, "type": "POI", "code_name": "point_501_name", "lat": 38.69, "long": -9.21}]}]"""))
        val places = open<PlacesActivity>(app.intentFor(BasicRouting.ScreenById(30)))
        places.findViewById<ViewPager>(R.id.pager).currentItem = 1
        assertEquals(View.VISIBLE, awaitUi { favourites(places)?.findViewById<View>(R.id.content_empty_places) }.visibility)

        // Each call opens a new detail activity for route point 40.
        val detail = { open<ContentDetailActivity>(Router.getPlaceDetailIntentBuilder(app).point(RouteCore.getPointById(40)!!).build()) }
        val first = detail()
        first.awaitTexts("Belém Tower")
        // The right button marks the point as favourite; the second detail must show it selected,
        // so the choice outlives the first activity.
        first.findViewById<View>(R.id.right_button).performClick()
        val again = detail()
        again.awaitTexts("Belém Tower")
        assertTrue(again.findViewById<View>(R.id.right_button).isSelected)

        // A new places activity must read the favourite back and show it under the favourites tab.
        val placesAgain = open<PlacesActivity>(app.intentFor(BasicRouting.ScreenById(30)))
        placesAgain.findViewById<ViewPager>(R.id.pager).currentItem = 1
        awaitUi { favourites(placesAgain)?.takeIf { "Belém Tower" in texts(it) } }
    }

    @Test
    fun theAgendaShowsTheEventsToCome() {
        syncContent(data.root)
        val agenda = open<AgendaActivity>(app.intentFor(BasicRouting.ScreenById(40)))
        agenda.awaitTexts("Events", "Fado night")
        agenda.click("Fado night")
        open<ContentDetailActivity>(agenda.started(ContentDetailActivity::class.java)).awaitTexts("Fado night", "Live fado in the hotel bar.")
    }

    @Test
    fun collectionsAndLocalExpertRoutesListTheirOwnSectionAndACollectionOpensWithItsStops() {
        // Adds screens 60 and 70 for the COLLECTIONS and LOCAL_EXPERT sections.
        syncContent(data.root, { screen(60, "COLLECTIONS", "screen_welcome"); screen(70, "LOCAL_EXPERT", "screen_places") })
        val collections = open<CollectionListActivity>(app.intentFor(BasicRouting.ScreenById(60)))
        collections.awaitTexts("Old town walk")
        collections.click("Old town walk")
        val collection = open<ContentDetailActivity>(collections.started(ContentDetailActivity::class.java))
        collection.awaitTexts("Old town walk", "A short walk through the old town.", "Cathedral", "Castle")
        collection.click("Cathedral")
        open<ContentDetailActivity>(collection.started(ContentDetailActivity::class.java)).awaitTexts("Cathedral", "The city's oldest church.")
        // a collection read back from the database starts at its first stop
        assertEquals(38.7099, RouteCore.getRouteById(701)!!.location.latitude, 1e-6)

        // Each section lists only its own routes: the collections leave out the local expert's
        // route, and the other way round.
        assertFalse("The chef's market" in texts(collections.window.decorView))
        val localExpert = open<LocalExpertActivity>(app.intentFor(BasicRouting.ScreenById(70)))
        localExpert.awaitTexts("The chef's market")
        assertFalse("Old town walk" in texts(localExpert.window.decorView))
    }

    @Test
    fun theHotelShowsItsTabs() {
        // Adds a REQUESTS view and the PLACES view 202 to the first screen's views, giving the
        // hotel its Ask and places tabs.
        syncContent(data.root, { getAsJsonArray("screens")[0].asJsonObject.getAsJsonArray("views").add(JsonParser.parseString(
                """{"id": 104, "screenId": 10, "name": "request_button", "viewContentTypeCode": "REQUESTS", "displayOrder": 4}"""))
            getAsJsonArray("screens")[0].asJsonObject.getAsJsonArray("views").add(JsonParser.parseString("""{"id": 202, "screenId": 10, "name": "view_nearby",
                "viewContentTypeCode": "PLACES", "_links": {"contents": "/handlers/JsonProtocolHandler.ashx?Request=%5Bcontents=true;viewid=202;language=null;applicationId=1"}}""")) })
        val hotel = open<EntityDetailActivity>(app.intentFor(AppRouting.Entity))
        // The pager's tabs are, in order, information, contacts, facilities, requests and places,
        // which the page indices below follow.
        hotel.awaitTexts("Hotel Atlântico", "Information", "Contacts", "Facilities", "Ask", "A small hotel by the sea, ten minutes from the old town.")
        val pages = hotel.findViewById<ViewPager>(R.id.entity_pager)
        pages.currentItem = 1
        hotel.awaitTexts("+351 210 000 000", "Reception, 24 hours")
        pages.currentItem = 2
        hotel.awaitTexts("Pool", "Spa")
        pages.currentItem = 3
        hotel.awaitTexts("Extra towels")
        // Waits for the requests fragment's grid; a click on its first item must start the request
        // form.
        val requests = awaitUi { hotel.supportFragmentManager.fragments.filterIsInstance<RequestsEntityFragment>().firstOrNull()?.view?.findViewById<GridView>(pt.beware.RouteCore.R.id.scrollview) }
        requests.performItemClick(requests.getChildAt(0), 0, 0)
        hotel.started(RequestFormActivity::class.java)
        pages.currentItem = 4
        hotel.awaitTexts("Belém Tower", "Old town viewpoint")
        // The AR activity is only set up, so this checks that it starts from its intent without
        // throwing.
        Robolectric.buildActivity(ArActivity::class.java, Router.getEntityArIntent(app)).setup()
    }

    @Test
    fun aViewOfATypeWithNoScreenShowsItsNameOnlyAndAWebViewItsPage() {
        // ${'$'} writes a literal ${base} into the JSON; the assertion below expects the web view
        // to load it as the server's base URL.
        val server = syncContent(data.root, { getAsJsonArray("screens").add(JsonParser.parseString("""{"id": 80, "name": "screen_welcome", "views": [
                {"id": 801, "screenId": 80, "name": "view_info", "viewContentTypeCode": "GENERIC_EVENT"},
                {"id": 802, "screenId": 80, "name": "view_contacts", "viewContentTypeCode": "WEBVIEW", "webViewURL": "${'$'}{base}/app/Upload/hotel.png"}]}""")) })
        val screen = open<GenericActivity>(app.intentFor(BasicRouting.ScreenById(80)))
        screen.awaitTexts("Welcome", "Information", "Contacts")
        // The GENERIC_EVENT view has no screen of its own, so its tab gets UnknownTypeFragment.
        assertTrue(screen.supportFragmentManager.fragments[0] is UnknownTypeFragment)
        val web = awaitUi { screen.supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().firstOrNull() }
        assertEquals(server.baseUrl() + "/app/Upload/hotel.png", shadowOf(web.mWebView).lastLoadedUrl)
    }

    @Test
    fun aScreenOfOnePlacesViewGoesStraightToItsFirstPlace() {
        syncContent(data.root, { getAsJsonArray("screens").add(JsonParser.parseString("""{"id": 90, "name": "screen_places", "views": [
                {"id": 202, "screenId": 90, "name": "view_nearby", "viewContentTypeCode": "PLACES",
                 "_links": {"contents": "/handlers/JsonProtocolHandler.ashx?Request=%5Bcontents=true;viewid=202;language=null;applicationId=1"}}]}""")) })
        val screen = open<GenericActivity>(app.intentFor(BasicRouting.ScreenById(90)))
        // A screen whose only view is a PLACES view starts the first place's detail and finishes
        // itself.
        val detail = screen.started(ContentDetailActivity::class.java)
        assertTrue(screen.isFinishing)
        open<ContentDetailActivity>(detail).awaitTexts("Belém Tower", "A fortified tower on the river bank.")
    }

    @Test
    fun theContentServerDownShowsTheErrorOnThePage() {
        // The server is stopped right after the sync, so the screen's content requests fail and
        // the page shows the error text.
        syncContent(data.root).stop()
        open<GenericActivity>(app.intentFor(BasicRouting.ScreenById(20))).awaitTexts("Welcome", "Error :(")
    }

    /**
     * The first favourites fragment's view, or null until that fragment has one.
     */
    private fun favourites(places: PlacesActivity) = places.supportFragmentManager.fragments.filterIsInstance<NewFavPlacesFragment>().firstOrNull()?.view

    companion object {
        /**
         * Collects texts depth-first in child order. A view that is not VISIBLE hides its whole
         * subtree, blank texts are dropped, and views that are neither text nor group add nothing.
         */
        fun texts(v: View): List<String> = when {
            v.visibility != View.VISIBLE -> emptyList()
            v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
            v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }

        /**
         * seen keeps the last snapshot, so when awaitUi gives up with IllegalStateException the
         * AssertionError lists both the expected texts and what was last visible.
         */
        fun Activity.awaitTexts(vararg expected: String) {
            var seen = emptyList<String>()
            try {
                awaitUi { texts(window.decorView).also { seen = it }.takeIf { it.containsAll(expected.toList()) } }
            } catch (e: IllegalStateException) {
                throw AssertionError("${expected.toList()} not all in $seen")
            }
        }

        /** The activity of that class that this one started (others, such as the permission requests, are passed over). */
        fun Activity.started(activity: Class<*>): Intent =
                awaitUi { generateSequence { shadowOf(this).nextStartedActivity }.firstOrNull { it.component?.className == activity.name } }

        /** Clicks the view that takes the clicks for the text: the text's own, or the nearest one around it. */
        fun Activity.click(text: String) {
            // Returns the first TextView, depth-first, whose text equals the given text exactly.
            fun find(v: View): View? = when {
                v is TextView && v.text.toString() == text -> v
                v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
                else -> null
            }
            // The !! fails when no view shows the text.
            var v: View? = find(window.decorView)!!
            // Climbs from the text until it finds a listener. At each level the first child of the
            // parent that has a listener is taken, which covers a cell whose sibling overlay takes
            // the taps; when no child has one, the parent itself is tried next.
            while (v != null && !v.hasOnClickListeners()) {
                v = (v.parent as? ViewGroup)?.let { p -> (0 until p.childCount).map(p::getChildAt).firstOrNull { it.hasOnClickListeners() } ?: p }
            }
            // v is null only when the climb passed the root without finding a listener, and then
            // the !! fails.
            v!!.performClick()
        }
    }
}
