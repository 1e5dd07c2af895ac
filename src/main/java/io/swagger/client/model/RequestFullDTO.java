/*
 * Carries a whole request. The app builds one with chained fluent setters: user, source
 * application, target entity, type, content, platform, OS and items. Gson fills id, state and the
 * timestamps when it reads a reply, and only getters expose them. requestItems holds the request's
 * key/value fields; addRequestItemsItem appends them one at a time and creates the list on first
 * use. chatUser, sourceApplication and targetEntity have setters but no getters here.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.OffsetDateTime;

/**
 * A request with its items: what the app creates and what one request endpoint returns.
 */
public class RequestFullDTO {

    public enum StateEnum {
        @SerializedName("New") NEW,
        @SerializedName("Working") WORKING,
        @SerializedName("Closed") CLOSED,
        @SerializedName("Cancelled") CANCELLED
    }

    public enum PlatformEnum {
        @SerializedName("GuestUPhone") GUESTUPHONE,
        @SerializedName("B2BApp") B2BAPP
    }

    public enum MobileOSEnum {
        @SerializedName("Android") ANDROID
    }

    /**
     * id has no setter, so a request built by the app has a null id until one is read from a
     * reply.
     */
    @SerializedName("id")
    private Integer id = null;

    @SerializedName("chatUser")
    private ChatUserFullDTO chatUser = null;

    @SerializedName("sourceApplication")
    private ApplicationDTO sourceApplication = null;

    @SerializedName("targetEntity")
    private EntityDTO targetEntity = null;

    @SerializedName("type")
    private RequestTypeDTO type = null;

    @SerializedName("associatedContent")
    private ContentDTO associatedContent = null;

    @SerializedName("state")
    private StateEnum state = null;

    @SerializedName("platform")
    private PlatformEnum platform = null;

    @SerializedName("mobileOS")
    private MobileOSEnum mobileOS = null;

    /**
     * Null until items are set or added. A list passed to requestItems is stored as given, not
     * copied, so later changes to it show through.
     */
    @SerializedName("requestItems")
    private List<RequestItemDTO> requestItems = null;

    @SerializedName("createdOn")
    private OffsetDateTime createdOn = null;

    @SerializedName("updatedOn")
    private OffsetDateTime updatedOn = null;

    @SerializedName("lastUpdate")
    private OffsetDateTime lastUpdate = null;

    /**
     * Nests the whole user object, so the full profile and its session go into the request body.
     */
    public RequestFullDTO chatUser(ChatUserFullDTO chatUser) {
        this.chatUser = chatUser;
        return this;
    }

    public RequestFullDTO sourceApplication(ApplicationDTO sourceApplication) {
        this.sourceApplication = sourceApplication;
        return this;
    }

    public RequestFullDTO targetEntity(EntityDTO targetEntity) {
        this.targetEntity = targetEntity;
        return this;
    }

    public RequestFullDTO type(RequestTypeDTO type) {
        this.type = type;
        return this;
    }

    public RequestFullDTO associatedContent(ContentDTO associatedContent) {
        this.associatedContent = associatedContent;
        return this;
    }

    public RequestFullDTO platform(PlatformEnum platform) {
        this.platform = platform;
        return this;
    }

    public RequestFullDTO mobileOS(MobileOSEnum mobileOS) {
        this.mobileOS = mobileOS;
        return this;
    }

    /**
     * Replaces any list already held, including items added earlier through addRequestItemsItem.
     */
    public RequestFullDTO requestItems(List<RequestItemDTO> requestItems) {
        this.requestItems = requestItems;
        return this;
    }

    /**
     * Appends to the list already held; if requestItems was given a list that cannot grow, such as
     * one from Arrays.asList, add throws.
     */
    public RequestFullDTO addRequestItemsItem(RequestItemDTO requestItemsItem) {
        // Starting from null, two calls give a list of two items. A null item is appended too,
        // since nothing checks it.
        if (this.requestItems == null) {
            this.requestItems = new ArrayList<>();
        }
        this.requestItems.add(requestItemsItem);
        return this;
    }

    public Integer getId() {
        return id;
    }

    public RequestTypeDTO getType() {
        return type;
    }

    public ContentDTO getAssociatedContent() {
        return associatedContent;
    }

    public StateEnum getState() {
        return state;
    }

    /**
     * Returns the held list itself, not a copy; it is null when the reply had no items and none
     * were set.
     */
    public List<RequestItemDTO> getRequestItems() {
        return requestItems;
    }

    public OffsetDateTime getCreatedOn() {
        return createdOn;
    }

    /**
     * updatedOn and lastUpdate come from two different JSON keys and are kept apart here.
     */
    public OffsetDateTime getUpdatedOn() {
        return updatedOn;
    }

    public OffsetDateTime getLastUpdate() {
        return lastUpdate;
    }
}
