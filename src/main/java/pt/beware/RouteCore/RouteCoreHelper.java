/*
 * RouteCoreHelper sets up the RouteCore singleton from a bag of options: it sets the database
 * helper class, initializes RouteCore with the app context, then applies the download, server, app
 * id and extra-sync settings. setupWithPrePopulatedDB first deletes the database file or places a
 * pre-populated copy, then configures, and reports the state of the database from the stored
 * routes and the "Downloaded" metadata flag.
 */
package pt.beware.RouteCore;

import androidx.annotation.Nullable;

import bolts.Task;

import com.renleren.common.BaseDatabase;
import com.renleren.common.extensions.ContextExtensionsKt;
import com.renleren.common.utils.Log;

import java.util.EnumSet;
import java.util.concurrent.Callable;

import pt.beware.RouteCore.Sync.MySightApi2;

@SuppressWarnings("StringConcatenationMissingWhitespace")
public final class RouteCoreHelper {
    private static final String TAG = RouteCoreHelper.class.getSimpleName();
    public static String YES = "yes";
    public static String NO = "no";
    protected static RouteCore routeCore;

    private RouteCoreHelper() {}

    public static class RouteCoreConfigurationOptions {
        public Class<? extends DatabaseHelper> helperClass = DatabaseHelper.class;
        public EnumSet<Multimedia.Type> typesToAutoDownload = EnumSet.of(Multimedia.Type.IMAGE);
        public boolean skipB2cStuff = false;
        public String server;
        public int appId;
        public Callable<Task<Void>> additionalSync;
    }

    /**
     * The helper class is set on BaseDatabase and on RouteCore before init, and the other options
     * are applied to the instance that init returns.
     */
    public static RouteCore Configure(RouteCoreConfigurationOptions options) {
        BaseDatabase.DBClass = options.helperClass;
        RouteCore.setHelperClass(options.helperClass);
        routeCore = RouteCore.init(ContextExtensionsKt.getAppContext());

        routeCore.skipB2cStuff = options.skipB2cStuff;
        // A null type set, a null server or an appId of 0 leaves the existing setting unchanged.
        if (options.typesToAutoDownload != null) routeCore.limitAutoDownloadTo = options.typesToAutoDownload;
        if (options.server != null) MySightApi2.Get().setUrl(options.server);
        if (options.appId != 0) MySightApi2.Get().setAppId(options.appId);
        // Always overwritten, so a null option clears any earlier additional sync.
        RouteCore.additionalSync = options.additionalSync;

        return routeCore;
    }

    public enum DbState {ALL_SET, DB_EMPTY, DOWNLOAD_INCOMPLETE, UPDATE_REQUIRED}

    public static DbState setupWithPrePopulatedDB(@Nullable String version, boolean forceDb, RouteCoreConfigurationOptions opt) {
        String dbName = DatabaseHelper.getDbName(version);

        // Forcing deletes the database file, and the result is then DB_EMPTY whatever getRoutes
        // returns.
        if (forceDb) {
            ContextExtensionsKt.getAppContext().deleteDatabase(dbName);
        }
        else {
            DatabaseHelper.placePrePopulatedDatabase(dbName);
        }

        RouteCoreHelper.Configure(opt);

        boolean isEmpty = RouteCore.getInstance().getRoutes().isEmpty() || forceDb;

        Log.v(TAG, "DB is empty? " + isEmpty);

        if (isEmpty) return DbState.DB_EMPTY;

        // A missing or false "Downloaded" flag gives DOWNLOAD_INCOMPLETE. This method never
        // returns UPDATE_REQUIRED.
        Boolean all = (Boolean) Metadata.getMetadata().get("Downloaded");
        boolean needsImages = all == null || !all;

        Log.v(TAG, "DB All downloaded?? " + all);
        Log.v(TAG, "DB checkForImages? " + needsImages);

        return needsImages ? DbState.DOWNLOAD_INCOMPLETE : DbState.ALL_SET;
    }

}
