package io.swagger.client.api;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.swagger.client.model.RequestDTO;
import io.swagger.client.model.RequestFullDTO;
import io.swagger.client.model.RequestNoteCreateDTO;
import io.swagger.client.model.RequestNoteDTO;
import io.swagger.client.model.RequestNoteFullDTO;
import io.swagger.client.model.RequestUpdateStateDTO;

import java.util.List;

import org.threeten.bp.OffsetDateTime;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for requests and their notes. Request ids are Integer, while note ids are
 * Long.
 */
public interface RequestsApi {

    /*=======================requestsCreate==========================*/

    /**
     * 
     * Creates a new request.
     * @param request The request object to add.
     * @return Observable&lt;RequestFullDTO&gt;
     */
    @Headers({
        "Content-Type:application/json"
    })
    @POST("requests")
    Observable<RequestFullDTO> requestsCreate(@Body RequestFullDTO request);
    

    /**
     * 
     * Creates a note in the a specified request.
     * @param requestIdentifier The system identifier of the request to create the note for.
     * @param note The note object to add.
     * @return Observable&lt;RequestNoteFullDTO&gt;
     */
    @Headers({
        "Content-Type:application/json"
    })
    @POST("requests/{requestIdentifier}/notes")
    Observable<RequestNoteFullDTO> requestsCreateNote(@Path("requestIdentifier") Integer requestIdentifier, @Body RequestNoteCreateDTO note);
    

    /**
     * 
     * Returns a list of requests for a certain chat user.
     * @param entityId The entity ID to retrieve requests from.
     * @param chatUserId The unique identifier of the chat user to retrieve requests of.
     * @param type The type of the request.
     * @param state A list of request states.
     * @param page The pagination parameter representing the page number to retrieve, starting from 1.
     * @param pageSize The number of items to return in a single page.
     * @param orderBy Criteria for ordering the output entities in comma separated field names (e.g. field1,field2 desc,field3 asc f.i).
     * @param contentLanguage The system id of the language in which all the content in the output should be returned in (if translations are available).
     * @param includeMetadata True to include pagination metadata on response.
     * @return Observable&lt;List&lt;RequestDTO&gt;&gt;
     */
    @GET("requests")
    Observable<List<RequestDTO>> requestsGet(@Query("entityId") Long entityId, @Query("chatUserId") Long chatUserId, @Query("type") String type, @Query("state") List<String> state, @Query("page") Integer page, @Query("pageSize") Integer pageSize, @Query("orderBy") String orderBy, @Query("contentLanguage") Integer contentLanguage, @Query("includeMetadata") Boolean includeMetadata);
    

    /**
     * 
     * Gets request by unique identifier.
     * @param identifier The system identifier of the request to get.
     * @return Observable&lt;RequestFullDTO&gt;
     */
    @GET("requests/{identifier}")
    Observable<RequestFullDTO> requestsGetByIdentifier(@Path("identifier") Integer identifier);
    

    /**
     * 
     * Check a list of request messages is read by staff user.
     * @param requestIdentifier The system identifier of the request to get.
     * @param messageIds The list of unique system identifiers of the request messages to check.
     * @return Observable&lt;List&lt;Long&gt;&gt;
     */
    @Headers({
        "Content-Type:application/json"
    })
    @POST("requests/{requestIdentifier}/notes/checkread")
    Observable<List<Long>> requestsGetMessagesCheckRead(@Path("requestIdentifier") Integer requestIdentifier, @Body List<Long> messageIds);
    

    /**
     * 
     * Gets a note from the request.
     * @param requestIdentifier The system identifier of the request to get.
     * @param identifier The system identifier of the note to get.
     * @return Observable&lt;RequestNoteFullDTO&gt;
     */
    @GET("requests/{requestIdentifier}/notes/{identifier}")
    Observable<RequestNoteFullDTO> requestsGetNote(@Path("requestIdentifier") Integer requestIdentifier, @Path("identifier") Long identifier);
    

    /**
     * 
     * Gets a list of request notes from the request.
     * @param requestIdentifier The system identifier of the request to get.
     * @param requestId The unique system identifier of the parent request.
     * @param sentByUser True to get only messages from a chat user, false to get only notes/messages sent by staff user, null for both.
     * @param fromDate Filter messages to those posted after this date (inclusive).
     * @param page The pagination parameter representing the page number to retrieve, starting from 1.
     * @param pageSize The number of items to return in a single page.
     * @param orderBy Criteria for ordering the output entities in comma separated field names (e.g. field1,field2 desc,field3 asc f.i).
     * @param contentLanguage The system id of the language in which all the content in the output should be returned in (if translations are available).
     * @param includeMetadata True to include pagination metadata on response.
     * @return Observable&lt;List&lt;RequestNoteDTO&gt;&gt;
     */
    @GET("requests/{requestIdentifier}/notes")
    Observable<List<RequestNoteDTO>> requestsGetNotes(@Path("requestIdentifier") Integer requestIdentifier, @Query("requestId") Integer requestId, @Query("sentByUser") Boolean sentByUser, @Query("fromDate") OffsetDateTime fromDate, @Query("page") Integer page, @Query("pageSize") Integer pageSize, @Query("orderBy") String orderBy, @Query("contentLanguage") Integer contentLanguage, @Query("includeMetadata") Boolean includeMetadata);
    

    /**
     * 
     * Marks a note in a request as read.
     * @param requestIdentifier The system identifier of the request to get.
     * @param identifier The system identifier of the note to mark as read.
     * @return Observable&lt;RequestNoteFullDTO&gt;
     */
    @PATCH("requests/{requestIdentifier}/notes/{identifier}/read")
    Observable<RequestNoteFullDTO> requestsMarkNoteAsRead(@Path("requestIdentifier") Integer requestIdentifier, @Path("identifier") Long identifier);
    

    /**
     * 
     * Set the notes of a request as read before a certain date.
     * @param requestIdentifier The system identifier of the request notes to set as read.
     * @param beforeDate The date before which the message is marked as read.
     * @return Completable
     */
    @PATCH("requests/{requestIdentifier}/notes/read-before")
    Completable requestsSetAsReadBefore(@Path("requestIdentifier") Integer requestIdentifier, @Query("beforeDate") OffsetDateTime beforeDate);
    

    /**
     * 
     * Updates the state of a request.
     * @param identifier The system identifier of the request to update.
     * @param state The state update object.
     * @return Observable&lt;RequestFullDTO&gt;
     */
    @Headers({
        "Content-Type:application/json"
    })
    @PATCH("requests/{identifier}/state")
    Observable<RequestFullDTO> requestsUpdateState(@Path("identifier") Integer identifier, @Body RequestUpdateStateDTO state);
    
}
