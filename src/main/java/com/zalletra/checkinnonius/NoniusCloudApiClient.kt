/*
 * Authenticates a guest for check-in against one of two backends, chosen by
 * config.authenticateWithHub, and returns a Single of HubAuthenticationResponse list. The hub path
 * signs entity id, room or reservation, surname and a random salt with SHA-256, then sends them
 * through a bearer-authenticated client. The other path signs room, mac, timestamp, lower-cased
 * surname and a fixed key with MD5, calls authenticate, then calls roomInfo for the returned
 * reservation and builds the response itself. Both paths turn failures and empty results into
 * AuthenticationError, and every client, Retrofit instance and service is built lazily on first
 * use.
 */
package com.zalletra.checkinnonius

import com.renleren.common.CFApp
import com.renleren.common.utils.JSON
import com.renleren.common.utils.Log
import com.google.gson.Gson
import com.zalletra.app.Server
import com.zalletra.app.t
import com.zalletra.common.UserAgentInterceptorRequest
import com.zalletra.guestassistant.user.User
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.guestuapi.BearerAuth
import com.zalletra.hub.HubAuthenticationResponse
import com.zalletra.hub.PmsGuest
import com.zalletra.hub.PmsMapper
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.koin.standalone.inject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.nio.charset.Charset
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * config supplies url, mac, entityId and authenticateWithHub; a default NoniusCloudConfig is built
 * when none is passed.
 */
class NoniusCloudApiClient(val config: NoniusCloudConfig = NoniusCloudConfig()) : KoinComponent {
    private val userRepo: UserRepositoryInterface by inject()
    /**
     * Lazy, and read only by the hub Retrofit converter.
     */
    val gson: Gson by lazy { JSON().gson }

    companion object {
        val TAG = NoniusCloudApiClient::class.java.simpleName

        /**
         * The getter rebuilds this 62-character list on every access, so generateSalt builds it 20
         * times per salt.
         */
        val acceptedChars: List<Char>
            get() = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        const val shared_secret = "SHARED_SECRET_PLACEHOLDER"
    }

    /**
     * Logs full request and response bodies at debug level through Log.d.
     */
    private val client by lazy {
        OkHttpClient.Builder()
                .addInterceptor(HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                    override fun log(message: String) {
                        Log.d(TAG, message)
                    }
                }).apply { level = HttpLoggingInterceptor.Level.BODY })
                .addInterceptor(UserAgentInterceptorRequest.fromContext(CFApp.storedContext))
                .build()
    }

    /**
     * The bearer token is read from Server once, when this client is first built, and stays fixed
     * for the client's lifetime; connect and read timeouts are 30 seconds.
     */
    private val clientHub by lazy {
        OkHttpClient.Builder()
                .addInterceptor(HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                    override fun log(message: String) {
                        Log.d(TAG, message)
                    }
                }).apply { level = HttpLoggingInterceptor.Level.BODY })
                .addInterceptor(UserAgentInterceptorRequest.fromContext(CFApp.storedContext))
                .addInterceptor(BearerAuth(get<Server>().authToken))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
    }


    /**
     * Uses config.url and GsonPConverterFactory rather than the shared gson instance.
     */
    private val retrofit2Nonius by lazy {
        Retrofit.Builder()
                .baseUrl(config.url)
                .client(client)
                .addConverterFactory(GsonPConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .build()
    }

    /**
     * A slash is appended to the api address because Retrofit requires a base URL ending in "/".
     */
    private val retrofitHub by lazy {
        Retrofit.Builder()
                .client(clientHub)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .baseUrl("${get<Server>().api}/")
                .build()
    }

    private val service by lazy { retrofit2Nonius.create(NoniusCloudApi::class.java) }
    /**
     * Same NoniusCloudApi interface as service, but with the hub base URL and the
     * bearer-authenticated client.
     */
    private val hubService by lazy { retrofitHub.create(NoniusCloudApi::class.java) }

    /**
     * authenticateWithHub is force-unwrapped, so a null value throws NullPointerException before
     * any request is made.
     */
    fun authenticate(lastName: String?, reservationNumber: String? = null, room: String? = null, lang: String? = null, departureDate: String? = null): Single<List<HubAuthenticationResponse>> {
        if (config.authenticateWithHub!!) {
            val entity_id = config.entityId.toString()
            val salt = generateSalt()

            // Room takes precedence over reservation, and the same value goes into both the map
            // and the hash. Example: room "" and reservation "AB12" send {"reservation":"AB12"}
            // and hash "AB12".
            return hubService.hubAuthenticate(
                    entity_id,
                    hashMapOf(if (room.isNullOrEmpty()) "reservation" to (reservationNumber ?: "") else "room" to (room ?: "")),
                    lastName,
                    generateHash(
                            entity_id,
                            if (room.isNullOrEmpty()) reservationNumber ?: "" else room ?: "",
                            lastName ?: "",
                            salt),
                    salt).onErrorResumeNext {
                        // Both HttpException types are checked because either may arrive. A 404
                        // becomes an AuthenticationError with the localized error label, and any
                        // other error passes through unchanged.
                        if (it is retrofit2.HttpException && it.code() == 404) {
                            Single.error(AuthenticationError("${it.code()} ${it.message()}", t("error_label")))
                        } else if (it is retrofit2.adapter.rxjava2.HttpException && it.code() == 404) {
                            Single.error(AuthenticationError("${it.code()} ${it.message()}", t("error_label")))
                        } else {
                            Single.error(it)
                        }
                    }
                    .flatMap {
                        // An empty list from the server is reported as "No Data" instead of
                        // succeeding.
                        if (it.isEmpty()) {
                            Single.error(AuthenticationError("No Data", t("error_label")))
                        } else {
                            Single.just(it)
                        }
                    }
        } else {
            // The same timestamp is used in the hash and in the request, so both sides hash
            // identical values.
            val timestamp = timestampSeconds()
            // MD5 over room, mac, timestamp, lower-cased surname and the shared key, joined with "&"
            val authHash = hash(arrayOf(
                    room ?: "",
                    config.mac,
                    timestamp,
                    lastName?.toLowerCase(Locale.getDefault()) ?: "",
                    "NONIUS_KEY_PLACEHOLDER"
            ).joinToString("&"))
            // Logs the computed hash together with every input that produced it.
            Log.r(TAG, "authenticate: hash: $authHash, room:$room, config.mac:${config.mac}, timestamp:$timestamp, lastName:$lastName, reservation:$reservationNumber")

            // A null room or surname is sent as "", matching the values hashed above.
            return service.authenticate(
                    room ?: "",
                    config.mac,
                    timestamp,
                    lang,
                    reservationNumber,
                    departureDate,
                    lastName ?: "",
                    authHash
            )
                    .flatMap { result: AuthenticateResult ->
                        if (result.status == "error") {
                            // When status is "error", the message uses result.error if present,
                            // otherwise the status text.
                            Single.error(AuthenticationError(result?.error ?: result.status, t("error_label")))
                        } else {
                            // The second request uses the reservationNr from the first. The
                            // display name is the signed-in user's name if isUser, else the
                            // room-info guest name, else the surname given, else "", then
                            // capitalized. blockingFirst waits on the calling thread for
                            // userObservable's first value.
                            service.roomInfo(result.reservationNr).map { roomInfoResult: RoomInfoResult ->
                                val name = ((userRepo.userObservable.blockingFirst() as User).takeIf { it.isUser }?.name
                                        ?: roomInfoResult.guestName
                                        ?: lastName
                                        ?: "").capitalize()
                                // Arrival prefers arrivalDate and falls back to checkInDate; blank
                                // or whitespace-only strings count as absent, giving null.
                                val roomOccupied = roomInfoResult.arrivalDate?.trim()?.takeIf { it.isNotEmpty() }
                                        ?: roomInfoResult.checkInDate?.trim()?.takeIf { it.isNotEmpty() }

                                listOf(HubAuthenticationResponse(
                                        mapper = PmsMapper(booking = result.reservationNr),
                                        roomNumber = result.roomNr,
                                        guest = PmsGuest(title = roomInfoResult.guestTitle?.trim()?.takeIf { it.isNotEmpty() }, firstName = name),
                                        arrival = roomOccupied,
                                        departure = roomInfoResult.departureDate?.trim()?.takeIf { it.isNotEmpty() }
                                ))
                            }
                        }
                    }
                    .flatMap {
                        if (it.isEmpty()) {
                            Single.error(AuthenticationError("No Data", t("error_label")))
                        } else {
                            Single.just(it)
                        }
                    }
        }
    }

    /**
     * Integer division truncates, e.g. 12345678 ms becomes "12345".
     */
    private fun timestampSeconds() = (System.currentTimeMillis() / 1000).toString()

    /**
     * Joins the arguments with "&", then takes the hex MD5 of their default-charset bytes; a
     * single argument is hashed as is.
     */
    private fun hash(vararg str: String): String = Buffer().writeString(str.joinToString("&"), Charset.defaultCharset()).md5().hex()

    /**
     * Draws 20 characters independently from acceptedChars, giving a fresh salt on every hub call.
     */
    private fun generateSalt(): String {
        return (1..20)
                .map { acceptedChars.random() }
                .joinToString("")
    }

    /**
     * The key is placed before the salt when hashing. Example: entity "7", id "AB12", surname
     * "Smith" hashes "7AB12Smith", then the key, then the salt, with no separators.
     */
    private fun generateHash(entity_id: String,
                             room_number_or_reservation_number: String,
                             lastName: String,
                             salt: String,
                             key: String = shared_secret) =
            hubHash(entity_id, room_number_or_reservation_number, lastName, key, salt)

    /**
     * Concatenates the arguments without a separator and returns hex SHA-256; joinToString writes
     * a null element as the text "null".
     */
    private fun hubHash(vararg str: String?): String = Buffer().writeString(str.joinToString(""), Charset.defaultCharset()).sha256().hex()


}
