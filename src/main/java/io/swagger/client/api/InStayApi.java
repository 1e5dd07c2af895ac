package io.swagger.client.api;

import com.zalletra.api.GetGuestBillDTO;
import com.zalletra.bill.Apis.BillResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for fetching a guest bill, by query parameters or by a JSON body.
 */
public interface InStayApi {

    /*=======================inStayGetBill==========================*/

    /**
     * In-Stay content - Gets bill for a given reservation and logged on guest.
     * @param billParametersId The ID of the bill
     * @param billParametersGuestAccountId The guest account ID
     * @param billParametersReservationId The ID of the reservation
     * @param billParametersRoom The room number
     * @param billParametersEntityId The ID of the entity.
     * @param billParametersEntitySystemIntegrationId The ID of the entity system integration.
     * @return Observable&lt;BillResponse&gt;
     */
    @GET("in-stay/billing")
    Observable<BillResponse> inStayGetBill(@Query("billParameters.id") String billParametersId, @Query("billParameters.guestAccountId") String billParametersGuestAccountId, @Query("billParameters.reservationId") String billParametersReservationId, @Query("billParameters.room") String billParametersRoom, @Query("billParameters.entityId") Long billParametersEntityId, @Query("billParameters.entitySystemIntegrationId") Integer billParametersEntitySystemIntegrationId);
    

    /**
     * 
     * In-Stay content - Gets bill for a given reservation and logged on guest.
     * @param billParameters The bill parameters object.
     * @return Observable&lt;BillResponse&gt;
     */
    @Headers({
        "Content-Type:application/json"
    })
    @POST("in-stay/billing")
    Observable<BillResponse> inStayGetBillWithPost(@Body GetGuestBillDTO billParameters);
    
}
