/*
 * Stateless helpers for connectivity checks, unit formatting, wiping downloaded route data,
 * filtering stored points and an image-size layout rule. Both connectivity checks do blocking
 * HTTP. hasInternetAccess runs on the caller's thread, so on Android it must stay off the main
 * thread, while isServiceAvailable moves its request into a background Task. deleteData and
 * getPointsOfAppSection read and change the same route tables through ORMLite.
 */
package com.zalletra.concierge.utils

import bolts.Task
import com.renleren.common.utils.Log
import com.renleren.common.utils.NetworkingUtils
import com.renleren.common.utils.UnitUtils
import com.zalletra.app.AppObservables
import com.zalletra.services.AppDatabaseHelper
import com.zalletra.services.EntityRepository
import com.j256.ormlite.misc.TransactionManager
import com.j256.ormlite.table.TableUtils
import pt.beware.RouteCore.DatabaseHelper
import pt.beware.RouteCore.Event
import pt.beware.RouteCore.NearByPoint
import pt.beware.RouteCore.Point
import pt.beware.RouteCore.RatingPoints
import pt.beware.RouteCore.Route
import pt.beware.RouteCore.RoutePoint
import pt.beware.RouteCore.Sync.MySightApi2
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.sql.SQLException
import java.util.Locale
import java.util.concurrent.Callable

object Utils {

    private val TAG = Utils::class.java.simpleName
    private val iTAG = TAG + ".InternetAccess"
    /**
     * This is a getter, so the URL is read again from the app configuration on every use and is
     * not cached.
     */
    private val GENERATE_204 get() = AppObservables.build.server.generate204

    fun hasInternetAccess(): Boolean {
        if (NetworkingUtils.isConnectedToANetwork()) {
            try {
                Log.d(iTAG, "Trying to reach $GENERATE_204")
                val urlc = URL(GENERATE_204).openConnection() as HttpURLConnection
                urlc.setRequestProperty("User-Agent", "Android")
                urlc.setRequestProperty("Connection", "close")
                urlc.connectTimeout = 2000
                urlc.readTimeout = 2000
                urlc.connect()
                // Success needs both a 204 status and a declared length of 0. A response with any
                // other status, or with no declared length (getContentLength gives -1), returns
                // false.
                return urlc.responseCode == 204 && urlc.contentLength == 0
            } catch (e: IOException) {
                Log.w(iTAG, "Error checking internet connection: ", e)
            }

        } else {
            Log.d(iTAG, "No network available!")
        }
        return false
    }

    fun hasConciergeAndLog(): Boolean {
        // A missing entity counts as having no concierge.
        val hasInAppConcierge = EntityRepository.getEntity()?.hasInAppConcierge() ?: false
        Log.d(TAG, "Has concierge: $hasInAppConcierge")
        return hasInAppConcierge
    }

    @JvmStatic
    fun distanceToText(distanceTo: Float?): String {
        // toInt truncates, so 12.9f becomes 12 before formatting. A null distance gives an empty
        // string.
        return if (distanceTo != null) UnitUtils.stringForDistance(distanceTo.toInt()) else ""
    }

    fun isServiceAvailable(): Task<Boolean> {
        // Exceptions from the URL or the connection make the Task fail rather than return false.
        return Task.callInBackground(Callable<Boolean> {
            val url = URL(MySightApi2.Get().host)
            val httpConn = url.openConnection() as HttpURLConnection
            httpConn.requestMethod = "HEAD"
            val resp = httpConn.responseCode
            Log.d("AVAILABLE", "CODE: " + resp)
            // Only 4xx and 5xx mean unavailable, so a 3xx redirect counts as available.
            val error = resp >= 400

            if (error) {
                Log.d("AVAILABLE", "SERVER ERROR")
            }
            !error
        })
    }

    fun formatTemperature(value: Double?, system: UnitUtils.System): String {
        var s = String.format(Locale.US, "%.0fº%s", value, system.temperature())
        // Values between -0.5 and 0 round to "-0", for example -0.3 gives "-0º" plus the unit, and
        // dropping the sign gives "0º".
        if (s.startsWith("-0")) s = s.drop(1)
        return s
    }

    /**
     * Deletes the route data from the DB and the downloaded files.
     *
     * @throws SQLException caused by ormLite TransactionManager.callInTransaction() error
     */
    @Throws(SQLException::class)
    fun deleteData() {
        val connectionSource = AppDatabaseHelper.helper.connectionSource
        // All tables are cleared in one transaction, so one failed clear rolls back the others.
        // The files are deleted only after every clear succeeds.
        TransactionManager.callInTransaction(connectionSource, Callable<Void?> {
            for (kc in listOf(Route::class, Point::class, RoutePoint::class, Event::class, NearByPoint::class, RatingPoints::class)) {
                TableUtils.clearTable(connectionSource, kc.java)
            }

            val fullPath = pt.beware.RouteCore.Utils.getFullPath("")
            // A null path skips the file deletion.
            fullPath?.deleteRecursively()
            Log.d("DELETE_DATA", "Data deleted")
            null
        })
    }

    fun getPointsOfAppSection(vararg codes:Route.AppSectionCode) : List<Point> {
        // Every row of both tables is loaded and then filtered in memory.
        val pointsPOI = DatabaseHelper.getPointRuntimeDao().queryForAll()
        val pointsRoute = DatabaseHelper.getRoutePointDao().queryForAll()
        val points = pointsPOI + pointsRoute
        // The codes cannot be null, so points without a route never match.
        return points.filter { it.route?.appSectionCode in codes }
    }

    /**
     * Check if current image is a big image required. The big image
     * is true always to: first element; elements size < 3; the last element when it sits at an odd index
     */
    fun isBigImageRequired(index:Int, size:Int) : Boolean{
        val mod = index % 2
        // With size 5, only index 0 is big, because index 4 is even. With size 6, indexes 0 and 5
        // are big. With size 2, every index is big.
        return index == 0 || size < 3 || (index == size - 1 && mod != 0)
    }
}
