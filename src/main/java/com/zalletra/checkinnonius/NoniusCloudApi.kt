/*
 * Retrofit interface for three GET calls to the Nonius cloud, each returning an RxJava Single.
 * authenticate and roomInfo carry fixed callback parameters in their paths. hubAuthenticate sends
 * a versioned JSON content type header.
 */
package com.zalletra.checkinnonius

import com.zalletra.hub.HubAuthenticationResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface NoniusCloudApi {

      /**
       * Retrofit omits a query parameter whose value is null, so lang, reservation_nr and
       * departure_date are sent only when given.
       */
      @GET("HTML5/server/authentication.php?callback=_login")
      fun authenticate(
            @Query("room") room: String,
            @Query("mac") mac: String,
            @Query("timestamp") timestamp: String,
            @Query("lang") lang: String?,
            @Query("reservation_nr") reservationNr: String?,
            @Query("departure_date") departureDate: String?,
            @Query("lastname") lastName: String,
            @Query("hash") hash: String): Single<AuthenticateResult>

      @GET("pre-stay/stay")
      @Headers("Content-Type: application/json;v=2")
      fun hubAuthenticate(
            @Query("entityId") entityId: String?,
            @QueryMap dynamicParams: Map<String, String>,
            @Query("lastName") lastName: String?,
            @Query("hash") hash: String?,
            @Query("salt") salt: String?): Single<List<HubAuthenticationResponse>>

      @GET("HTML5/server/get_room_info.php?isOnReservationMode=1&callback=get_room_info")
      fun roomInfo(
            @Query("reserve_pin_number") reservationNr: String
      ) : Single<RoomInfoResult>



}
