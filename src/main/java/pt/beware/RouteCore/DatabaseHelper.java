/*
 * Configures the ORMLite SQLite database: it sets the file name, lists the entity classes given to
 * BaseDatabase, and sets the schema and prepopulated-database versions. A helper created on first
 * use is kept in sInstance. Static accessors wrap getRTDao so other classes can query routes,
 * points, events, metadata, ratings and localization entries. On upgrade, a downgrade or any
 * install older than version 70 calls recreateDatabase, and nothing is migrated step by step.
 */
package pt.beware.RouteCore;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renleren.common.BaseDatabase;
import com.renleren.common.extensions.ContextExtensionsKt;
import com.renleren.common.extensions.StringUtils;
import com.renleren.common.utils.CFListUtils;
import com.renleren.common.utils.Log;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.support.ConnectionSource;

import java.util.List;

import pt.beware.common.LocalizationEntry;

public class DatabaseHelper extends BaseDatabase<DatabaseHelper> {

    /** Upgrading from any older version recreates the database. */
    private static final int DATABASE_VERSION = 70;

    /** Version of the prepopulated database. */
    private static final int POPULATED_DATABASE_VERSION = 3;

    public static final String INSTALLED_DB_VERSION = "INSTALLED_DB_VERSION";

    public static final String DATABASE_NAME = "routeCore.db";

    private static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * Builds the helper on the first call and reuses sInstance after that; sInstance is inherited,
     * so its type needs the cast.
     */
    public static DatabaseHelper getHelper() {
        if (sInstance == null) {
            sInstance = new DatabaseHelper();
        }
        return (DatabaseHelper) sInstance;
    }

    public DatabaseHelper() {
        super(ContextExtensionsKt.getAppContext(), DATABASE_NAME, DATABASE_VERSION);
        // Stores the prepopulated version (3) in the inherited populatedDatabaseVersion field.
        populatedDatabaseVersion = POPULATED_DATABASE_VERSION;
    }

    @Override
    protected List<Class<? extends BaseDaoEnabled>> getClassList() {
        // Entity classes handed to the base class; each of these eight has a matching DAO accessor
        // below.
        return CFListUtils.<Class<? extends BaseDaoEnabled>>list(
                Route.class,
                RoutePoint.class,
                Point.class,
                NearByPoint.class,
                Event.class,
                RatingPoints.class,
                LocalizationEntry.class,
                Metadata.class

                );
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log.i(TAG, "Upgrading DB from v" + oldVersion + " to v" + newVersion);

        // A downgrade, such as 71 installed with code at 70, has no forward path, so the schema is
        // rebuilt and the method returns early.
        if (oldVersion > newVersion) {
            recreateDatabase(connectionSource);
            return;
        }

        // With DATABASE_VERSION at 70, every upgrade that reaches this line has oldVersion below
        // 70 and recreates; an install already at 70 changes nothing.
        if (oldVersion < 70) {
            recreateDatabase(connectionSource);
        }
    }

    static RuntimeExceptionDao<Route, Integer> getRouteDao() {
        return getRTDao(Route.class);
    }

    public static RuntimeExceptionDao<RoutePoint, Integer> getRoutePointDao() {
        return getRTDao(RoutePoint.class);
    }

    public static RuntimeExceptionDao<Point, Integer> getPointRuntimeDao() {
        return getRTDao(Point.class);
    }

    static RuntimeExceptionDao<Metadata, Integer> getMetadataDao() {
        return getRTDao(Metadata.class);
    }

    static RuntimeExceptionDao<LocalizationEntry, String> getLocalizationEntryDao() {
        return getRTDao(LocalizationEntry.class);
    }

    static RuntimeExceptionDao<RatingPoints, Long> getRatingsDao() {return getRTDao(RatingPoints.class);}

    public static RuntimeExceptionDao<NearByPoint, Integer> getNearbyPointsDao() {return getRTDao(NearByPoint.class);}

    public static RuntimeExceptionDao<Event, Integer> getEventsDao() {return getRTDao(Event.class);}

    /**
     * Passes the fixed prepopulated version 3, so callers supply only the extra string.
     */
    static int placePrePopulatedDatabase(@NonNull String extra) {
        return placePrePopulatedDatabase(extra, POPULATED_DATABASE_VERSION);
    }

    @NonNull
    static String getDbName(@Nullable String routeCoreDBExtra) {
        // Puts the extra in front of the file name: null or empty gives "routeCore.db", and "demo"
        // gives "demorouteCore.db".
        return StringUtils.defaultIfEmpty(routeCoreDBExtra, "") + DatabaseHelper.DATABASE_NAME;
    }

}
