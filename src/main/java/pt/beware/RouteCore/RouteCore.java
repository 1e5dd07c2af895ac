/*
 * Keeps one shared instance that caches routes from the local ORMLite database in a map keyed by
 * route id, syncs routes and translations from the server, and works out which multimedia files
 * still need downloading. A sync runs as a Bolts task chain: syncRoutes fetches the route listing,
 * processRouteListing and processRoutesFromServer reconcile it with the local rows,
 * fetchRouteDescriptionTask fills each route through updateWithRouteDescription, the route cache
 * is rebuilt, and checkMultimedia queues the missing icons. The routes map, the cached base
 * multimedia URL and the requestingTranslations flag are shared by these steps. A null routes map
 * means stale, and the next getRoutes call reloads it. init must run before getInstance or getCore
 * return anything but null.
 */
package pt.beware.RouteCore;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Continuation;
import bolts.Task;

import com.renleren.common.extensions.StringUtils;
import com.renleren.common.utils.CFListUtils;
import com.renleren.common.utils.CodeUtils;
import com.renleren.common.utils.FileDownloader;
import com.renleren.common.utils.ListComparator;
import com.renleren.common.utils.Log;
import com.renleren.common.utils.NetworkingUtils;
import com.renleren.common.utils.TaskUtils;
import com.renleren.common.utils.UIL;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pt.beware.RouteCore.Sync.MySightApi2;
import pt.beware.RouteCore.Sync.RouteDescriptionJSON;
import pt.beware.RouteCore.Sync.RouteListingJSON;
import pt.beware.common.Localization;
import pt.beware.common.LocalizationEntry;
import pt.beware.common.TranslationsJSON;

public class RouteCore {

    private static final String syncTag = "RouteCore.Sync";
    static @Nullable Callable<Task<Void>> additionalSync = null;
    /**
     * Static getHelper method of the database helper class, found by setHelperClass.
     * getHelperOrFail calls it with no receiver, so it must be static.
     */
    @Nullable private static Method databaseHelperMethod;
    private static RouteCore instance;
    /**
     * Extension filter that the public getStuffToDownload passes on. When it is null or empty,
     * getPattern falls back to image extensions.
     */
    EnumSet<Multimedia.Type> limitAutoDownloadTo;
    /**
     * Route cache keyed by id_route. Null marks it stale, and getRoutes rebuilds it from the
     * database on the next read.
     */
    @Nullable private HashMap<Integer, Route> routes;
    /**
     * Set while a non-first-time translation request is in flight, so that overlapping requests
     * are skipped. Each path that sets it clears it in its continuation.
     */
    private AtomicBoolean requestingTranslations = new AtomicBoolean();
    /**
     * Resolved lazily by getAnyBaseMultimediaUrl, or set once by setBaseMultimediaUrlIfNull.
     * getIconsToDownload reads this field directly and does not resolve it.
     */
    private String baseMultimediaUrl;
    private static final String TAG = "RouteCore";
    /**
     * Metadata key that checkMultimedia sets to true when nothing needs downloading and to false
     * when downloads were started.
     */
    static final String DOWNLOADED = "Downloaded";

    /**
     * When true, updateWithRouteDescription stores route points and POIs but skips saving their
     * ratings.
     */
    public boolean skipB2cStuff = false;
    public Context context;

    /**
     * Installs the default helper only when none is set yet, so a subclass helper chosen earlier
     * through setHelperClass is kept.
     */
    private RouteCore(Context context) {
        this.context = context;
        if (databaseHelperMethod == null) setHelperClass(DatabaseHelper.class);
    }

    /**
     * Drops the in-memory caches before recreating the database, so no route objects from the old
     * tables outlive it.
     */
    public void reset() {
        clearCaches();
        getHelperOrFail().recreateDatabase();
    }

    @Nullable
    public static Route getRouteById(Integer id) {
        // Null, zero and negative ids count as absent and return null without touching the
        // database.
        if (id == null || id <= 0) return null;
        return DatabaseHelper.getRouteDao().queryForId(id);
    }

    /**
     * Replaces the shared instance on every call. Localization is initialised before setups loads
     * the routes into the cache.
     */
    static RouteCore init(Context context) {
        instance = new RouteCore(context);
        Localization.init();
        instance.setups();
        return instance;
    }


    private void setups() {
        getRoutes();
    }


    public static RouteCore getInstance() {
        return instance;
    }

    public static RouteCore getCore() {
        return instance;
    }


    /**
     * Calls the stored static getHelper through reflection. It fails with a RuntimeException if no
     * helper class was set or the call throws, and it never returns null from a failed call.
     */
    private static DatabaseHelper getHelperOrFail() {
        Method helperMethod = databaseHelperMethod;
        if (helperMethod == null) {
            throw new RuntimeException("databaseHelperMethod not set");
        }
        try {
            return (DatabaseHelper) helperMethod.invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Pass the helper class so that you can specify a child class.
     */
    static void setHelperClass(Class<? extends DatabaseHelper> clazz) {
        try {
            // getDeclaredMethod only finds methods declared on the given class itself and not
            // inherited ones, so a subclass passed here must declare its own getHelper.
            databaseHelperMethod = clazz.getDeclaredMethod("getHelper");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "" + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    @Nullable
    Route getRoute(Integer id) {
        if (id == null) {
            throw new NullPointerException("ID is Null!");
        } else {
            HashMap<Integer, Route> map = routes;
            // getRoutes always assigns a non-null map while the cache is null, so this loop
            // normally runs once. It only repeats if the cache is nulled again in between.
            while (map == null) {
                getRoutes();
                map = routes;
            }
            return map.get(id);
        }
    }

    @NonNull
    @SuppressLint("UseSparseArrays")
    public Collection<Route> getRoutes() {
        Log.d("MULTIMEDIA_URL", "Get routes " + routes);
        Collection<Route> temp = null;
        HashMap<Integer, Route> map = routes;
        if (map == null) {
            RuntimeExceptionDao<Route, Integer> dao = DatabaseHelper.getRouteDao();

            try {
                temp = dao.queryForAll();
            } catch (RuntimeException e) {
                // A failed cleanup is only logged, and the cache still becomes an empty map.
                try {
                    Log.w(TAG, "Failed to load routes. Deleting the data and starting with empty");
                    dao.deleteBuilder().delete();
                    DatabaseHelper.getRoutePointDao().deleteBuilder().delete();
                    DatabaseHelper.getPointRuntimeDao().deleteBuilder().delete();
                } catch (SQLException deleteErr) {
                    Log.e(TAG, "Failed to delete route data!", deleteErr);
                }
            }

            // We create the HashMap from the values returned from the database
            HashMap<Integer, Route> dict = new HashMap<>();
            if (temp != null) {
                for (Route route : temp) {
                    dict.put(route.id_route, route);
                }
            }
            routes = map = dict;
        }
        if (temp == null) return map.values();
        else return temp;
    }

    /**
     * Returns a direct database read rather than cached objects. When its size differs from the
     * cache, the cache is rebuilt so later lookups see the same set of rows.
     */
    private ArrayList<Route> getRoutesList() {
        ArrayList<Route> queryForAll = (ArrayList<Route>) DatabaseHelper.getRouteDao().queryForAll();
        if (queryForAll.size() != getRoutes().size()) {
            clearCaches();
            getRoutes();
        }
        return queryForAll;
    }

    @NonNull
    private static List<Route> getValidRoutesForLanguage(@NonNull String language) {

        ArrayList<Route> set = new ArrayList<>();
        try {
            String queryString = "SELECT DISTINCT routes.id_route FROM LocalizationEntry join routes on " +
                    "key = code_name WHERE key like \"Route_name_%\" and lang = ? ORDER BY num_order ASC";

            final RuntimeExceptionDao<Route, Integer> dao = DatabaseHelper.getRouteDao();
            // Clears the DAO object cache so that later DAO reads reload rows instead of reusing
            // cached objects.
            dao.clearObjectCache();
            GenericRawResults<String> result = dao.queryRaw(queryString,
                    (columnNames, resultColumns) -> resultColumns[0],
                    language.toLowerCase());
            List<String> ids = result.getResults();
            Log.d("ROUTES", "Ids size: " + ids.size());
            Date now = new Date();
            // Route validity depends on the device clock, so a year before 2015 shows a toast, but
            // the routes are still filtered against that date.
            if (Calendar.getInstance().get(Calendar.YEAR) < 2015)
                CodeUtils.toast("Your phone seems to have a wrong date.");
            for (String id : ids) {
                Log.d("ROUTES", "Get route for id: " + id);
                Route route = getCore().getRoute(Integer.parseInt(id));
                Log.d("ROUTES", "Route is valid: " + route);
                if (route != null && CalendarHelper.isRouteValidOnDate(route, now))
                    set.add(route);
            }
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }

        return set;
    }

    /**
     * Keeps only LOCAL_EXPERT routes for the current language, in the query's num_order order.
     */
    public static ArrayList<Route> getLocalExpertRoutes() {
        ArrayList<Route> routes = new ArrayList<>();
        String currentLanguage = Localization.getCurrentLanguage();
        List<Route> routeList = getValidRoutesForLanguage(currentLanguage);
        for (Route route : routeList) {
            if (route.getAppSectionCode() == Route.AppSectionCode.LOCAL_EXPERT) routes.add(route);
        }
        return routes;
    }

    /**
     * Keeps COLLECTIONS and COLLECTIONS_PLACES routes for the current language and sorts them by
     * num_order in ascending order.
     */
    public static ArrayList<Route> getRegularRoutesSorted() {
        ArrayList<Route> routes = new ArrayList<>();

        Log.d("ROUTES-GET", "Current lang: " + Localization.getCurrentLanguage());
        List<Route> ids = getValidRoutesForLanguage(Localization.getCurrentLanguage());

        for (Route route : ids) {
            if (route.getAppSectionCode() == Route.AppSectionCode.COLLECTIONS
                    || route.getAppSectionCode() == Route.AppSectionCode.COLLECTIONS_PLACES)
                routes.add(route);
        }

        // Integer.compare avoids the overflow that subtracting num_order values could cause with
        // extreme numbers.
        Collections.sort(routes, (lhs, rhs) -> Integer.compare(lhs.num_order, rhs.num_order));

        return routes;
    }

    @Nullable
    private static RoutePoint getRoutePointById(int id) {
        return DatabaseHelper.getRoutePointDao().queryForId(id);
    }

    @Nullable
    public static Point getPointById(int id) {
        RoutePoint rPoint = getRoutePointById(id);
        if (rPoint != null) return rPoint;

        Point pOint = DatabaseHelper.getPointRuntimeDao().queryForId(id);
        if (pOint != null) return pOint;

        rPoint = getRoutePointByOriginalId(id);
        if (rPoint != null) return rPoint;

        pOint = getCore().getPoiByOriginalId(id);
        return pOint;
    }

    @Nullable
    private static RoutePoint getRoutePointByOriginalId(int id) {
        try {
            QueryBuilder<RoutePoint, Integer> queryBuilder = DatabaseHelper.getRoutePointDao().queryBuilder();
            Where<RoutePoint, Integer> where = queryBuilder.where();

            where.eq("originalId", id);

            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }
        return null;
    }

    @Nullable
    private Point getPoiByOriginalId(int id) {
        try {
            QueryBuilder<Point, Integer> queryBuilder = DatabaseHelper.getPointRuntimeDao().queryBuilder();
            Where<Point, Integer> where = queryBuilder.where();

            where.eq("originalId", id);
            where.in("id_route", getRoutes());
            where.and(2);

            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * This method will return a Task that when finished will guarantee that local translations exist.
     *
     * @return Task
     */
    public Task<Void> getOfflineTranslationsIfNeeded() {
        if (Localization.hasTranslations()) {
            return Task.forResult(null);
        } else {
            return MySightApi2.getAppTranslations(true).onSuccess(task -> {
                TranslationsJSON.TranslationsContainerJSON container = task.getResult();
                if (container == null) {
                    throw new RuntimeException("Translations returned nothing!");
                }
                container.translations.store("APP");
                return null;
            });
        }
    }

    /**
     * Asynchronous method that requests translations form the server.
     * If {@param firstTime} is {@code true} it will request the embedded version,
     * download it and request the latest version from the server again.
     *
     * @param firstTime if {@code true} it will request the embedded version and download it
     */
    public void getAppTranslations(final boolean firstTime) {
        // go is true for a first run or an empty Localization. Only the non-go path claims
        // requestingTranslations, so it is released only when !go. A go run stores the fetched set
        // and then calls itself with false to ask for the latest version. That second call is
        // skipped if another request holds the flag.
        final boolean go = firstTime || Localization.isEmpty();
        if (!go && !requestingTranslations.compareAndSet(false, true)) {
            Log.v(TAG, "Skipping app translations");
            return;
        }

        MySightApi2.getAppTranslations(go).onSuccess(task -> {
            TranslationsJSON.TranslationsContainerJSON container = task.getResult();
            if (container == null) {
                throw new RuntimeException("Translations returned nothing!");
            }
            container.translations.store("APP");
            if (go) getAppTranslations(false);
            // Local version is now updated
            return null;
        }).continueWith(task -> {
            if (!go) { // somewhere there is a check to skip based on this, so we have to release
                requestingTranslations.set(false);
            }
            // Errors are logged and then rethrown, so the continuation's task ends faulted instead
            // of appearing successful.
            if (TaskUtils.hasErrors(TAG, "handleAppTranslations error", task)) {
                throw task.getError();
            }
            return task.getResult();
        });
    }

    public Task<Void> getOnlineAppTranslations() {
        // Runs only when no other request holds the flag. A failed request is logged and stores
        // nothing, the flag is released either way, and a skipped call returns an already
        // completed task.
        if (requestingTranslations.compareAndSet(false, true)) {
            return MySightApi2.getAppTranslations(false).continueWith(task -> {
                if (!TaskUtils.logTaskError(task)) {
                    TranslationsJSON.TranslationsContainerJSON result = task.getResult();
                    if (result != null) result.translations.store("APP");
                }
                requestingTranslations.set(false);
                return null;
            });
        }
        Log.v(TAG, "Skipping app translations");
        return Task.forResult(null);
    }

    /**
     * Empties the route map and the ORMLite object caches of the route, route point and POI DAOs,
     * so the next reads come from the database.
     */
    public void clear() {
        routes = null;
        DatabaseHelper.getRoutePointDao().clearObjectCache();
        DatabaseHelper.getRouteDao().clearObjectCache();
        DatabaseHelper.getPointRuntimeDao().clearObjectCache();
    }

    /**
     * Same reset as clear, used internally after reconciling and deleting routes.
     */
    private void clearCaches() {
        routes = null;
        DatabaseHelper.getRoutePointDao().clearObjectCache();
        DatabaseHelper.getRouteDao().clearObjectCache();
        DatabaseHelper.getPointRuntimeDao().clearObjectCache();
    }

    /**
     * Deletes only routes whose section code is in limitDeletionTo. Routes of other sections stay,
     * even when they were passed in.
     */
    private void deleteRoutes(List<Route> toDelete, List<Route.AppSectionCode> limitDeletionTo) {
        for (Route route : toDelete) {
            if (limitDeletionTo.contains(route.getAppSectionCode())) {
                Log.d(syncTag, "Deleting " + route.getName());
                deleteRoute(route);
            }
        }
    }

    /**
     * Removes the children first (route points and POIs), then the route's translations and its
     * cache entry, and finally the route row. The table counts are logged before and after.
     */
    private void deleteRoute(Route route) {
        RuntimeExceptionDao<Route, Integer> routesDao = DatabaseHelper.getRouteDao();
        deleteRoutePoints(route);
        deletePOIs(route);
        Localization.deleteTranslationsForConnection(route.getTranslationConnection());
        if (routes != null) routes.remove(route.id_route);
        long sizeBeforeDeletion = routesDao.countOf();
        int id_route = route.id_route;

        routesDao.delete(route);
        Log.v(TAG, "Deleted route " + id_route + ". Table count before: "
                + sizeBeforeDeletion + " now: " + routesDao.countOf());
    }

    /**
     * Deletes every POI whose id_route equals the route's id. A null route is ignored, and a SQL
     * error is only logged.
     */
    private static void deletePOIs(Route route) {
        if (route == null) return;
        RuntimeExceptionDao<Point, Integer> pointRuntimeDao = DatabaseHelper.getPointRuntimeDao();
        DeleteBuilder<Point, Integer> builder;
        try {
            builder = pointRuntimeDao.deleteBuilder();
            long sizeBeforeDeletion = pointRuntimeDao.countOf();
            builder.where().eq("id_route", route.getId());
            int delete = builder.delete();
            Log.v(TAG, "Deleted " + delete + " pois. Table count before: "
                    + sizeBeforeDeletion + " now: " + pointRuntimeDao.countOf());
            Log.d("INITIAL_FLOW", "Deleted " + delete + " points");
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }
    }

    /**
     * Same as deletePOIs, but for route points. A null route is ignored and a SQL error is only
     * logged.
     */
    private static void deleteRoutePoints(Route route) {
        if (route == null) return;
        RuntimeExceptionDao<RoutePoint, Integer> routePointDao = DatabaseHelper.getRoutePointDao();
        DeleteBuilder<RoutePoint, Integer> builder;
        try {
            builder = routePointDao.deleteBuilder();
            long sizeBeforeDeletion = routePointDao.countOf();
            builder.where().eq("id_route", route.getId());
            int delete = builder.delete();
            Log.v(TAG, "Deleted " + delete + " route points. Table count before: "
                    + sizeBeforeDeletion + " now: " + routePointDao.countOf());
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }
    }

    public static void finish() {
        OpenHelperManager.releaseHelper();
    }

    /**
     * A null argument means the unfiltered list, which uses the image-extension pattern rather
     * than limitAutoDownloadTo. Downloads start only when the list is non-empty, and the
     * DOWNLOADED flag records whether anything was left to fetch.
     */
    public void checkMultimedia(@Nullable Collection<FileDownloader.Download> stuffToDownload) {
        if (stuffToDownload == null) stuffToDownload = getStuffToDownload(null);

        Log.d("MULTIMEDIA", "Check multimedia download " + stuffToDownload.size() + " multimedias");
        int total = stuffToDownload.size();

        Log.i(TAG, "Requesting " + total + " files.");
        for (FileDownloader.Download download1 : stuffToDownload) Log.v(TAG, "" + download1.file);

        if (total != 0) {
            FileDownloader.downloadFiles(stuffToDownload);
            Metadata.getMetadata().put(DOWNLOADED, false);
        } else {
            Metadata.getMetadata().put(DOWNLOADED, true);
        }
    }

    public Collection<FileDownloader.Download> getStuffToDownload() {
        return getStuffToDownload(limitAutoDownloadTo);
    }

    /**
     * Collects icon links from POIs and route points that are missing locally. It uses the cached
     * baseMultimediaUrl field as it stands, and returns an empty list when there are no routes.
     */
    private Collection<FileDownloader.Download> getIconsToDownload() {
        if (getRoutes().isEmpty()) return new ArrayList<>();
        HashSet<FileDownloader.Download> stuffToDownload = new HashSet<>();

        File dir = Utils.getFullPath("");

        try {
        List<String[]> iconLinks = DatabaseHelper.getRouteDao().queryRaw(
            "select DISTINCT icon_link from pois where icon_link is not NULL\n" +
            "union \n" +
            "select DISTINCT icon_link from route_points where icon_link is not NULL")
            .getResults();

            for (String[] media : iconLinks) {
                String str = media[0];
                processStrToDownload(stuffToDownload, dir, baseMultimediaUrl, str);
            }
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }

        // Creates the media directory so it exists before any download writes into it, even when
        // nothing was queued.
        dir.mkdirs();
        return stuffToDownload;
    }

    /**
     * Gathers every multimedia, additionalInfoStr and icon_link text from routes, route points,
     * POIs and events with UNION, which drops duplicate strings. It then queues each file name the
     * pattern finds that is not packaged, not already on disk and not resolving outside the media
     * directory. Returns an empty list when no routes are cached.
     */
    private Collection<FileDownloader.Download> getStuffToDownload(@Nullable EnumSet<Multimedia.Type> filter) {
        if (getRoutes().isEmpty()) return new ArrayList<>();
        HashSet<FileDownloader.Download> stuffToDownload = new HashSet<>();

        File dir = Utils.getFullPath("");

        String baseMultimediaUrl = getAnyBaseMultimediaUrl();


        Pattern pattern = getPattern(filter);

        try {
            List<String[]> multimediaFiles = DatabaseHelper.getRouteDao().queryRaw(
                    "SELECT multimedia FROM routes where multimedia is not NULL\n" +
                            "union \n" +
                            "Select multimedia from route_points where multimedia is not NULL\n" +
                            "union \n" +
                            "select multimedia from pois where multimedia is not NULL\n" +
                            "union \n" +
                            "select multimedia from events where multimedia is not NULL\n" +
                            "union \n" +
                            "select additionalInfoStr from pois where additionalInfoStr is not NULL\n" +
                            "union \n" +
                            "select additionalInfoStr from route_points where additionalInfoStr is not NULL\n" +
                            "union \n" +
                            "select DISTINCT icon_link from pois where icon_link is not NULL\n" +
                            "union \n" +
                            "select DISTINCT icon_link from route_points where icon_link is not NULL"
            ).getResults();

            for (String[] media : multimediaFiles) {
                String str = media[0];

                Matcher matcher = pattern.matcher(str);

                // One column value may name several files. For the text ["a.jpg","b.png"], find
                // yields a.jpg and then b.png, because the character class stops at each quote.
                while (matcher.find()) {
                    processStrToDownload(stuffToDownload, dir, baseMultimediaUrl, matcher.group(1));
                }
            }

            // Localized mp3 paths live in translation entries rather than in the media columns, so
            // they are added only when the filter asks for AUDIO.
            if (filter != null && filter.contains(Multimedia.Type.AUDIO)) {
                List<String> localizedAudios = getAllMultimediaFilesForCurrentLang(pattern);
                if (localizedAudios != null) {
                    for (String path : localizedAudios) {
                        processStrToDownload(stuffToDownload, dir, baseMultimediaUrl, path);
                    }
                }
            }
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }

        dir.mkdirs();
        return stuffToDownload;
    }

    /**
     * With no filter, the pattern matches jpg, jpeg, gif, bmp or png names, case-insensitively.
     * Otherwise the string form of each filter value becomes one extension alternative. Group 1
     * captures a run of non-quote characters ending in that extension.
     */
    private static Pattern getPattern(@Nullable EnumSet<Multimedia.Type> filter) {
        if (filter == null || filter.isEmpty())
            return Pattern.compile("([^\"]+\\.(?:jpg|jpeg|gif|bmp|png))", Pattern.CASE_INSENSITIVE);
        else
            return Pattern.compile("([^\"]+\\.(?:" + StringUtils.join(filter, "|") + "))", Pattern.CASE_INSENSITIVE);
    }

    /**
     * Returns the cached URL when it is non-blank. With no routes, it returns an empty string
     * without caching it. Otherwise it takes the first non-blank URL among the routes, or falls
     * back to the API host plus "/Upload/", and caches the result.
     */
    public String getAnyBaseMultimediaUrl() {
        if (StringUtils.isNotBlank(baseMultimediaUrl)) return baseMultimediaUrl;

        String baseMultimediaUrl = "";
        Collection<Route> routes = getRoutes();
        Log.d("MULTIMEDIA_URL", "Routes size: " + routes.size());
        if (routes.isEmpty()) return baseMultimediaUrl;
        Iterator<Route> iterator = getRoutes().iterator();

        while (StringUtils.isBlank(this.baseMultimediaUrl) && iterator.hasNext()) {
            this.baseMultimediaUrl = iterator.next().getBaseMultimediaUrl();
        }

        if (StringUtils.isBlank(this.baseMultimediaUrl)) {
            Log.w(TAG, "No BaseMultimediaURL found on routes! Falling back to an hardcoded one.");
            this.baseMultimediaUrl = MySightApi2.Get().getHost() + "/Upload/";
        }

        return this.baseMultimediaUrl;
    }

    /**
     * Spaces become %20 in both the URL and the local name. An http link is saved under its last
     * URL segment, and a relative name is appended to the base URL and also used as the local
     * path. For example, "img/a b.jpg" becomes base + "img/a%20b.jpg", saved as
     * baseDir/img/a%20b.jpg. Packaged files, existing files and paths outside baseDir are skipped.
     */
    private static void processStrToDownload(HashSet<FileDownloader.Download> filesToDownload, File baseDir, String baseMultimediaUrl, String filename) {
        String url, linkFileName;

        filename = filename.replace(" ", "%20");

        if (filename.startsWith("http")) {
            url = filename;
            linkFileName = NetworkingUtils.getLastSegmentOfURL(url);
        } else {
            url = baseMultimediaUrl+filename;
            linkFileName = filename;
        }

        if (!UIL.existsOnPackage(linkFileName)) {
            File mediaFile = new File(baseDir, linkFileName);
            if (!isInsideDir(baseDir, mediaFile)) {
                Log.w(TAG, "Skipping multimedia outside of media directory: " + linkFileName);
                return;
            }
            if (!mediaFile.exists()) filesToDownload.add(new FileDownloader.Download(url, mediaFile));
        }
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. The trailing
     * separator stops "/media" from accepting "/media2/x". An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) base += File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage(), e);
            return false;
        }
    }

    @Nullable
    private static List<String> getAllMultimediaFilesForCurrentLang(@Nullable Pattern pattern) {
        try {
            RuntimeExceptionDao<LocalizationEntry, String> dao = DatabaseHelper.getLocalizationEntryDao();
            final QueryBuilder<LocalizationEntry, String> queryBuilder = dao.queryBuilder();
            queryBuilder.selectRaw("translation");

            String currentLang = StringUtils.defaultString(Localization.getCurrentLanguage(), "%");
            Log.v(TAG, "getAllMultimediaFilesForCurrentLang: " + currentLang);
            queryBuilder.where().like("translation", "%.mp3").and().like("lang", currentLang);
            GenericRawResults<String[]> audios = dao.queryRaw(queryBuilder.prepareStatementString());
            List<String> list = new ArrayList<>();

            for (String[] media : audios.getResults()) {
                if (pattern == null || pattern.matcher(media[0]).matches()) {
                    list.add(media[0]);
                }
            }
            return list;
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage(), e);
            return null;
        }
    }

    /**
     * With update false, the route's old points and POIs are deleted before the new ones are
     * written. Route points take their list index as order, and stops are numbered from 0. Each
     * non-stop points to the most recent preceding stop, or null before the first. For the
     * sequence non-stop, stop, non-stop, stop, the parents are null, (stop 0), stop 0, (stop 1).
     * The route row and its translations are written last.
     */
    private void updateWithRouteDescription(Route route, RouteDescriptionJSON routeDescriptionJSON, boolean update) {
        ArrayList<RoutePoint> rps;
        RoutePoint lastPoint = null;
        final RuntimeExceptionDao rPDao = DatabaseHelper.getRoutePointDao();
        final RuntimeExceptionDao<Route, Integer> routeDao = DatabaseHelper.getRouteDao();

        if (!update) {
            deleteRoutePoints(route);
            deletePOIs(route);
        }

        // Prepare new RoutePoints
        int ii = 0;
        rps = new ArrayList<>();
        for (int i = 0; i < routeDescriptionJSON.routePoints.size(); i++) {
            RoutePoint rp = routeDescriptionJSON.routePoints.get(i);
            rp.setOrder(i);
            rp.setRoute(route);

            boolean stop = rp.isStop();

            if (stop) {
                rp.stopNumber = ii++;
                lastPoint = rp;
            } else {
                rp.parent_stop = lastPoint;
            }

            // Icon links are fixed with the route's current base URL, which is only replaced by
            // the description's URL further down.
            rp.fixIconLink(route.getBaseMultimediaUrl());
            rps.add(rp);
        }

        // Create route points in database
        rPDao.callBatchTasks((Callable<Void>) () -> {
            for (RoutePoint rp : rps) {
                rPDao.createOrUpdate(rp);

                if (skipB2cStuff) continue;
                rp.saveRoutePointRatings();
            }
            return null;
        });

        // Prepare new POIs
        ArrayList<Point> pois = new ArrayList<>();
        for (Point point : routeDescriptionJSON.pois) {
            point.fixIconLink(route.getBaseMultimediaUrl());
            point.setRoute(route);
            pois.add(point);
        }

        // Create POIs in database
        final RuntimeExceptionDao poiDao = DatabaseHelper.getPointRuntimeDao();
        poiDao.callBatchTasks((Callable<Void>) () -> {
            for (Point p : pois) {
                poiDao.createOrUpdate(p);

                if (skipB2cStuff) continue;
                p.savePointRatings();
            }
            return null;
        });

        route.setLine(routeDescriptionJSON.mapPoint);
        Log.d("MULTIMEDIA_URL", "Url received from server: " + routeDescriptionJSON.baseMultimediaUrl);
        route.setDownloadStatus(RouteDownloadStatus.TEXT_DOWNLOADED);
        route.setBaseMultimediaUrl(routeDescriptionJSON.baseMultimediaUrl);

        // Update Route
        routeDao.update(route);
        // Refresh reloads the stored row into this same Route object, the one the cache may also
        // hold.
        routeDao.refresh(route);

        // Create translations
        Localization.storeTranslations(routeDescriptionJSON.translations, route.getTranslationConnection());
    }

    /**
     * Fetches the listing and reconciles it on a background executor, then fetches the
     * descriptions of the returned routes, then queues the missing icons. Each onSuccess step is
     * skipped after a failure, and the final continuation logs the error and passes the result on.
     */
    public Task<Void> syncRoutes(List<Route.AppSectionCode> limitTo, boolean alsoDownloaded) {
        return MySightApi2.getRouteListing()
                .onSuccess((Continuation<RouteListingJSON, List<Route>>)
                                task -> processRouteListing(task.getResult(), limitTo, alsoDownloaded),
                        Task.BACKGROUND_EXECUTOR)
                .onSuccessTask(task -> {
                    Log.d(syncTag, "Download route list");
                    return getRouteDescription(task.getResult(), limitTo);
                })
                .onSuccess((Continuation<Void, Void>) task -> {
                    // Only icons are queued here. Other media waits for a separate checkMultimedia
                    // or getStuffToDownload call.
                    checkMultimedia(getIconsToDownload());
                    return null;
                })

                .continueWith(TaskUtils.getPassThruLogErrorContinuation());
    }

    /**
     * Fetches a description only for routes whose section is in limitTo. After every task has
     * finished successfully, it nulls the route cache and reloads it, so the map picks up the
     * updated rows.
     */
    public Task<Void> getRouteDescription(List<Route> routes, List<Route.AppSectionCode> limitTo) {
        Log.d(syncTag, "Going to download " + routes.size() + " routes");
        List<Task<Void>> tasks = new ArrayList<>();
        for (Route route : routes) {
            Log.d(syncTag, "Route type: " + route.getAppSectionCode().name());
            if (limitTo.contains(route.getAppSectionCode())) {
                tasks.add(fetchRouteDescriptionTask(route));
            }
        }

        return Task.whenAll(tasks).onSuccess(t1 -> {
            Log.d(syncTag, "Updating routes in memory");
            // To update the routes
            this.routes = null;
            getRoutes();
            return null;
        });
    }

    /**
     * Keeps only the server routes in limitTo and reconciles them with the local table. It then
     * stores the listing's translations and returns the new routes, plus existing routes that are
     * not yet downloaded. With alsoDownloaded, it returns all existing ones.
     */
    private List<Route> processRouteListing(RouteListingJSON body, List<Route.AppSectionCode> limitTo, boolean alsoDownloaded) {
        ArrayList<Route> routes = body.getRoutes();
        Log.d(syncTag, "Routes received " + routes.size() + " routes");

        List<Route> result = CFListUtils.filter(routes, obj -> {
            boolean contains = limitTo.contains(obj.getAppSectionCode());
            return contains;
        });

        Log.d(syncTag, "Going to process " + result.size() + " routes");

        ListComparator<Route> rc = processRoutesFromServer(result, limitTo);

        body.getTranslations().store();
        Log.d(TAG, rc.toString());

        //Download the description and translation for the new routes
        List<Route> newObjects = rc.getNewObjects();

        //Add the downloaded still to be updated
        for (Route route : rc.getSameObjects()) {
            if (route.isDownloaded() && !alsoDownloaded) continue;
            // Existing routes are appended to the same list object that getNewObjects returned.
            newObjects.add(route);
        }
        return newObjects;
    }

    /**
     * Compares all local routes with the filtered server routes. The comparator's old objects are
     * deleted only within limitTo, and its new objects are marked NOT_DOWNLOADED and stored.
     * Existing rows are not rewritten here.
     */
    private ListComparator<Route> processRoutesFromServer(Collection<Route> newPartialRoutes, List<Route.AppSectionCode> limitTo) {
        final RuntimeExceptionDao<Route, Integer> routesDao = DatabaseHelper.getRouteDao();

        // Update list of routes on database
        ListComparator<Route> rc = ListComparator.compute2(getRoutesList(), newPartialRoutes);

        // Delete removed routes from the DB
        deleteRoutes(rc.getOldObjects(), limitTo);

        // Add new Routes to the DB
        Log.d(syncTag, "Novas rotas: " + rc.getNewObjects().size());

        for (Route route : rc.getNewObjects()) {
            route.setDownloadStatus(RouteDownloadStatus.NOT_DOWNLOADED);

            // A non-empty hackBoostType replaces type before saving, and it is cleared together
            // with rType.
            if (route.hackBoostType != null && !route.hackBoostType.isEmpty()) {
                route.type = route.hackBoostType;
                route.hackBoostType = null;
                route.rType = null;
            }
        }

        DatabaseHelper.storeCollectionOnDao(rc.getNewObjects(), routesDao);

        // Clears the caches after storing, so the next read includes the newly stored routes and
        // excludes the deleted ones.
        clearCaches();

        return rc;
    }

    /**
     * Always passes update false, so the route's stored points and POIs are replaced by the
     * downloaded ones. Errors are handled by the logging continuation, which names the route.
     */
    public Task<Void> fetchRouteDescriptionTask(Route route) {
        Task<RouteDescriptionJSON> task = MySightApi2.getRouteDescription(route.id_route);
        return task.onSuccess((Continuation<RouteDescriptionJSON, Void>) task1 -> {
            RouteDescriptionJSON json = task1.getResult();
            Log.d(syncTag, "Downloaded route: " + route.getName() + " with: " + json.pois.size() + " points and " + json.routePoints.size() + " routePoints");

            updateWithRouteDescription(route, json, false);
            return null;
        }).continueWith(TaskUtils.getLogErrorContinuation(TAG, "Error requesting route " + route));
    }

    /**
     * Checks only for null, so a blank value already set is kept, although getAnyBaseMultimediaUrl
     * still treats blank as unresolved.
     */
    public void setBaseMultimediaUrlIfNull(String baseMultimediaUrl) {
        if (this.baseMultimediaUrl == null) {
            this.baseMultimediaUrl = baseMultimediaUrl;
        }
    }

    /**
     * Drops only the route map. Unlike clearCaches, it leaves the DAO object caches intact.
     */
    public void trimCache() {
        routes = null;
    }

}
