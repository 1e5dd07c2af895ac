/*
 * Robolectric tests that run RouteCore's route sync, translation loading, media download and event
 * parsing against a local HTTP server, fed from files each test writes. setUp configures RouteCore
 * for app 7 and empties its tables. serve writes routes.json, translations.json and any extra JSON
 * under app/7, puts two image files under app/Upload, starts StandInServer and points the API
 * client at it. Each test calls a Task-returning method and waits through await or ok, which pump
 * the main looper so Volley can deliver. Assertions read RouteCore's static getters,
 * DatabaseHelper DAOs, Metadata and Localization, which are all process-wide state.
 */
package pt.beware.RouteCore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import bolts.Task;
import pt.beware.RouteCore.Sync.MySightApi2;
import pt.beware.common.Localization;
import standin.StandInServer;

/** RouteCore against the stand-in content server, on data that each test writes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RouteCoreTestApp.class)
public class RouteCoreSyncTest {

    /**
     * Every section code, passed to syncRoutes so routes of all sections are fetched.
     */
    private static final List<Route.AppSectionCode> ALL = Arrays.asList(Route.AppSectionCode.values());
    /**
     * These fixed bytes are served as both images. waitFor uses their length as the size to wait
     * for, and the media test compares the downloaded file against them.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};

    /**
     * JUnit deletes this folder after each test, so data sets never carry over between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * This is null until serve runs, and a test sets it back to null after stopping it itself, so
     * tearDown stops each server at most once.
     */
    private StandInServer server;
    private RouteCore core;

    /** The database helper is process-wide, so each test starts from emptied tables. */
    @Before
    public void setUp() {
        RouteCoreHelper.RouteCoreConfigurationOptions options = new RouteCoreHelper.RouteCoreConfigurationOptions();
        // This id has to match the app/7 folder that serve writes, or the requests would find no
        // data.
        options.appId = 7;
        core = RouteCoreHelper.Configure(options);
        core.reset();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // The current language is static, so it is cleared to keep one test's language from
        // leaking into the next.
        Localization.clearCurrentLanguage();
    }

    /** Writes one data set of the content server (app 7) and serves it; RouteCore's server is pointed at it. */
    private void serve(String routes, String translations, String... more) throws IOException {
        // serve may be called twice in one test, so the previous server is stopped before a new
        // one starts.
        if (server != null) server.stop();
        // Each call gets a new folder, so a second data set never mixes with files from the first.
        File data = tmp.newFolder();
        File app = new File(data, "app/7");
        File upload = new File(data, "app/Upload");
        // mkdirs returns false on failure. Asserting here makes a missing folder fail at once
        // instead of at a later request.
        assertTrue(app.mkdirs() && upload.mkdirs());
        // The JSON below is written with single quotes and turned into double quotes here, so no
        // value in it may contain an apostrophe.
        Files.write(new File(app, "routes.json").toPath(), routes.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        Files.write(new File(app, "translations.json").toPath(), translations.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        // more holds name and content pairs. For example, "events" followed by its JSON becomes
        // app/7/events.json. An odd count would throw ArrayIndexOutOfBoundsException on the last
        // name.
        for (int i = 0; i < more.length; i += 2) {
            Files.write(new File(app, more[i] + ".json").toPath(), more[i + 1].replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        }
        Files.write(new File(upload, "icon.png").toPath(), PNG);
        Files.write(new File(upload, "walk.png").toPath(), PNG);
        server = StandInServer.start(data, 0);
        // The URL is read back from the started server rather than fixed. It ends in /app because
        // the data sits under the app folder.
        MySightApi2.Get().setUrl(server.baseUrl() + "/app");
    }

    /** Waits for the task, running the main looper where Volley hands its answers over. */
    private static <T> Task<T> await(Task<T> task) throws InterruptedException {
        // The 20 s deadline keeps a task that never finishes from hanging the run; the assertion
        // below then fails instead.
        long end = System.currentTimeMillis() + 20_000;
        while (!task.isCompleted() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("task completed", task.isCompleted());
        return task;
    }

    /** Waits for the task and gives its result; it must not fail. */
    private static <T> T ok(Task<T> task) throws InterruptedException {
        // The task's error becomes the cause, so a server or parse failure shows in the test's
        // stack trace.
        if (await(task).isFaulted()) throw new AssertionError("task failed", task.getError());
        return task.getResult();
    }

    private static List<String> names(List<Route> routes) {
        List<String> names = new ArrayList<>();
        for (Route r : routes) names.add(r.getName());
        return names;
    }

    /**
     * Route 1 has two stops and two POIs that reuse the stops' ids 40 and 41. Stop 40 and POI 40
     * both carry rating type 3, and POI 41 carries type 2. Route 2 is in LOCAL_EXPERT with
     * num_order 1 and no points.
     */
    private static final String ROUTES_A = "["
            + "{'id_route': 1, 'version': 1, 'code_name': 'Route_name_1', 'routeTypeCode': 'sequential', 'appSectionCode': 'COLLECTIONS',"
            + " 'num_order': 2, 'baseMultimediaUrl': '${base}/app/Upload/', 'multimedia': {'gallery': ['walk.png']},"
            + " 'mapPoint': 'LINESTRING(-9.13 38.71,-9.14 38.72)',"
            + " 'routePoints': [{'id': 40, 'type': 'Stop', 'code_name': 'Stop_name_40', 'lat': 38.71, 'long': -9.13, 'ratings': [{'ratingTypeId': 3, 'rating': 4.5}]},"
            + "                 {'id': 41, 'type': 'Stop', 'code_name': 'Stop_name_41', 'lat': 38.72, 'long': -9.14}],"
            + " 'pois': [{'id': 40, 'type': 'POI', 'code_name': 'Poi_name_40', 'lat': 38.70, 'long': -9.12, 'icon_link': 'icon.png', 'ratings': [{'ratingTypeId': 3, 'rating': 2.0}]},"
            + "          {'id': 41, 'type': 'POI', 'code_name': 'Poi_name_41', 'lat': 38.69, 'long': -9.11, 'ratings': [{'ratingTypeId': 2, 'rating': 5.0}]}]},"
            + "{'id_route': 2, 'version': 1, 'code_name': 'Route_name_2', 'appSectionCode': 'LOCAL_EXPERT', 'num_order': 1,"
            + " 'mapPoint': '', 'routePoints': [], 'pois': []}]";
    /**
     * English names cover routes 1 and 2, stop 40 and POI 40. Portuguese only names route 1.
     */
    private static final String TRANSLATIONS_A = "{'en': {'Route_name_1': 'Old town walk', 'Route_name_2': 'Chef at home',"
            + " 'Stop_name_40': 'Cathedral', 'Poi_name_40': 'Tower'}, 'pt': {'Route_name_1': 'Passeio na cidade velha'}}";

    /**
     * Route 1 keeps its id but gets a three-point line and a single stop 42. Route 2 is dropped,
     * and route 3 is added with num_order 1.
     */
    private static final String ROUTES_B = "["
            + "{'id_route': 1, 'version': 1, 'code_name': 'Route_name_1', 'appSectionCode': 'COLLECTIONS', 'num_order': 2,"
            + " 'mapPoint': 'LINESTRING(-9.13 38.71,-9.14 38.72,-9.15 38.73)',"
            + " 'routePoints': [{'id': 42, 'type': 'Stop', 'code_name': 'Stop_name_42', 'lat': 38.73, 'long': -9.15}], 'pois': []},"
            + "{'id_route': 3, 'version': 1, 'code_name': 'Route_name_3', 'appSectionCode': 'COLLECTIONS', 'num_order': 1,"
            + " 'mapPoint': '', 'routePoints': [], 'pois': []}]";
    private static final String TRANSLATIONS_B = "{'en': {'Route_name_1': 'Harbour walk', 'Route_name_3': 'Market tour', 'Stop_name_42': 'Fish market'}}";

    @Test
    public void syncStoresRoutesPointsRatingsAndTranslations() throws Exception {
        serve(ROUTES_A, TRANSLATIONS_A);
        Localization.setLanguage("en");

        ok(core.syncRoutes(ALL, true));

        List<Route> regular = RouteCore.getRegularRoutesSorted();
        // Only route 1 appears, because route 2 is in the LOCAL_EXPERT section and is listed
        // separately.
        assertEquals(Arrays.asList("Old town walk"), names(regular));
        assertEquals(Arrays.asList("Chef at home"), names(RouteCore.getLocalExpertRoutes()));
        Route walk = regular.get(0);
        assertEquals(2, walk.getRoutePoints().size());
        assertEquals("Cathedral", walk.getFirstStop().getName());
        // The LINESTRING has two coordinate pairs, so the line has two points.
        assertEquals(2, walk.getLine().size());
        // POI 40 is stored in the point-runtime DAO, apart from route point 40, so the two keep
        // their own names.
        assertEquals("Tower", DatabaseHelper.getPointRuntimeDao().queryForId(40).getName());
        // a route point and a POI with the same id, and a POI whose id + rating type is the same, each keep their rating
        assertEquals(4.5f, RouteCore.getPointById(40).getRatings().get(0).getRating(), 0f);
        assertEquals(2.0f, DatabaseHelper.getPointRuntimeDao().queryForId(40).getRatings().get(0).getRating(), 0f);
        assertEquals(5.0f, DatabaseHelper.getPointRuntimeDao().queryForId(41).getRatings().get(0).getRating(), 0f);
        // Route point 41 had no ratings in the data, and POI 41's rating stays on the POI.
        assertTrue(RouteCore.getPointById(41).getRatings().isEmpty());

        Localization.setLanguage("pt");
        // The name is resolved through Localization each time it is read, so switching language
        // changes it without a new sync.
        assertEquals("Passeio na cidade velha", RouteCore.getRouteById(1).getName());
        Localization.setLanguage("en");

        // the second data set: route 1 gets a new line and stop, route 2 is gone, route 3 is new
        walk = RouteCore.getRouteById(1);
        assertEquals(2, walk.getLine().size());
        serve(ROUTES_B, TRANSLATIONS_B);
        ok(core.fetchRouteDescriptionTask(walk));
        // fetchRouteDescriptionTask updates this same Route object from the new data set, so its
        // line grows from two to three points.
        assertEquals(3, walk.getLine().size());

        ok(core.syncRoutes(ALL, true));
        // The list is sorted by num_order: route 3 (order 1) comes before route 1 (order 2).
        assertEquals(Arrays.asList("Market tour", "Harbour walk"), names(RouteCore.getRegularRoutesSorted()));
        assertTrue(RouteCore.getLocalExpertRoutes().isEmpty());
        assertEquals("Fish market", RouteCore.getPointById(42).getName());
        // Point 40 is absent from the second data set, so the sync removed it.
        assertNull(RouteCore.getPointById(40));
    }

    @Test
    public void translationsComeFromTheBundledFileThenTheServer() throws Exception {
        serve("[]", "{'en': {'Label_wdaa_yes': 'Yes'}, 'pt': {'Label_wdaa_yes': 'Sim', 'Label_wdaa_no': 'Não'}}");
        assertTrue(Localization.isEmpty());

        // The server data has no Label_wdaa_no_internet key, so this English text can only come
        // from the bundled file.
        ok(core.getOfflineTranslationsIfNeeded());
        Localization.setLanguage("en");
        assertEquals("No internet connection", Localization.tf("Label_wdaa_no_internet"));

        ok(core.getOnlineAppTranslations());
        Localization.setLanguage("pt");
        assertEquals("Não", Localization.tf("Label_wdaa_no"));
        // The Portuguese data lacks this key, so the English text is returned instead.
        assertEquals("No internet connection", Localization.translateOrEnFallback("Label_wdaa_no_internet"));
    }

    @Test
    public void syncFailsWhenTheServerIsDown() throws Exception {
        serve(ROUTES_A, TRANSLATIONS_A);
        server.stop();
        // The API client still points at the stopped server, so every request fails to connect.
        server = null;

        // await is used here rather than ok, because this task is expected to fault.
        Task<Void> sync = await(core.syncRoutes(ALL, true));
        assertTrue(sync.getError() instanceof VolleyError);
        // A failed sync stores no routes.
        assertTrue(core.getRoutes().isEmpty());
        // the translations request is logged, not failed
        ok(core.getOnlineAppTranslations());
        // The task succeeds, but nothing was loaded, so Localization is still empty.
        assertTrue(Localization.isEmpty());
    }

    @Test
    public void mediaOfTheRoutesIsDownloaded() throws Exception {
        serve(ROUTES_A, TRANSLATIONS_A);
        ok(core.syncRoutes(ALL, true));

        // the sync fetched the icons; the gallery images come with checkMultimedia
        File icon = Utils.getFullPath("icon.png");
        File walk = Utils.getFullPath("walk.png");
        waitFor(icon);
        // Only POI 40's icon_link file comes with the sync, so the gallery image is still missing
        // at this point.
        assertFalse(walk.exists());
        core.checkMultimedia(null);
        // The gallery download has only just started, so the DOWNLOADED flag stays false. The
        // second call, after the file is complete, sets it to true.
        assertEquals(false, Metadata.getMetadata().get(RouteCore.DOWNLOADED));
        waitFor(walk);
        assertArrayEquals(PNG, Files.readAllBytes(walk.toPath()));
        core.checkMultimedia(null);
        assertEquals(true, Metadata.getMetadata().get(RouteCore.DOWNLOADED));
    }

    private static void waitFor(File file) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        // The loop waits until the file has reached its full size, not merely until it exists, so
        // a partly written file does not pass.
        while (file.length() < PNG.length && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(file.getName(), PNG.length, file.length());
    }

    @Test
    public void eventsAreStoredWithTheirDates() throws Exception {
        serve("[]", "{'en': {'Event_name_9': 'Fado night'}}", "events", "[{'id': 9, 'nameCode': 'Event_name_9',"
                + " 'latitude': 38.71, 'longitude': -9.13, 'startDate': '2030-05-01', 'StartTime': 'late',"
                + " 'endDate': '2030-05-02', 'EndTime': '18:30', 'multimedias': ['walk.png']}]");
        // The request is typed as Event.EventsData, and its events and translations are stored by
        // hand here, the way a sync would store them.
        Event.EventsData data = ok(MySightApi2.Get().get("events=true", Event.EventsData.class));
        for (Event e : data.events) DatabaseHelper.getEventsDao().createOrUpdate(e);
        data.translations.store();
        Localization.setLanguage("en");

        Event event = Event.getById(9);
        assertEquals("Fado night", event.getName());
        assertEquals(38.71, event.getLocation().getLatitude(), 0);
        Calendar start = event.getStartDate();
        // a time that does not parse keeps the date, at midnight
        assertEquals(Arrays.asList(2030, Calendar.MAY, 1, 0, 0), Arrays.asList(start.get(Calendar.YEAR),
                start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE)));
        Calendar end = event.getEndDate();
        // The end keeps its day and also its 18:30 time, because that time string parses.
        assertEquals(Arrays.asList(2, 18, 30), Arrays.asList(end.get(Calendar.DAY_OF_MONTH), end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE)));
    }
}
