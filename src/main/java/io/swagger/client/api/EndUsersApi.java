package io.swagger.client.api;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.swagger.client.model.ChatUserFullDTO;
import io.swagger.client.model.ChatUserHistoryRecordDTO;
import io.swagger.client.model.ChatUserRegistrationDTO;
import io.swagger.client.model.ChatUserUpdateProfileDTO;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit endpoints for end users: registration, profile, stays and validation.
 */
public interface EndUsersApi {

    /*=======================endUsersCreateUserStay==========================*/

    /**
     * Creates a specified stay for a user.
     * @param chatUserId The unique identifier of the chat user.
     * @param stay The data transfer object representing the stay information to add.
     * @return Observable&lt;ChatUserHistoryRecordDTO&gt;
     */
    @Headers({
        "Content-Type:application/json"
    })
    @POST("endusers/{chatUserId}/stays")
    Observable<ChatUserHistoryRecordDTO> endUsersCreateUserStay(@Path("chatUserId") Long chatUserId, @Body ChatUserHistoryRecordDTO stay);
    

    /**
     * 
     * Creates a new user.
     * @param user The end user full object to create.
     * @return Observable&lt;ChatUserRegistrationDTO&gt;
     */
    @Headers({
        "Content-Type:application/json"
    })
    @POST("endusers")
    Observable<ChatUserRegistrationDTO> endUsersRegister(@Body ChatUserFullDTO user);
    

    /**
     * 
     * Unregister a user device.
     * @param chatUserId The unique identifier of the chat user.
     * @return Completable
     */
    @DELETE("endusers/{chatUserId}")
    Completable endUsersUnregister(@Path("chatUserId") Long chatUserId);
    

    /**
     * 
     * Updates the profile of a user.
     * @param chatUserId The unique identifier of the chat user.
     * @param profile The update profile data transfer object.
     * @return Observable&lt;ChatUserFullDTO&gt;
     */
    @Headers({
        "Content-Type:application/json"
    })
    @PATCH("endusers/{chatUserId}")
    Observable<ChatUserFullDTO> endUsersUpdateProfile(@Path("chatUserId") Long chatUserId, @Body ChatUserUpdateProfileDTO profile);
    

    /**
     * Updates a specified stay for a user.
     * @param chatUserId The unique identifier of the chat user.
     * @param stayId The unique identifier of the stay to update.
     * @param stay The data transfer object representing the stay information to update.
     * @return Observable&lt;ChatUserHistoryRecordDTO&gt;
     */
    @Headers({
        "Content-Type:application/json"
    })
    @PATCH("endusers/{chatUserId}/stays/{stayId}")
    Observable<ChatUserHistoryRecordDTO> endUsersUpdateUserStay(@Path("chatUserId") Long chatUserId, @Path("stayId") Long stayId, @Body ChatUserHistoryRecordDTO stay);
    

    /**
     * 
     * Validates end user.
     * @param chatUserCode The unique code of the chat user.
     * @return Completable
     */
    @GET("endusers/{chatUserCode}/validation")
    Completable endUsersValidateEndUser(@Path("chatUserCode") String chatUserCode);
    
}
