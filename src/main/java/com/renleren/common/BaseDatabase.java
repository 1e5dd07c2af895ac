/*
 * Keeps one shared ORMLite helper in the static sInstance, built by reflection from DBClass on the
 * first getHelper call. DBClass must be set, to a subclass with an accessible no-argument
 * constructor, before any DAO helper runs; helperOrFail turns the unset case into an
 * IllegalStateException. Tables come from getClassList when the database is first created, and
 * onAppUpdate runs on every open. The static helpers rethrow ORMLite's checked SQLException as
 * RuntimeException. placePrePopulatedDatabase keeps installed versions in CFApp's preferences, so
 * CFApp must have been created first.
 */
package com.renleren.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.renleren.common.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 * ORMLite helper of the app's one database: the tables of getClassList(), one shared instance
 * (built from DBClass on first use) and helpers for DAOs and table maintenance.
 */
public abstract class BaseDatabase<T extends BaseDatabase<T>> extends OrmLiteSqliteOpenHelper {

    private static final String TAG = BaseDatabase.class.getSimpleName();

    /** The helper class the shared instance is made of. */
    public static Class<? extends BaseDatabase<?>> DBClass;

    public static BaseDatabase<?> sInstance;

    /** The version of the bundled database the subclass expects, see placePrePopulatedDatabase. */
    protected int populatedDatabaseVersion;

    protected BaseDatabase(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
    }

    /** The classes that have a table. */
    protected abstract List<Class<? extends BaseDaoEnabled>> getClassList();

    /** Runs each time the database opens, for upgrades that follow the app's own version. */
    public void onAppUpdate(SQLiteDatabase db, ConnectionSource connectionSource) {
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists leaves existing tables untouched; one failure stops the loop,
            // so the classes after it get no table.
            for (Class<?> c : getClassList()) TableUtils.createTableIfNotExists(connectionSource, c);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Runs after the base class's open work, with a connection source that wraps the database
        // being opened.
        onAppUpdate(db, new AndroidConnectionSource(db));
    }

    /** Drops and creates again every table of getClassList(). */
    public void recreateDatabase(ConnectionSource connectionSource) {
        try {
            recreateTables(connectionSource, getClassList().toArray(new Class<?>[0]));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void recreateDatabase() {
        recreateDatabase(getConnectionSource());
    }

    public static void recreateTables(ConnectionSource connectionSource, Class<?>... classes) throws SQLException {
        for (Class<?> c : classes) {
            // ignoreErrors true lets a missing table pass, so this also works for classes that
            // never had a table. All rows are lost, and a failure midway leaves the earlier
            // classes recreated and the later ones untouched.
            TableUtils.dropTable(connectionSource, c, true);
            TableUtils.createTable(connectionSource, c);
        }
    }

    /** The shared helper, made from DBClass when there is none yet; null while DBClass is not set. */
    @Nullable
    public static synchronized BaseDatabase<?> getHelper() {
        // synchronized keeps two threads from building two helpers; setting sInstance back to null
        // makes the next call build a new one.
        if (sInstance == null && DBClass != null) {
            try {
                // Class.newInstance needs a no-argument constructor, and an exception thrown
                // inside that constructor is not wrapped here.
                sInstance = DBClass.newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                throw new RuntimeException("Cannot create " + DBClass, e);
            }
        }
        return sInstance;
    }

    /** As getHelper, null instead of an exception when the helper cannot be made. */
    @Nullable
    public static BaseDatabase<?> tryGetHelper() {
        try {
            // Catches only RuntimeException, which covers the wrapped creation failure; an Error
            // still propagates.
            return getHelper();
        } catch (RuntimeException e) {
            Log.w(TAG, "tryGetHelper", e);
            return null;
        }
    }

    /** True once the helper class is set (RouteCore is configured). */
    public static boolean isInitialized() {
        // Checks only that DBClass is set, not that a helper can be built from it.
        return DBClass != null;
    }

    private static BaseDatabase<?> helperOrFail() {
        BaseDatabase<?> helper = getHelper();
        if (helper == null) throw new IllegalStateException("BaseDatabase.DBClass is not set");
        return helper;
    }

    public static <D, ID> RuntimeExceptionDao<D, ID> getRTDao(Class<D> clazz) {
        return helperOrFail().getRuntimeExceptionDao(clazz);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <D, ID> Dao<D, ID> getDao_(Class<?> clazz) {
        try {
            // A raw cast, because clazz is a Class<?>. D and ID are unchecked, so a mismatch shows
            // up only as a ClassCastException where the DAO's results are used.
            return (Dao<D, ID>) helperOrFail().getDao((Class) clazz);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** Creates or updates every object, in one batch. */
    public static <D, ID> void storeCollectionOnDao(Collection<D> objects, RuntimeExceptionDao<D, ID> dao) {
        // Each object is inserted or updated by its id; an empty collection writes nothing.
        dao.callBatchTasks(() -> {
            for (D o : objects) dao.createOrUpdate(o);
            return null;
        });
    }

    /** Deletes every row of the dao's table. */
    public static <D, ID> void deleteAll(RuntimeExceptionDao<D, ID> dao) {
        try {
            // A delete builder with no where clause matches every row.
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies the database file of that name from the assets over the app's database, unless the
     * copy of this version (or a later one) is already installed. Returns the installed version.
     */
    public static int placePrePopulatedDatabase(String name, int version) {
        Context context = CFApp.getStoredContext();
        String key = "INSTALLED_DB_VERSION." + name;
        // -1 means never installed. With 3 installed and version 2 asked for, the check returns 3
        // and copies nothing.
        int installed = CFApp.getAppPreferences().getInt(key, -1);
        if (installed >= version) return installed;
        File target = context.getDatabasePath(name);
        //noinspection ResultOfMethodCallIgnored
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the asset, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            Log.w(TAG, "No bundled database " + name, e);
            // A missing asset or a failed write returns the previous version (-1 if none) and
            // leaves the preference unchanged, so the next call tries again.
            return installed;
        }
        // Recorded only after the copy has finished, so a failed copy is never counted as
        // installed.
        CFApp.getAppPreferences().edit().putInt(key, version).apply();
        return version;
    }
}
