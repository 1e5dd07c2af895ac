package io.swagger.client.api;

import com.zalletra.api.ChatConversationFullDTO;
import com.zalletra.api.ChatMessageDTO;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.swagger.client.model.ChatMessageCreateDTO;
import io.swagger.client.model.ChatMessageFullDTO;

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
 * Retrofit endpoints for chat conversations; the conversation identifier may be a system id or an
 * end user's unique code.
 */
public interface ChatApi {

    /*=======================chatConfirmMessageReception==========================*/

    /**
     * 
     * Confirms reception of a chat message.
     * @param conversationIdentifier The system identifier or end user unique code (if requesting on behalf of end user) of the chat conversation this message belongs to.
     * @param messageIdentifier The system identifier of the chat message to confirm reception (and acknowledge).
     * @return Completable
     */
    @PATCH("chat/{conversationIdentifier}/messages/{messageIdentifier}/received")
    Completable chatConfirmMessageReception(@Path("conversationIdentifier") String conversationIdentifier, @Path("messageIdentifier") Long messageIdentifier);
    

    /**
     * 
     * Creates a new chat message (sent by end user).
     * @param conversationIdentifier The system identifier or end user unique code (if requesting on behalf of end user) of the chat conversation the new message belongs to.
     * @param message The chat message object to create.
     * @return Observable&lt;ChatMessageFullDTO&gt;
     */
    @Headers({
        "Content-Type:application/json"
    })
    @POST("chat/{conversationIdentifier}/messages")
    Observable<ChatMessageFullDTO> chatCreateMessage(@Path("conversationIdentifier") String conversationIdentifier, @Body ChatMessageCreateDTO message);
    

    /**
     * 
     * Gets chat conversation object by its unique system identifier.
     * @param conversationIdentifier The system identifier or end user unique code (if requesting on behalf of end user) of the chat conversation to retrieve.
     * @return Observable&lt;ChatConversationFullDTO&gt;
     */
    @GET("chat/{conversationIdentifier}")
    Observable<ChatConversationFullDTO> chatGetByIdentifier(@Path("conversationIdentifier") String conversationIdentifier);
    

    /**
     * 
     * Check a list of chat messages is read by staff user.
     * @param conversationIdentifier The system identifier or end user unique code (if requesting on behalf of end user) of the chat conversation.
     * @param messageIds The list of unique system identifiers of the chat messages to check.
     * @return Observable&lt;List&lt;Long&gt;&gt;
     */
    @Headers({
        "Content-Type:application/json"
    })
    @POST("chat/{conversationIdentifier}/messages/checkread")
    Observable<List<Long>> chatGetChatMessagesCheckRead(@Path("conversationIdentifier") String conversationIdentifier, @Body List<Long> messageIds);
    

    /**
     * 
     * Gets a list chat messages for a conversation.
     * @param conversationIdentifier The system identifier or end user unique code (if requesting on behalf of end user) of the conversation to retrieve the messages of.
     * @param userId Filter messages by a certain from chat user (exclude messages other than those from user).
     * @param entityId Filter messages by a certain entity (exclude messages other than those from entity).
     * @param fromDate Filter messages to those posted after this date (inclusive).
     * @param page The pagination parameter representing the page number to retrieve, starting from 1.
     * @param pageSize The number of items to return in a single page.
     * @param orderBy Criteria for ordering the output entities in comma separated field names (e.g. field1,field2 desc,field3 asc f.i).
     * @param contentLanguage The system id of the language in which all the content in the output should be returned in (if translations are available).
     * @param includeMetadata True to include pagination metadata on response.
     * @return Observable&lt;List&lt;ChatMessageDTO&gt;&gt;
     */
    @GET("chat/{conversationIdentifier}/messages")
    Observable<List<ChatMessageDTO>> chatGetConversationMessages(@Path("conversationIdentifier") String conversationIdentifier, @Query("userId") Long userId, @Query("entityId") Long entityId, @Query("fromDate") OffsetDateTime fromDate, @Query("page") Integer page, @Query("pageSize") Integer pageSize, @Query("orderBy") String orderBy, @Query("contentLanguage") Integer contentLanguage, @Query("includeMetadata") Boolean includeMetadata);
    

    /**
     * 
     * Gets chat message object by its unique system identifier.
     * @param identifier The system identifier of the chat message to retrieve.
     * @param conversationIdentifier The system identifier or end user unique code (if requesting on behalf of end user) of the chat conversation.
     * @return Observable&lt;ChatMessageFullDTO&gt;
     */
    @GET("chat/{conversationIdentifier}/messages/{identifier}")
    Observable<ChatMessageFullDTO> chatGetMessage(@Path("identifier") Long identifier, @Path("conversationIdentifier") String conversationIdentifier);
    

    /**
     * 
     * Set all chat messages from user as read before a certain date.
     * @param conversationIdentifier The system identifier or end user unique code (if requesting on behalf of end user) of the chat conversation.
     * @param readDate The date before which the message is marked as read.
     * @return Completable
     */
    @Headers({
        "Content-Type:application/json"
    })
    @PATCH("chat/{conversationIdentifier}/messages/allread")
    Completable chatSetAllChatMessageAsRead(@Path("conversationIdentifier") String conversationIdentifier, @Body OffsetDateTime readDate);
    

    /**
     * 
     * Set a chat message as read.
     * @param conversationIdentifier The system identifier or end user unique code (if requesting on behalf of end user) of the chat conversation.
     * @param messageIdentifier The system identifier of the chat message to set as read.
     * @return Observable&lt;ChatMessageFullDTO&gt;
     */
    @PATCH("chat/{conversationIdentifier}/messages/{messageIdentifier}/read")
    Observable<ChatMessageFullDTO> chatSetChatMessageAsRead(@Path("conversationIdentifier") String conversationIdentifier, @Path("messageIdentifier") Long messageIdentifier);
    

    /**
     * 
     * Set a list of chat messages as read.
     * @param conversationIdentifier The system identifier or end user unique code (if requesting on behalf of end user) of the chat conversation.
     * @param messageIds The list of unique system identifiers of the chat message to set as read.
     * @return Completable
     */
    @Headers({
        "Content-Type:application/json"
    })
    @PATCH("chat/{conversationIdentifier}/messages/read")
    Completable chatSetChatMessageAsRead_0(@Path("conversationIdentifier") String conversationIdentifier, @Body List<Long> messageIds);
    
}
