package com.zalletra.api

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiApiInterface {
    /**
     * Get a single conversation
     * 
     * @param conversationIdentifier the identifier of the conversation
     * @return [Single]<[ChatConversationFullDTO]>
     */
    @GET("chat/{conversationIdentifier}")
    fun Chat_GetByIdentifier(@Path("conversationIdentifier") conversationIdentifier: String): io.reactivex.Single<ChatConversationFullDTO>

    /**
     * Gets notes for a request
     * 
     * @param requestIdentifier the identifier of the request
     * @param requestId Filter by Request ID
     * @param sentByUser Filter by notes sent by user (true) or not (false)
     * @param fromDate Filter by messages from a given date
     * @param page Specific page to return
     * @param pageSize Number of notes to return per page
     * @param orderBy Order by (CreatedDate asc/desc)
     * @param contentLanguage user language
     * @param includeMetadata include metadata fields in the results?
     * @return [Single]<[List<RequestNoteDTO>]>
     */
    @GET("requests/{requestIdentifier}/notes")
    fun Requests_GetNotes(@Path("requestIdentifier") requestIdentifier: Int, @Query("requestId") requestId: Int?, @Query("sentByUser") sentByUser: Boolean?, @Query("fromDate") fromDate: String?, @Query("page") page: Int?, @Query("pageSize") pageSize: Int?, @Query("orderBy") orderBy: String?, @Query("contentLanguage") contentLanguage: Int?, @Query("includeMetadata") includeMetadata: Boolean?): io.reactivex.Single<List<RequestNoteDTO>>

    /**
     * Gets messages for a conversation
     * 
     * @param conversationIdentifier the identifier of the conversation
     * @param userId Filter by user ID (optional but MANDATORY when guestUserId no present)
     * @param entityId Filter by entity ID (optional but MANDATORY when guestUserId no present)
     * @param fromDate Filter by messages from a given date
     * @param page Specific page to return
     * @param pageSize Number of messages to return per page
     * @param orderBy Order by clause
     * @param contentLanguage user language
     * @param includeMetadata include metadata fields in the results?
     * @return [Single]<[List<ChatMessageDTO>]>
     */
    @GET("chat/{conversationIdentifier}/messages")
    fun Chat_GetConversationMessages(@Path("conversationIdentifier") conversationIdentifier: String, @Query("userId") userId: Long?, @Query("entityId") entityId: Long?, @Query("fromDate") fromDate: String?, @Query("page") page: Int?, @Query("pageSize") pageSize: Int?, @Query("orderBy") orderBy: String?, @Query("contentLanguage") contentLanguage: Int?, @Query("includeMetadata") includeMetadata: Boolean?): io.reactivex.Single<List<ChatMessageDTO>>

    /**
     * Searchs group members (entities)
     * Searchs group members (entities) by name
     * 
     * @param searchQueryGroupParentId Group parent id
     * @param searchQueryName Name to find
     * @param searchQueryQuery Advanced search query as POST json format
     * @param searchQueryFullTextSearchRank Full text search rank (0 to 100)
     * @param searchQueryPage  The current page used to paginate the results (null is last)
     * @param searchQueryPageSize  Number of records the query should return (range 1 to 50)
     * @param searchQueryOrderBy  The order by statement (e.g. "searchRank desc", "propertyName asc")
     * @param searchQueryContentLanguage user language
     * @param searchQueryIncludeMetadata true to include the metadata
     * @return [Single]<[List<EntityDTO>]>
     */
    @GET("search/group-members")
    fun Searches_SearchGroupMembers(@Query("searchQuery.groupParentId") searchQueryGroupParentId: Long?, @Query("searchQuery.name") searchQueryName: String?, @Query("searchQuery.query") searchQueryQuery: String?, @Query("searchQuery.fullTextSearchRank") searchQueryFullTextSearchRank: Int?, @Query("searchQuery.page") searchQueryPage: Int?, @Query("searchQuery.pageSize") searchQueryPageSize: Int?, @Query("searchQuery.orderBy") searchQueryOrderBy: String?, @Query("searchQuery.contentLanguage") searchQueryContentLanguage: Int?, @Query("searchQuery.includeMetadata") searchQueryIncludeMetadata: Boolean?): io.reactivex.Single<List<EntityDTO>>

    /**
     * Updates a request
     * Update an existent request to add new status history or individual updates to its properties
     * 
     * @param identifier the identifier of the request
     * @param requestPatch request patch model
     * @return [Single]<[RequestFullDTO]>
     */
    @PATCH("requests/{identifier}/state")
    fun Requests_UpdateState(@Path("identifier") identifier: Int, @Body requestPatch: RequestUpdateStateDTO): io.reactivex.Single<RequestFullDTO>

    /**
     * Gets a specific chat message
     * Gets a specific chat message in a conversation
     * 
     * @param identifier the identifier of the message
     * @param conversationIdentifier the identifier of the conversation
     * @return [Single]<[ChatMessageFullDTO]>
     */
    @GET("chat/{conversationIdentifier}/messages/{identifier}")
    fun Chat_GetMessage(@Path("identifier") identifier: Long, @Path("conversationIdentifier") conversationIdentifier: String): io.reactivex.Single<ChatMessageFullDTO>

    /**
     * Gets application configurations
     * Gets all the application configurations for a specific entity
     * 
     * @param entityIdentifier Gets only non-default values for this specific entity and its group/supergroup (if specified)
     * @return [Single]<[AppConfigurationDTO]>
     */
    @GET("entities/{entityIdentifier}/config/app")
    fun Entities_GetAppConfigurations(@Path("entityIdentifier") entityIdentifier: Long): io.reactivex.Single<AppConfigurationDTO>

    /**
     * Create a new request
     * Create a new request with one note
     * 
     * @param entity request model
     * @return [Single]<[RequestFullDTO]>
     */
    @POST("requests")
    fun Requests_Create(@Body entity: RequestFullDTO): io.reactivex.Single<RequestFullDTO>

    /**
     * Gets a specific note for a request
     * Gets a specific note in a request
     * 
     * @param requestIdentifier the identifier of the request
     * @param identifier the identifier of the note
     * @return [Single]<[RequestNoteFullDTO]>
     */
    @GET("requests/{requestIdentifier}/notes/{identifier}")
    fun Requests_GetNote(@Path("requestIdentifier") requestIdentifier: Int, @Path("identifier") identifier: Long): io.reactivex.Single<RequestNoteFullDTO>

    /**
     * Creates a message in a conversation
     * 
     * @param conversationIdentifier the identifier of the conversation
     * @param messageCreateDto for creating message
     * @return [Single]<[ChatMessageFullDTO]>
     */
    @POST("chat/{conversationIdentifier}/messages")
    fun Chat_CreateMessage(@Path("conversationIdentifier") conversationIdentifier: String, @Body messageCreateDto: ChatMessageCreateDTO): io.reactivex.Single<ChatMessageFullDTO>

    /**
     * Gets the state of the chat service
     * Gets the state of the chat service: if online, if offline, if off and with what eta
     * 
     * @param entityIdentifier entityIdentifier
     * @return [Single]<[ChatServiceStateDTO]>
     */
    @GET("entities/{entityIdentifier}/config/chat/state")
    fun Entities_GetChatServiceState(@Path("entityIdentifier") entityIdentifier: Long): io.reactivex.Single<ChatServiceStateDTO>

    /**
     * Sets message(s) as read
     * Sets a specific chat message as read
     * 
     * @param conversationIdentifier the identifier of the conversation
     * @param messageIdentifier the identifier of the message
     * @return [Single]<[ChatMessageFullDTO]>
     */
    @PATCH("chat/{conversationIdentifier}/messages/{messageIdentifier}/read")
    fun Chat_SetChatMessageAsRead(@Path("conversationIdentifier") conversationIdentifier: String, @Path("messageIdentifier") messageIdentifier: Long): io.reactivex.Single<ChatMessageFullDTO>

    /**
     * Sets messages as read
     * Sets a list of messages as read, in the given conversation
     * 
     * @param conversationIdentifier the identifier of the conversation
     * @param messageIdentifiers identifiers of the messages
     * @return [Completable]
     */
    @PATCH("chat/{conversationIdentifier}/messages/read")
    fun Chat_SetChatMessageAsRead(@Path("conversationIdentifier") conversationIdentifier: String, @Body messageIdentifiers: kotlin.collections.List<Long>): io.reactivex.Completable

    /**
     * Unregister a Nonius Guest App Chat user
     * Unregister a Nonius Guest App Chat user identified by it\&#39;s Id returned on Register action
     * 
     * @param chatUserId Unique identifier
     * @return [Completable]
     */
    @DELETE("endusers/{chatUserId}")
    fun EndUsers_Unregister(@Path("chatUserId") chatUserId: Long): io.reactivex.Completable

    /**
     * Update an existent user profile
     * Update an existent user for new information
     * 
     * @param chatUserId Unique identifier
     * @param chatUserUpdateDto Update data
     * @return [Single]<[ChatUserFullDTO]>
     */
    @PATCH("endusers/{chatUserId}")
    fun EndUsers_UpdateProfile(@Path("chatUserId") chatUserId: Long, @Body chatUserUpdateDto: ChatUserUpdateProfileDTO): io.reactivex.Single<ChatUserFullDTO>

    /**
     * Create a new user
     * 
     * @param chatUser Fully populated user
     * @return [Single]<[ChatUserRegistrationDTO]>
     */
    @POST("endusers")
    fun EndUsers_Register(@Body chatUser: ChatUserFullDTO): io.reactivex.Single<ChatUserRegistrationDTO>

    /**
     * Gets a single request
     * Get a single request
     * 
     * @param identifier the identifier of the request
     * @return [Single]<[RequestFullDTO]>
     */
    @GET("requests/{identifier}")
    fun Requests_GetByIdentifier(@Path("identifier") identifier: Int): io.reactivex.Single<RequestFullDTO>

    /**
     * Validates if a user exists in entity
     * Validates if a user exists in entity. Throws not found if it doesn\&#39;t.
     * 
     * @param chatUserCode guid code
     * @return [Completable]
     */
    @GET("endusers/{chatUserCode}/validation")
    fun EndUsers_ValidateEndUser(@Path("chatUserCode") chatUserCode: String): io.reactivex.Completable

    /**
     * Gets bill
     * Gets bill details
     * 
     * @param billParametersId Id (optional)
     * @param billParametersGuestAccountId Guest Account Id (optional). Either Id or GuestAccountId and ReservationId COMBINED or Room and EntityId COMBINED is required.
     * @param billParametersReservationId Reservation Id (optional). Either Id or GuestAccountId and ReservationId COMBINED or Room and EntityId COMBINED is required.
     * @param billParametersRoom Room name (optional). Either Id or GuestAccountId and ReservationId COMBINED or Room and EntityId COMBINED is required.
     * @param billParametersEntityId Entity id (optional). Either Id or GuestAccountId and ReservationId COMBINED or Room and EntityId COMBINED is required.
     * @param billParametersEntitySystemIntegrationId System id integration (optional)
     * @return [Single]<[GuestBillDTO]>
     */
    @GET("in-stay/billing")
    fun InStay_GetBill(@Query("billParameters.id") billParametersId: String?, @Query("billParameters.guestAccountId") billParametersGuestAccountId: String?, @Query("billParameters.reservationId") billParametersReservationId: String?, @Query("billParameters.room") billParametersRoom: String?, @Query("billParameters.entityId") billParametersEntityId: Long?, @Query("billParameters.entitySystemIntegrationId") billParametersEntitySystemIntegrationId: Int?): io.reactivex.Single<GuestBillDTO>

    /**
     * Update the property user stay information
     * Update the property user stay information for a given stay Id.
     * 
     * @param chatUserId Chat User ID
     * @param stayId Unique identifier
     * @param userHistoryRecord Chat user history stay data
     * @return [Single]<[ChatUserHistoryRecordDTO]>
     */
    @PATCH("endusers/{chatUserId}/stays/{stayId}")
    fun EndUsers_UpdateUserStay(@Path("chatUserId") chatUserId: Long, @Path("stayId") stayId: Long?, @Body userHistoryRecord: ChatUserHistoryRecordDTOSimple): io.reactivex.Single<ChatUserHistoryRecordDTO>

    /**
     * Gets requests
     * 
     * @param entityId Filter by entity ID (in case there are several with different entity ids) 
     * @param chatUserId Filter by chat user ID
     * @param type Filter by request type
     * @param state Filter by one or more states
     * @param page Specific page to return
     * @param pageSize Number of requests to return per page
     * @param orderBy Order by clause
     * @param contentLanguage user language
     * @param includeMetadata include metadata fields in the results?
     * @return [Single]<[List<RequestDTO>]>
     */
    @GET("requests")
    fun Requests_Get(@Query("entityId") entityId: Long?, @Query("chatUserId") chatUserId: Long?, @Query("type") type: String?, @Query("state") state: List<String>?, @Query("page") page: Int?, @Query("pageSize") pageSize: Int?, @Query("orderBy") orderBy: String?, @Query("contentLanguage") contentLanguage: Int?, @Query("includeMetadata") includeMetadata: Boolean?): io.reactivex.Single<List<RequestDTO>>

    /**
     * Sets request as last read
     * Sets a request as last read
     * 
     * @param requestIdentifier the identifier of the request
     * @param beforeDate Set as read after this date
     * @return [Completable]
     */
    @PATCH("requests/{requestIdentifier}/notes/read-before")
    fun Requests_SetAsReadBefore(@Path("requestIdentifier") requestIdentifier: Int, @Query("beforeDate") beforeDate: String): io.reactivex.Completable

    /**
     * Marks a specific note as read
     * Marks a specific note in a request as read
     * 
     * @param requestIdentifier the identifier of the request
     * @param identifier the identifier of the note
     * @return [Single]<[RequestNoteFullDTO]>
     */
    @PATCH("requests/{requestIdentifier}/notes/{identifier}/read")
    fun Requests_MarkNoteAsRead(@Path("requestIdentifier") requestIdentifier: Int, @Path("identifier") identifier: Long): io.reactivex.Single<RequestNoteFullDTO>

    /**
     * Creates a note in a request
     * Creates a note in an existent request so it can have individual or multiple note conversation
     * 
     * @param requestIdentifier the identifier of the request
     * @param entity request model
     * @return [Single]<[RequestNoteFullDTO]>
     */
    @POST("requests/{requestIdentifier}/notes")
    fun Requests_CreateNote(@Path("requestIdentifier") requestIdentifier: Int, @Body entity: RequestNoteCreateDTO): io.reactivex.Single<RequestNoteFullDTO>

    /**
     * Checks the read state of a list of notes in a request
     * 
     * @param requestIdentifier the identifier of the request
     * @param messageIdentifiers identifiers of the messages
     * @return [Completable]
     */
    @POST("requests/{requestIdentifier}/notes/checkread")
    fun Requests_GetMessagesCheckRead(@Path("requestIdentifier") requestIdentifier: Int, @Body messageIdentifiers: kotlin.collections.List<Long>): io.reactivex.Completable

    /**
     * Creates a user stay
     * 
     * @param chatUserId Unique identifier
     * @param stayHistoryRecord Entity user current stay
     * @return [Single]<[ChatUserHistoryRecordDTO]>
     */
    @POST("endusers/{chatUserId}/stays")
    fun EndUsers_CreateUserStay(@Path("chatUserId") chatUserId: Long, @Body stayHistoryRecord: ChatUserHistoryRecordDTO): io.reactivex.Single<ChatUserHistoryRecordDTO>

    /**
     * Searchs a possible Reservation
     * Searchs a possible Reservation (To create a new account)
     * 
     * @param reservationParametersEntity Entity id (optional). Either Entity id, Email, FirstName and LastName or Entity id, Reservation number and Last name are required.
     * @param reservationParametersReservation Reservation number (optional). Either Entity id, Email, FirstName and LastName or Entity id, Reservation number and Last name are required.
     * @param reservationParametersFirstName First name (optional). Either Entity id, Email, FirstName and LastName or Entity id, Reservation number and Last name are required.
     * @param reservationParametersLastName Last name (optional). Either Entity id, Email, FirstName and LastName or Entity id, Reservation number and Last name are required.
     * @param reservationParametersEmail Email (optional). Either Entity id, Email, FirstName and LastName or Entity id, Reservation number and Last name are required.
     * @return [Single]<[GuestReservationDTO]>
     */
    @GET("pre-stay/reservations")
    fun PreStay_GetReservation(@Query("reservationParameters.entity") reservationParametersEntity: Long?, @Query("reservationParameters.reservation") reservationParametersReservation: String?, @Query("reservationParameters.firstName") reservationParametersFirstName: String?, @Query("reservationParameters.lastName") reservationParametersLastName: String?, @Query("reservationParameters.email") reservationParametersEmail: String?): io.reactivex.Single<GuestReservationDTO>

    /**
     * Gets guest bill
     * Gets guest bill details
     * 
     * @param billParameters bill parameters
     * @return [Single]<[GuestBillDTO]>
     */
    @POST("in-stay/billing")
    fun InStay_GetBillWithPost(@Body billParameters: GetGuestBillDTO): io.reactivex.Single<GuestBillDTO>

    /**
     * Sets all conversation messages as read
     * Sets all conversation messages as read from all or from a given date
     * 
     * @param conversationIdentifier the identifier of the conversation
     * @param fromDate date from which messages are set as read
     * @return [Completable]
     */
    @PATCH("chat/{conversationIdentifier}/messages/allread")
    fun Chat_SetAllChatMessageAsRead(@Path("conversationIdentifier") conversationIdentifier: String, @Body fromDate: String): io.reactivex.Completable

    /**
     * Checks the read state of a list of messages in the given conversation
     * 
     * @param conversationIdentifier the identifier of the conversation
     * @param messageIdentifiers identifiers of the messages
     * @return [Completable]
     */
    @POST("chat/{conversationIdentifier}/messages/checkread")
    fun Chat_GetChatMessagesCheckRead(@Path("conversationIdentifier") conversationIdentifier: String, @Body messageIdentifiers: kotlin.collections.List<Long>): io.reactivex.Completable

    /**
     * Confirm message reception
     * 
     * @param conversationIdentifier the identifier of the conversation
     * @param messageIdentifier the identifier of the message
     * @return [Completable]
     */
    @PATCH("chat/{conversationIdentifier}/messages/{messageIdentifier}/received")
    fun Chat_ConfirmMessageReception(@Path("conversationIdentifier") conversationIdentifier: String, @Path("messageIdentifier") messageIdentifier: Long): io.reactivex.Completable

}
