/*
 * Declares the Retrofit endpoints of the hotel API, each a POST with a JSON body that returns an
 * RxJava Single emitting one response or an error. The request is sent only when the Single is
 * subscribed, so callers choose threading and retries there.
 */
package com.zalletra.checkinpestana.pestana

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface PestanaApiInterface {
    /**
     * Uses the same path as PestanaLogin below, but with different request and response types.
     */
    @POST("api/membership/login")
    fun Membership_Login(
        @Body membershipLoginRequest: LoginMembershipRequest): Single<LoginMembershipResponse>

    @POST("api/checkin/online")
    fun CheckIn_OnlineCheckIn(
        @Body onlineCheckInRequest: OnlineCheckInRequest): Single<OnlineCheckInResponse>

    @POST("api/reservation/status")
    fun Reservation_CheckReservationStatus(
        @Body checkReservationStatusRequest: CheckReservationStatusRequest): Single<CheckReservationStatusResponse>

    /**
     * The demo endpoints sit under api/demo, and creating a test reservation returns the same
     * ReservationResponse as the searches.
     */
    @POST("api/demo/reservation/cancel")
    fun Demo_CancelTestReservation(
        @Body cancelTestReservationRequest: CancelTestReservationRequest): Single<CancelTestReservationResponse>

    @POST("api/demo/reservation/create")
    fun Demo_CreateTestReservation(
        @Body createTestReservationRequest: CreateTestReservationRequest): Single<ReservationResponse>

    @POST("api/reservation/search/number")
    fun Reservation_SearchReservationByConfirmationNumber(
        @Body searchByConfirmationNumberRequest: SearchByConfirmationNumberRequest): Single<ReservationResponse>

    @POST("api/reservation/search/membership")
    fun Reservation_SearchReservationByMembershipNumber(
        @Body searchByMembershipRequest: PestanaReservationsRequest): Single<ReservationResponse>

    @POST("api/membership/profile")
    fun Membership_GetMembershipProfile(
        @Body getMembershipRequest: GetMembershipRequest): Single<GetMembershipResponse>

    /**
     * Second mapping of api/membership/login; the reply is decoded into PestanaLoginResponse,
     * whose fields are all nullable.
     */
    @POST("api/membership/login")
    fun PestanaLogin(@Body request: MembershipLoginRequest): Single<PestanaLoginResponse>
}
