/*
 * Retrofit endpoint that looks up a reservation by tenant, reservation number and last name, also
 * sending hash and salt query values, and emits one result as a Single.
 */
package com.zalletra.checkinbguest.Interfaces

import com.zalletra.checkinbguest.Objects.ReservationBGuestObject
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface BGuestRegistrationApi {
    @GET("api/public/redeem/v1/reservation/by-reservation-details?")
    fun getReservationInfo(
        @Query("tenantId") tenantId : String,
        @Query("reservationNumber") reservationNumber : String,
        @Query("lastName") lastName : String,
        @Query("hash") hash : String,
        @Query("salt") salt : String
    ): Single<ReservationBGuestObject>
}
