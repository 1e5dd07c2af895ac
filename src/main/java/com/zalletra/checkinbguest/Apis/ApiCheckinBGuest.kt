/*
 * Builds two Retrofit clients on one OkHttp client, which logs request lines and adds a user
 * agent. One client targets the BGuest server under the app's base URL. The other targets the hub
 * and also sends a bearer token. getReservationInfo signs its query with a SHA-256 hash, and
 * getReservationInfoFromHub calls a full URL on the app's API.
 */
package com.zalletra.checkinbguest.Apis

import com.renleren.common.CFApp
import com.renleren.common.utils.JSON
import com.renleren.common.utils.Log
import com.zalletra.checkinbguest.Interfaces.BGuestIntegrationApi
import com.zalletra.checkinbguest.Interfaces.BGuestRegistrationApi
import com.zalletra.checkinbguest.Objects.ReservationBGuestObject
import com.zalletra.checkinbguest.Objects.ReservationInfoHubObject
import com.zalletra.checkinnonius.NoniusCloudApiClient
import com.zalletra.common.UserAgentInterceptorRequest
import com.zalletra.guestuapi.BearerAuth
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Performs the HTTP requests of the BGuest online check-in: the reservation redeem lookup on the
 * BGuest server chosen by [setServer], and the guest profile on the hub.
 */
class ApiCheckinBGuest : KoinComponent {

	/** The BGuest servers, as paths under the app's server address. */
	enum class Server(val path: String) {
		PROD("/bguest/"),
		STAGING("/bguest/staging/")
	}

	companion object {
		private val TAG = ApiCheckinBGuest::class.java.simpleName

		/**
		 * This value is shared by every instance and is read only when an instance is built, so
		 * setServer must run before ApiCheckinBGuest() is called to take effect; the default is
		 * staging.
		 */
		private var server = Server.STAGING

		fun setServer(server: Server) {
			this.server = server
		}
	}

	/**
	 * Both clients give up after 30 seconds of connecting or of reading; BASIC logging writes
	 * request and response lines, not bodies.
	 */
	private val okHttp: OkHttpClient = OkHttpClient.Builder()
			.addInterceptor(HttpLoggingInterceptor { message -> Log.d(TAG, message) }
					.apply { level = HttpLoggingInterceptor.Level.BASIC })
			.addInterceptor(UserAgentInterceptorRequest.fromContext(CFApp.storedContext))
			.connectTimeout(30, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.build()

	/**
	 * createAsync runs calls on OkHttp's own dispatcher, so the returned Singles need no
	 * subscribeOn.
	 */
	private val retrofit: Retrofit = Retrofit.Builder()
			.addConverterFactory(GsonConverterFactory.create(JSON().gson))
			.client(okHttp)
			.addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
			.baseUrl(com.zalletra.app.Server.baseUrl + server.path)
			.build()

	/** The hub is the app's REST API, reached with the device's bearer token. */
	private val hubRetrofit: Retrofit by lazy {
		// Lazy, so the auth token is taken from Server when the hub is first used, not when the
		// instance is built.
		retrofit.newBuilder()
				.client(okHttp.newBuilder().addInterceptor(BearerAuth(get<com.zalletra.app.Server>().authToken)).build())
				.build()
	}

	/**
	 * The hash is SHA-256 over tenant, reservation, last name, the shared secret and the salt, as
	 * the hub's own stay lookup signs its requests.
	 */
	fun getReservationInfo(tenant: String, reservation: String, lastName: String, salt: String): Single<ReservationBGuestObject> =
			retrofit.create(BGuestRegistrationApi::class.java)
					.getReservationInfo(tenant, reservation, lastName, hash(tenant, reservation, lastName, NoniusCloudApiClient.shared_secret, salt), salt)

	/**
	 * The request URL is built from Server.api and the reservation id, not from the BGuest server
	 * path.
	 */
	fun getReservationInfoFromHub(reservationId: String): Single<ReservationInfoHubObject> =
			hubRetrofit.create(BGuestIntegrationApi::class.java)
					.getReservationInfoFromHub("${get<com.zalletra.app.Server>().api}/pre-stay/reservation/$reservationId")

	/**
	 * The parts are joined with no separator before hashing, e.g. ("a", "b") hashes "ab", and the
	 * digest is written as lowercase hex.
	 */
	private fun hash(vararg str: String): String = Buffer().writeString(str.joinToString(""), Charsets.UTF_8).sha256().hex()
}
