/*
 * Body for adding a note to a request: just text, set through a fluent setter that returns this.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * The text of a new note on a request.
 */
public class RequestNoteCreateDTO {

    @SerializedName("text")
    private String text = null;

    public RequestNoteCreateDTO text(String text) {
        this.text = text;
        return this;
    }
}
