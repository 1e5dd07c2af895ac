package io.swagger.client.api;

import io.reactivex.Observable;
import io.swagger.client.model.GuestReservationDTO;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit endpoint that looks up a guest reservation before the stay begins.
 */
public interface PreStayApi {

    /*=======================preStayGetReservation==========================*/

    /**
     * 
     * Gets a guest reservation.
     * @param reservationParametersEntity The identifier of the entity to get reservation for
     * @param reservationParametersReservation The reservation number
     * @param reservationParametersFirstName The first name of the guest
     * @param reservationParametersLastName The last name of the guest
     * @param reservationParametersEmail The email address of the guest
     * @return Observable&lt;GuestReservationDTO&gt;
     */
    @GET("pre-stay/reservations")
    Observable<GuestReservationDTO> preStayGetReservation(@Query("reservationParameters.entity") Long reservationParametersEntity, @Query("reservationParameters.reservation") String reservationParametersReservation, @Query("reservationParameters.firstName") String reservationParametersFirstName, @Query("reservationParameters.lastName") String reservationParametersLastName, @Query("reservationParameters.email") String reservationParametersEmail);
    
}
