/*
 * Read-only note model that Gson fills from replies; nothing here sets its fields, and getters
 * expose them. The two flags are boxed Booleans returned as they are, so either may be null.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.threeten.bp.OffsetDateTime;

/**
 * A note on a request, sent by the end user or by the staff.
 */
public class RequestNoteDTO {

    @SerializedName("id")
    private Long id = null;

    @SerializedName("text")
    private String text = null;

    @SerializedName("wasSentByUser")
    private Boolean wasSentByUser = null;

    @SerializedName("wasRead")
    private Boolean wasRead = null;

    @SerializedName("readOn")
    private OffsetDateTime readOn = null;

    @SerializedName("createdOn")
    private OffsetDateTime createdOn = null;

    public Long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    /**
     * Because this returns a boxed Boolean, testing it directly in an if unboxes it and throws
     * when the reply left the flag out.
     */
    public Boolean isWasSentByUser() {
        return wasSentByUser;
    }

    public Boolean isWasRead() {
        return wasRead;
    }

    public OffsetDateTime getReadOn() {
        return readOn;
    }

    public OffsetDateTime getCreatedOn() {
        return createdOn;
    }
}
