/*
 * Checks that the app's configuration, translations, hotel entity, nearby points, events and time
 * zone are fetched from a local content server, stored in the database and read back after the
 * in-memory caches are cleared. Each test first calls serve to start a server holding its JSON
 * files and to point the API client and the registry at that app id. It then runs fetches or a
 * full sync as Bolts tasks or Rx singles, which are driven by the await and ok helpers. Finally it
 * asserts on what the repositories, observables and files hold. tearDown stops the server and
 * empties both caches, so no test sees another's state.
 */
package com.zalletra.services

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.ConnectivityManager
import android.os.Looper
import bolts.Task
import com.renleren.common.BaseDatabase
import com.renleren.common.utils.NetworkingUtils
import com.zalletra.CoreTestApp
import com.zalletra.app.AppObservables
import com.zalletra.app.RouteCoreSetupHelper
import com.zalletra.app.appModule
import com.zalletra.app.EntityConfig
import com.zalletra.common.Registry
import com.zalletra.common.ImageCache
import com.zalletra.common.UserAgentInterceptorRequest
import com.zalletra.common.commonKoinModule
import com.zalletra.guestassistant.guestAssistantKoinModule
import com.zalletra.screens.model.ScreenType
import com.zalletra.standIn
import org.junit.After
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.android.ext.android.startKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pt.beware.RouteCore.Sync.MySightApi2
import pt.beware.RouteCore.Utils
import pt.beware.common.Localization
import standin.StandInServer
import java.io.File

/** The configuration and the hotel's data, fetched from the stand-in content server and stored by the app's own classes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class ConfigurationSyncTest {

    /**
     * Each test gets a fresh folder, and serve writes that test's server files into it.
     */
    @get:Rule val data = TemporaryFolder()
    /**
     * Replaced by every serve call; it is null in a test that never serves.
     */
    private var server: StandInServer? = null

    @Before
    fun setUp() {
        // the database helper is process-wide: each test opens its own
        BaseDatabase.sInstance?.close()
        // Clearing the reference makes the next database access open a helper against this test's
        // application.
        BaseDatabase.sInstance = null
        // Koin is started again for each test's application, with the common, app and
        // guest-assistant modules, so that injected objects are bound to this run.
        RuntimeEnvironment.getApplication().let { it.startKoin(it, listOf(commonKoinModule, appModule, guestAssistantKoinModule)) }
    }

    @After
    fun tearDown() {
        // Stopping the server and clearing both caches keeps one test's stored configuration or
        // entity in memory from answering for the next test.
        server?.stop()
        ConfigurationManager.clear()
        EntityRepository.clear()
    }

    @Test
    fun aConfigurationIsFetchedStoredAndReadBackAndAnotherReplacesIt() {
        serve(3, "appbaseconfig" to config("#102030", """["en", "pt"]""", screen(31, "PLACES"), screen(32, "EVENTS")),
                "translations" to """{"en": {"screen_31": "Places"}, "pt": {"screen_31": "Locais"}, "fr": {"screen_31": "Lieux"}}""")
        ok(ConfigurationManager.fetchConfiguration())
        // Dropping the in-memory copy forces getConfiguration to read what the fetch wrote to the
        // database.
        ConfigurationManager.clear()

        val stored = ConfigurationManager.getConfiguration()!!
        assertEquals(listOf(31, 32), stored.screens.map { it.id })
        assertEquals(ScreenType.EVENTS, stored.getScreen(32)!!.type)
        assertEquals(listOf("en", "pt"), stored.langs.map { it.code })
        assertEquals("request_towels", stored.getRequestTypeById(7)!!.nameCode)
        // "#102030" is read as an opaque colour, 0xFF102030.
        assertEquals(0xFF102030.toInt(), stored.hexBackground)
        assertEquals(0xFF102030.toInt(), AppObservables.currentTheme.bgColor)
        // the nav bar's icons take its main colour
        ImageCache.init(RuntimeEnvironment.getApplication())
        // The expected colour comes from hexMain "#E63946" in config, not from the background.
        assertEquals(PorterDuffColorFilter(0xFFE63946.toInt(), PorterDuff.Mode.SRC_ATOP), ImageCache.instance.getIcon(ImageCache.Icon.BACK)!!.colorFilter)
        // the translations of the languages the configuration has, no others
        assertEquals("Places", Localization.t("screen_31", "en"))
        assertEquals(listOf("en", "pt"), Localization.languagesForKey("screen_31").sorted())
        // After a fetch, the "Configuration" connection is reported as having translations.
        assertTrue(Localization.hasTranslationsForConnection("Configuration"))

        // A second fetch with other screens, languages and background checks that the stored
        // configuration is replaced rather than merged.
        serve(3, "appbaseconfig" to config("#405060", """["de"]""", screen(33, "WEATHER")))
        ok(ConfigurationManager.fetchConfiguration())
        ConfigurationManager.clear()
        val other = ConfigurationManager.getConfiguration()!!
        assertEquals(listOf(33), other.screens.map { it.id })
        assertEquals(listOf("de"), other.langs.map { it.code })
        assertEquals(0xFF405060.toInt(), other.hexBackground)
        // Only one configuration row remains after two fetches.
        assertEquals(1, AppDatabaseHelper.configurationDao.countOf())
    }

    @Test
    fun theServerStoppedFailsTheFetchAndTheStoredConfigurationStays() {
        serve(4, "appbaseconfig" to config("#102030", """["en"]""", screen(41, "PLACES")), "entities" to ENTITY)
        ok(ConfigurationManager.fetchConfiguration())
        ok(EntityRepository.fetchEntity())
        // From here on, every request fails, but the rows written by the two fetches above remain.
        server!!.stop()
        ConfigurationManager.clear()
        EntityRepository.clear()

        // await returns the task even when it is faulted, so a failed fetch can be asserted
        // instead of thrown.
        assertTrue(await(ConfigurationManager.fetchConfiguration()).isFaulted)
        assertTrue(await(EntityRepository.fetchEntity()).isFaulted)
        assertEquals(listOf(41), ConfigurationManager.getConfiguration()!!.screens.map { it.id })
        assertEquals(50, EntityRepository.getEntity()!!.id)

        // with no network the stored configuration is used, and without one the fetch fails as not connected
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // tryFetchConfiguration falls back to the stored configuration when there is no active
        // network.
        assertEquals(listOf(41), ok(ConfigurationManager.tryFetchConfiguration()).screens.map { it.id })
        // With the stored rows deleted and the cache cleared, there is nothing to fall back on, so
        // the not-connected error surfaces.
        AppDatabaseHelper.configurationDao.deleteBuilder().delete()
        ConfigurationManager.clear()
        assertTrue(await(ConfigurationManager.tryFetchConfiguration()).error is NetworkingUtils.NotConnectedException)
    }

    @Test
    fun theApiFacadeChecksAPinReportsTheLocationAndReadsAViewsContents() {
        serve(6, "app/pins.json" to """{"4321": 6}""", "contents" to """[{"viewId": 601, "id": 1, "title": "welcome_title"}, {"viewId": 602, "id": 2}]""",
                "translations" to """{"en": {"welcome_title": "Welcome"}}""")
        // The PIN "4321" maps to app id 6 in pins.json.
        assertEquals(6, ok(API.getPin("4321")).applicationId)

        ok(API.sendCoordinates(android.location.Location("test").apply { latitude = 35.5; longitude = 139.5 }))
        val sent = server!!.content().stored("appusagegeolocation").single()
        assertEquals("35.5", sent["reflat"].asString)
        assertEquals(Registry.deviceId, sent["deviceid"].asString)

        // Only the content with viewId 601 matches the viewid in the query, and its title key is
        // translated to "Welcome" for "en".
        val contents = await(API.getViewContents("/handlers/JsonProtocolHandler.ashx?Request=%5Bcontents=true;viewid=601;language=null;applicationId=6", "en"))
        assertEquals(listOf("Welcome"), contents.map { it.title })
    }

    @Test
    fun aPinThatIsNotANumberOrNotKnownAndATimeZoneNotFoundAreErrors() {
        serve(7, "app/pins.json" to """{"4321": 7}""")
        // A PIN with a non-digit throws at the call itself, before any task exists, while an
        // unknown numeric PIN yields a faulted task.
        assertThrows(IllegalArgumentException::class.java) { API.getPin("43a1") }
        assertTrue(await(API.getPin("1111")).isFaulted)

        // No zones file is served, so the single fails, and await(Single) rethrows that error
        // here.
        val error = runCatching { await(API.getTimeZone(35.0, 139.0)) }.exceptionOrNull()!!
        assertEquals("Time API didn't return correctly. [No zones known.]", error.message)
    }

    @Test
    fun aSyncStoresTheHotelWithItsContactsFacilitiesMembersAndTheNearbyPointsEventsAndTimeZone() {
        // The entity id in config is changed from 9 to 50 to match ENTITY, and each point gets a
        // subTypeMultimedia picture so that the sync downloads pool.png.
        serve(5, "appbaseconfig" to config("#102030", """["en"]""", screen(51, "PLACES")).replace("\"id\": 9", "\"id\": 50"),
                "entities" to ENTITY, "points" to POINTS.replace("\"multimedias\"", "\"subTypeMultimedia\": \"${'$'}{base}/app/Upload/pool.png\", \"multimedias\""), "events" to EVENTS, "translations" to """{"en": {"entity_50_name": "Hôtel Çidade"}}""",
                "api/entities/50/config/app.json" to """{"id": 5}""", "app/Upload/hotel.png" to "PNG", "app/Upload/pool.png" to "POOL",
                "timezone/zones.json" to """[{"zoneName": "Europe/Lisbon", "lat": 38.7, "lng": -9.1}, {"zoneName": "Asia/Tokyo", "lat": 35.7, "lng": 139.7}]""")
        ok(Sync.syncV2(false))
        // The entity is read back from the database, not from the sync's in-memory result.
        EntityRepository.clear()

        val entity = EntityRepository.getEntity()!!
        assertEquals(50, entity.id)
        // Contacts become URLs: the telephone's spaces are dropped into "tel:+81300000000" and the
        // email becomes a mailto link.
        assertEquals(listOf("tel:+81300000000", "mailto:desk@hotel.example"), entity.contacts.mapNotNull { it.url }.take(2))
        // The coordinates contact "35,68||139,69" uses commas as decimal points, giving a latitude
        // of 35.68.
        assertEquals(35.68, entity.location!!.latitude, 1e-6)
        assertEquals(listOf("facility_pool", "facility_spa"), entity.getFacilities()!!.map { it.name })
        assertEquals(listOf(51, 52), entity.entityMembers.map { it.appId })
        // members without coordinates have no distance to the hotel
        assertEquals(listOf(null, null), entity.entityMembers.map { it.setDistanceTo(entity.location!!) })
        // Both members point to location 2, which is nested in location 1, and only location 1 is
        // returned.
        assertEquals(listOf(1), EntityRepository.getLocations(entity).map { it.id })
        assertEquals(listOf(701), NearByPoint.getAll().map { it.id })
        assertEquals(listOf(801), EventFacade.getAll().map { it.id })
        // Tokyo is chosen as the zone for the entity at 35.68, 139.69 over Lisbon.
        assertEquals("Asia/Tokyo", Registry.timezoneName)
        // the hotel's pictures are downloaded
        val picture = File(Utils.getFullPath("")!!, "hotel.png")
        // and the pictures of the nearby points' kinds
        val pool = File(Utils.getFullPath("")!!, "pool.png")

        // with the entity's settings the app is loaded, the pictures are there, and the requests of its integrations name the hotel
        val end = System.currentTimeMillis() + 20_000
        // The settings load and the picture downloads finish asynchronously, so the loop idles the
        // main looper for up to 20 seconds until all three are done; on timeout, the reads below
        // fail.
        while ((EntityConfig.status.blockingFirst() !is EntityConfig.Status.Loaded || !picture.exists() || !pool.exists()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("PNG", picture.readText())
        assertEquals("POOL", pool.readText())
        // The user agent ends with the entity id and its translated name, with the accents of
        // "Hôtel Çidade" removed.
        assertTrue(UserAgentInterceptorRequest.fromContext(RuntimeEnvironment.getApplication()).userAgentString().endsWith("; 50:Hotel Cidade; "))
    }

    @Test
    fun anEntityWithoutPicturesAndWithABlankFaxIsStoredWithAllItsContacts() {
        // The lazy regex drops the entity's multimedias array, and the second replace appends a
        // FAX contact whose value is a single space after the coordinates contact.
        serve(8, "appbaseconfig" to config("#102030", """["en"]""", screen(81, "PLACES")), "entities" to ENTITY
                .replace(Regex("\"multimedias\": \\[.*?], "), "")
                .replace("{\"isCoordinates\": true}}", "{\"isCoordinates\": true}}, {\"contact\": \" \", \"contactType\": {\"refCode\": \"FAX\"}}"))
        ok(ConfigurationManager.fetchConfiguration())
        ok(EntityRepository.fetchEntity())
        EntityRepository.clear()

        val contacts = EntityRepository.getEntity()!!.contacts
        // The blank fax contact is kept, as type Other, after the three earlier contacts.
        assertEquals(listOf(Contact.Type.Phone, Contact.Type.Email, Contact.Type.Coordinates, Contact.Type.Other), contacts.map { it.type })
    }

    /** Serves the content server's files of this app (the names without a folder) and the other hosts' files. */
    private fun serve(appId: Int, vararg files: Pair<String, String>) {
        server?.stop()
        // A name without a slash becomes an app file, so serve(3, "translations" to …) writes
        // "app/3/translations.json"; a name such as "app/pins.json" is kept as a path.
        server = standIn(data.newFolder(), files.associate { (name, json) -> (if ("/" in name) name else "app/$appId/$name.json") to json })
        // The setup runs after the server has started, and the API URL is then taken from the
        // build's app server.
        RouteCoreSetupHelper.setup()
        MySightApi2.Get().url = AppObservables.build.server.app
        MySightApi2.Get().appId = appId
        Registry.appId = appId
    }

    /**
     * Each screen has no views, and its displayOrder equals its id, so the screens sort in id
     * order.
     */
    private fun screen(id: Int, code: String) =
            """{"id": $id, "code": "$code", "_a": "$code", "name": "screen_$id", "displayOrder": $id, "views": []}"""

    /**
     * Only the background and the languages vary between configurations: hexMain, entity 9,
     * request type 7 and rating type 5 stay fixed.
     */
    private fun config(background: String, languages: String, vararg screens: String) = """{
        "entity": {"id": 9, "nameCode": "entity_9_name", "entityTypeId": 1},
        "mobileApplication": {"id": 2, "hexBackground": "$background", "hexMain": "#E63946"},
        "screens": [${screens.joinToString()}],
        "requestTypes": [{"id": 7, "nameCode": "request_towels", "formId": 1, "formCode": "GENERIC"}],
        "ratingTypes": [{"id": 5, "nameCode": "rating_food"}],
        "availableLanguages": $languages}"""

    companion object {
        val ENTITY = """{"id": 50, "nameCode": "entity_50_name", "entityTypeId": 1,
            "contacts": [{"contact": "+81 3 0000 0000", "contactType": {"refCode": "TELEPHONE"}},
                         {"contact": "desk@hotel.example", "contactType": {"refCode": "EMAIL"}},
                         {"contact": "35,68||139,69", "contactType": {"isCoordinates": true}}],
            "multimedias": ["${'$'}{base}/app/Upload/hotel.png"], "facilities": [{"nameCode": "facility_pool"}, {"nameCode": "facility_spa"}],
            "services": [{"summaryCode": "service_breakfast"}],
            "groupmembers": [{"id": 51, "entityname": "Hotel North", "locationId": 2}, {"id": 52, "entityname": "Hotel South", "locationId": 2}],
            "locations": [{"id": 1, "nameCode": "location_japan", "locations": [{"id": 2, "nameCode": "location_tokyo"}]}],
            "application": {"id": 5, "measurementSystem": "METRIC", "showContinents": true, "requestTypes": []}}"""
        /**
         * The point and the event lie near the entity's coordinates.
         */
        const val POINTS = """[{"id": 701, "nameCode": "point_701", "type": "POI", "latitude": 35.66, "longitude": 139.7, "multimedias": []}]"""
        /**
         * The event starts and ends on the same day, far in the future.
         */
        const val EVENTS = """[{"id": 801, "nameCode": "event_801", "latitude": 35.66, "longitude": 139.7, "multimedias": [],
            "startDate": "2099-06-12", "endDate": "2099-06-12", "StartTime": "21:00", "EndTime": "23:30"}]"""

        /** Waits for the task, running the main looper where Volley hands its answers over. */
        fun <T> await(task: Task<T>): Task<T> {
            // This polls for up to 20 seconds, idling the main looper between checks so that
            // queued callbacks run and can complete the task.
            val end = System.currentTimeMillis() + 20_000
            while (!task.isCompleted && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            // A timeout fails the test here; a faulted task is still returned to the caller.
            assertTrue("task completed", task.isCompleted)
            return task
        }

        /** Waits for the value of the single, running the main looper. */
        fun <T> await(single: Single<T>): T {
            // test() subscribes at once, and the loop waits until either a value or an error
            // arrives, or 20 seconds pass.
            val observer = single.test()
            val end = System.currentTimeMillis() + 20_000
            while (observer.valueCount() == 0 && observer.errorCount() == 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            // The first error is rethrown as it is, so callers can check its message; if nothing
            // arrived, single() below fails.
            observer.errors().firstOrNull()?.let { throw it }
            return observer.values().single()
        }

        /**
         * ok turns a faulted task into an AssertionError that keeps the task's error as its cause,
         * and otherwise returns the result.
         */
        fun <T> ok(task: Task<T>): T = await(task).also { if (it.isFaulted) throw AssertionError("task failed", it.error) }.result
    }
}
