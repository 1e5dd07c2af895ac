/*
 * Extends the RouteCore database helper with the app's own tables. It migrates those tables when
 * the stored schema version differs from the current one, lists them alongside the base tables,
 * and clears selected groups of tables inside transactions. The stored version is read once from
 * the Registry at construction, so onAppUpdate compares against that snapshot. It writes the new
 * version back only after every migration step succeeds. The companion lazily creates the helper
 * in BaseDatabase's shared instance slot and exposes typed DAOs obtained through BaseDatabase.
 */
package com.zalletra.services

import android.database.sqlite.SQLiteDatabase
import com.renleren.common.BaseDatabase
import com.renleren.common.utils.Log
import com.zalletra.common.Registry
import com.zalletra.concierge.db.CMessage
import com.zalletra.concierge.db.DBMessage
import com.j256.ormlite.dao.RuntimeExceptionDao
import com.j256.ormlite.misc.BaseDaoEnabled
import com.j256.ormlite.misc.TransactionManager
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import java.sql.SQLException
import kotlin.reflect.KClass
import pt.beware.RouteCore.DatabaseHelper
import pt.beware.RouteCore.Event
import pt.beware.RouteCore.Point
import pt.beware.RouteCore.RatingPoints
import pt.beware.RouteCore.Route
import pt.beware.RouteCore.RoutePoint

class AppDatabaseHelper : DatabaseHelper() {

    /**
     * This is a snapshot taken at construction, so later writes to Registry.databaseVersion do not
     * change the value onAppUpdate compares against.
     */
    private val dbVersion: Int = Registry.databaseVersion

    init {
        // The new version is appended only when it differs; for example, a stored 36 logs
        // "Existing version: 36. New version: 38".
        Log.i(TAG, "Initializing the Database. Existing version: $dbVersion." +
                if (dbVersion == CURRENT_DB_VERSION) "" else " New version: $CURRENT_DB_VERSION")
    }

    override fun onAppUpdate(db: SQLiteDatabase, connectionSource: ConnectionSource) {
        Log.i(TAG, "onAppUpdate. Existing: $dbVersion New:$CURRENT_DB_VERSION")
        if (dbVersion == CURRENT_DB_VERSION) return
        // Unknown or newer version: rebuild everything; otherwise migrate step by step
        if (dbVersion == -1 || dbVersion > CURRENT_DB_VERSION) recreateDatabase(connectionSource)
        else try {
            // Steps are cumulative and run in ascending order; a stored version of 33 runs the
            // <34, <35, <37 and <38 steps and skips <12 and <22. Some tables, such as Contact and
            // Facility, are recreated by more than one step.
            if (dbVersion < 12) {
                BaseDatabase.recreateTables(connectionSource, RatingTypes::class.java, Facility::class.java, Service::class.java, Contact::class.java)
            }
            if (dbVersion < 22) {
                BaseDatabase.recreateTables(connectionSource, Event::class.java)
            }
            if (dbVersion < 34) {
                BaseDatabase.recreateTables(connectionSource, Configuration::class.java)
            }
            if (dbVersion < 35) {
                // Drops the CMessage table, ignoring errors such as a missing table, then creates
                // the DBMessage table if it is absent.
                TableUtils.dropTable<CMessage, Int>(connectionSource, CMessage::class.java, true)
                TableUtils.createTableIfNotExists(connectionSource, DBMessage::class.java)
            }
            if (dbVersion < 37) {
                BaseDatabase.recreateTables(connectionSource, RatingTypes::class.java, RequestType::class.java, Contact::class.java, Facility::class.java, Service::class.java, EntityRequest::class.java)
            }
            if (dbVersion < 38) {
                BaseDatabase.recreateTables(connectionSource, Entity::class.java)
            }
        } catch (e: SQLException) {
            // The steps are not wrapped in a transaction here, so any steps that finished before
            // the failure stay applied.
            Log.e(TAG, "" + e.message, e)
            return
        }
        // Reached only when no step threw, so a failed step is not recorded as migrated and is
        // retried on the next start.
        Registry.databaseVersion = CURRENT_DB_VERSION
    }


    /**
     * The base helper's classes come first, followed by this app's table classes.
     */
    override fun getClassList(): List<Class<out BaseDaoEnabled<*, *>>> {
        return super.getClassList() + listOf<Class<out BaseDaoEnabled<*, *>>>(Entity::class.java, Configuration::class.java, RatingTypes::class.java,
                RequestType::class.java, Contact::class.java, Facility::class.java,
                Service::class.java, EntityRequest::class.java
        )
    }


    /**
     * Clears the Entity table together with the route, point, event, rating and Configuration
     * tables in one transaction, so an SQLException rolls back every clear.
     */
    @Throws(SQLException::class)
    fun clearSomeTablesToChangeEntity() {
        val cs = connectionSource
        TransactionManager.callInTransaction(cs, {
            clearTables(cs, Entity::class, pt.beware.RouteCore.Route::class, pt.beware.RouteCore.Point::class, RoutePoint::class, Event::class, pt.beware.RouteCore.NearByPoint::class, RatingPoints::class, Configuration::class)
            Log.d(TAG, "Data deleted")
        })

    }

    /**
     * Tables are emptied in the given order and their schema is kept; an SQLException stops the
     * loop and propagates to the enclosing transaction.
     */
    @Throws(SQLException::class)
    private fun clearTables(connectionSource: ConnectionSource, vararg classes: KClass<*>) {
        for (kc in classes) {
            TableUtils.clearTable(connectionSource, kc.java)
        }
    }

    /**
     * Same as clearSomeTablesToChangeEntity, except that the Entity table keeps its rows.
     */
    @Throws(SQLException::class)
    fun clearSomeTablesKeepUserData() {
        val cs = connectionSource
        TransactionManager.callInTransaction(cs, {
            clearTables(cs, pt.beware.RouteCore.Route::class, pt.beware.RouteCore.Point::class, RoutePoint::class, Event::class, pt.beware.RouteCore.NearByPoint::class, RatingPoints::class, Configuration::class)
            Log.d(TAG, "Data deleted")
        })

    }


    companion object {
        private val TAG = AppDatabaseHelper::class.java.simpleName

        /**
         * Stored versions below this value run migration steps; a version above it, or -1,
         * rebuilds the database.
         */
        private const val CURRENT_DB_VERSION = 38

        @JvmStatic
        val helper: AppDatabaseHelper
            get() {
                // The cast throws ClassCastException if the shared slot already holds a helper of
                // another type.
                if (BaseDatabase.sInstance == null) {
                    BaseDatabase.sInstance = AppDatabaseHelper()
                }
                return BaseDatabase.sInstance as AppDatabaseHelper
            }


        /**
         * The table type comes only from the type argument, and the id type is fixed to Int.
         */
        inline fun <reified T> dao(): RuntimeExceptionDao<T, Int> {
            return BaseDatabase.getRTDao(T::class.java)
        }



        /**
         * Each getter below calls dao() on every access and takes the table type from the declared
         * property type.
         */
        @JvmStatic
        val entityDao: RuntimeExceptionDao<Entity, Int> get() = AppDatabaseHelper.dao()

        @JvmStatic
        val configurationDao: RuntimeExceptionDao<Configuration, Int> get() = AppDatabaseHelper.dao()

        @JvmStatic
        val contactDao: RuntimeExceptionDao<Contact, Int> get() = AppDatabaseHelper.dao()

        @JvmStatic
        val facilityDao: RuntimeExceptionDao<Facility, Int> get() = AppDatabaseHelper.dao()


        @JvmStatic
        val entityRequestsDao: RuntimeExceptionDao<EntityRequest, Int> get() = AppDatabaseHelper.dao()

        @JvmStatic
        val requestTypesDao: RuntimeExceptionDao<RequestType, Int> get() = AppDatabaseHelper.dao()

        @JvmStatic
        val ratingsTypesDao: RuntimeExceptionDao<RatingTypes, Int> get() = AppDatabaseHelper.dao()

        @JvmStatic
        val servicesDao: RuntimeExceptionDao<Service, Int> get() = AppDatabaseHelper.dao()


    }

}
