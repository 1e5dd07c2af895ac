/*
 * Read-only summary of a request from the request list: Gson fills every field, and only getters
 * expose them. state uses its own StateEnum, separate from RequestFullDTO's even though the four
 * values are the same, so comparing the two needs a mapping by constant.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.threeten.bp.OffsetDateTime;

/**
 * A request as the request list returns it (without its items).
 */
public class RequestDTO {

    /**
     * Gson matches the strings in SerializedName; under its default enum handling, an unlisted
     * state reads as null.
     */
    public enum StateEnum {
        @SerializedName("New") NEW,
        @SerializedName("Working") WORKING,
        @SerializedName("Closed") CLOSED,
        @SerializedName("Cancelled") CANCELLED
    }

    @SerializedName("id")
    private Integer id = null;

    @SerializedName("type")
    private RequestTypeDTO type = null;

    @SerializedName("state")
    private StateEnum state = null;

    @SerializedName("createdOn")
    private OffsetDateTime createdOn = null;

    @SerializedName("lastUpdate")
    private OffsetDateTime lastUpdate = null;

    public Integer getId() {
        return id;
    }

    public RequestTypeDTO getType() {
        return type;
    }

    public StateEnum getState() {
        return state;
    }

    public OffsetDateTime getCreatedOn() {
        return createdOn;
    }

    public OffsetDateTime getLastUpdate() {
        return lastUpdate;
    }
}
