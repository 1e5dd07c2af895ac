/*
 * Gson maps the id field to the JSON key "id"; the fluent id setter returns this so calls can be
 * chained.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * An application, referred to by its id.
 */
public class ApplicationDTO {

    @SerializedName("id")
    private Long id = null;

    public ApplicationDTO id(Long id) {
        this.id = id;
        return this;
    }
}
