/*
 * Wraps server calls behind static entry points, each sending a query-style string and a target
 * class through MySightApi2.Get(). Some calls return bolts Tasks directly. Others bridge the Task
 * callback into RxJava Singles, turning a faulted task into an error and a null result into a
 * NullPointerException. Screen-content calls fill in a language placeholder, deserialize into a
 * wrapper class and unwrap its contents list. Route contents also resolve each entry against
 * RouteCore before emitting. Registry supplies the app and device ids that are read at call time.
 */
package com.zalletra.services

import android.location.Location
import bolts.Task
import com.renleren.common.utils.JSONDeserializable
import com.renleren.common.utils.Log
import com.google.gson.annotations.SerializedName
import com.zalletra.app.AppObservables
import com.zalletra.common.Registry
import com.zalletra.screens.model.EventsScreens
import com.zalletra.screens.model.Place
import com.zalletra.screens.model.ViewContent
import com.zalletra.services.EntityRepository.EntityData
import io.reactivex.Completable
import io.reactivex.Single
import kotlin.reflect.KClass
import pt.beware.RouteCore.Event.EventsData
import pt.beware.RouteCore.NearByPoint.NearPointsData
import pt.beware.RouteCore.Route
import pt.beware.RouteCore.RouteCore
import pt.beware.RouteCore.RouteScreens
import pt.beware.RouteCore.Sync.MySightApi2

private val TAG = API::class.java.simpleName

@Suppress("MemberVisibilityCanBePrivate", "CanBeParameter")
class API private constructor() {

    /**
     * applicationId stays -1 when the JSON has no applicationid key, because all-default
     * parameters give the class a no-argument constructor.
     */
    class ServerResponse(@SerializedName("applicationid") val applicationId: Int = -1) {
        override fun toString(): String {
            return "ServerResponse{" +
                    "applicationid=" + applicationId +
                    '}'
        }
    }

    @Suppress("unused")
    class InternalTimeZone {
        /**
         * getTimeZone returns zoneName, or fails with message in the error text when zoneName is
         * null.
         */
        val zoneName: String? = null
        val message: String? = null
    }

    /**
     * Forwards the afterDeserialization hook to every ViewContent. map is used only for this side
     * effect, and its result is discarded.
     */
    internal class InternalViewContentsJSON : JSONDeserializable {
        internal var contents: ArrayList<ViewContent>? = null

        override fun afterDeserialization() {
            // A null contents list skips the hook, and getViewContents later turns it into an
            // empty list.
            contents?.map { it.afterDeserialization() }
        }
    }

    /**
     * Same pattern as the view wrapper, for Place items.
     */
    internal class InternalPlaceContentsJSON : JSONDeserializable {
        internal var contents: ArrayList<Place>? = null

        override fun afterDeserialization() {
            contents?.map { it.afterDeserialization() }
        }
    }

    /**
     * Same pattern as the view wrapper, for EventsScreens items.
     */
    internal class InternalEventContentsJSON : JSONDeserializable {
        internal var contents: ArrayList<EventsScreens>? = null

        override fun afterDeserialization() {
            contents?.map { it.afterDeserialization() }
        }
    }

    /** Map the RouteScreens into Route.
     *
     *  Routes that aren't known locally are created, stored and have their description
     *  fetched first.
     */
    internal class InternalRoutesScreensContentsJSON : JSONDeserializable {
        @SerializedName("contents")
        var contentsToMap: ArrayList<RouteScreens>? = null

        /**
         * Each entry becomes a Single, and concatEager subscribes to them together but emits in
         * input order. toList therefore keeps the server order, and null or empty contents yield
         * an empty list.
         */
        fun getRoutes(): Single<List<Route>> {
            return contentsToMap.orEmpty()
                    .map {
                        // A route already known by id is returned at once, with no request.
                        RouteCore.getRouteById(it.id)?.let { Single.just(it) } ?: run {
                            val route = Route(
                                    it.id,
                                    it.name,
                                    it.multimedia,
                                    it.originalCollectionId,
                                    it.description,
                                    it.distance,
                                    it.executionTime)
                            // Stored before the description fetch so that later getRouteById calls
                            // find it.
                            route.store()

                            // The route is emitted only after its description fetch completes. A
                            // faulted fetch errors this Single and with it the whole route list.
                            Completable.create { emitter ->
                                val core = RouteCore.getCore()
                                core.fetchRouteDescriptionTask(route).continueWith { task ->
                                    if (task.isFaulted) emitter.tryOnError(task.error)
                                    else emitter.onComplete()
                                }
                            }.toSingle { route }
                        }
                    }
                    .let { Single.concatEager(it).toList() }
        }

        /**
         * Nothing to do here, because mapping happens in getRoutes.
         */
        override fun afterDeserialization() {
        }
    }

    companion object {

        @JvmStatic
        fun getEntity(): Task<EntityData> {
            Log.d(TAG, "Overriding app id")
            // An appId of -1 is treated as absent, so -1 sends null and 7 sends 7.
            val value = Registry.appId?.let { if (it == -1) null else it }
            return MySightApi2.Get().get4("entities=true", value, EntityData::class.java)
        }

        @JvmStatic
        fun getEntity(appId: Int): Task<EntityData> {
            // Uses the caller's id as given, with no -1 check.
            return MySightApi2.Get().get4("entities=true", appId, EntityData::class.java)
        }

        /**
         * This is a property getter, so each access issues a new request and sends no app id.
         */
        @JvmStatic
        val entitySilent: Task<EntityData>
            get() = MySightApi2.Get().get("entities=true", EntityData::class.java)

        @JvmStatic
        fun loadEntity(): Task<EntityData> {
            // Reads by file name through load instead of a query string.
            return MySightApi2.Get().load("entities.json", EntityData::class.java)
        }

        /** Fetches the nearby points */
        @Suppress("TestOnlyProblems")
        private fun getNearbyPoints(): Task<NearPointsData> {
            return MySightApi2.Get().get("points=true", NearPointsData::class.java)
        }

        @JvmStatic
        fun getNearbyPointsV2(): Task<NearPointsData> {
            // Only delegates to the private getNearbyPoints.
            return getNearbyPoints()
        }

        @JvmStatic
        fun getEvents(): Task<EventsData> {
            return MySightApi2.Get().get("events=true", EventsData::class.java)
        }

        /**
         * Issues the same call as configurationSilent, and every access starts a new request.
         */
        @JvmStatic
        val configuration: Task<ConfigurationData>
            get() = MySightApi2.Get().get("appbaseconfig=true", ConfigurationData::class.java)

        @JvmStatic
        fun loadConfiguration(): Task<ConfigurationData> {
            return MySightApi2.Get().load("appbaseconfig.json", ConfigurationData::class.java)
        }

        @JvmStatic
        val configurationSilent: Task<ConfigurationData>
            get() = MySightApi2.Get().get("appbaseconfig=true", ConfigurationData::class.java)

        /**
         * Get the timezone of a set of coordinates
         */
        fun getTimeZone(lat: Double?, lon: Double?): Single<String> {
            // Coordinates are formatted with %s, so a null lat or lon appears as "null" in the
            // URL.
            return Single.create<InternalTimeZone> { emitter ->
                MySightApi2.Get().get3(
                        String.format(AppObservables.build.server.timeZone + "?lat=%s&lng=%s&format=json&key=YOUR_TIMEZONEDB_KEY", lat, lon),
                        InternalTimeZone::class.java)
                        .continueWith { task ->
                            if (task.isFaulted) emitter.tryOnError(task.error)
                            else task.result?.let { emitter.onSuccess(it) } ?: emitter.tryOnError(NullPointerException("Task result is null! If you expect a null, use the Completable version."))
                        }
            }
                    .map { timezone -> timezone.zoneName ?: throw RuntimeException("Time API didn't return correctly. [" + timezone.message + "]") }
        }

        /**
         * Sends the device coordinates to the server.
         */
        fun sendCoordinates(location: Location): Task<Void> {
            var groupAppId: Int? = Registry.originalAppId
            // Zero or negative ids are dropped, so the body then carries "groupAppId=null".
            if (groupAppId != null && groupAppId <= 0) groupAppId = null
            // Semicolon-separated key=value pairs, with the coordinates written as Double strings.
            val body = ("appusagegeolocation=true" +
                    ";reflat=" + location.latitude +
                    ";reflong=" + location.longitude +
                    ";deviceid=" + Registry.deviceId +
                    ";groupAppId=" + groupAppId)

            // Posts with an empty second argument and no typed response.
            return MySightApi2.Get().post(body, "", Void::class.java)
        }

        /**
         * Validates a pincode with the server.
         *
         * @param pin the pincode the user inserted
         * @return Task with the server response
         */
        @JvmStatic
        fun getPin(pin: CharSequence): Task<ServerResponse> {

            // The pin must be non-empty and every character a digit: "0123" passes, while "" and
            // "12a" fail.
            val numberOnly = pin.isNotEmpty() && pin.all { Character.isDigit(it) }

            // Thrown synchronously, before any request is made.
            if (!numberOnly) throw IllegalArgumentException("Pin is not numeric!")

            // Passes the fixed value 12 and false to get4, not Registry's app id.
            return MySightApi2.Get().get4("pinvalidation=true;pin=" + pin, 12, ServerResponse::class.java, false)
        }

        /**
            Deal with wildcard language.
         */
        private fun <T : JSONDeserializable> getScreenContents(contentsURL: String, language: String, kType: KClass<T>): Single<T> {
            // Only the first literal "language=null" is replaced. For example, "a?language=null"
            // with "pt" becomes "a?language=pt", and a URL without the placeholder is unchanged.
            val url = "language=null".toRegex().replaceFirst(contentsURL, "language=$language")
            // host is read when this method is called, not at subscription, and is prefixed to the
            // relative url.
            val host = MySightApi2.Get().host

            // The request runs once per subscription, since Single.create defers it.
            return Single.create<T> { emitter ->
                MySightApi2.Get().get3(host + url, kType.java)
                        .continueWith { task ->
                            if (task.isFaulted) emitter.tryOnError(task.error)
                            else task.result?.let { emitter.onSuccess(it) } ?: emitter.tryOnError(NullPointerException("Task result is null! If you expect a null, use the Completable version."))
                        }

            }
        }

        fun getViewContents(contentsURL: String, language: String): Single<List<ViewContent>> {
            // Null contents map to an empty list.
            return getScreenContents(contentsURL, language, InternalViewContentsJSON::class)
                    .map { it.contents.orEmpty() }
        }

        fun getPlaceContents(contentsURL: String, language: String): Single<List<Place>> {
            return getScreenContents(contentsURL, language, InternalPlaceContentsJSON::class)
                    .map { contents -> contents.contents.orEmpty() }
        }

        fun getRouteContents(contentsURL: String, language: String): Single<List<Route>> {
            // Unlike the other content calls, this one waits on getRoutes, which may store routes
            // and fetch descriptions.
            return getScreenContents(contentsURL, language, InternalRoutesScreensContentsJSON::class)
                    .flatMap { it.getRoutes() }
        }

        fun getEventContents(contentsURL: String, language: String): Single<List<EventsScreens>> {
            return getScreenContents(contentsURL, language, InternalEventContentsJSON::class)
                    .map { contents -> contents.contents.orEmpty() }
        }

        /**
         * The url is used as given, with no host prefix and no language substitution.
         */
        fun <T : Any> getURL(url: String, clazz: KClass<T>): Single<T> {
            return Single.create<T> { emitter ->
                MySightApi2.Get().get3(url, clazz.java)
                        .continueWith( { task ->
                            if (task.isFaulted) emitter.tryOnError(task.error)
                            else task.result?.let { emitter.onSuccess(it) } ?: emitter.tryOnError(NullPointerException("Task result is null! If you expect a null, use the Completable version."))
                        })
            }
        }
    }
}
