/*
 * Serializes to a JSON object holding only id; the fluent setter returns this for chaining.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * An entity (hotel, group...), referred to by its id.
 */
public class EntityDTO {

    @SerializedName("id")
    private Long id = null;

    public EntityDTO id(Long id) {
        this.id = id;
        return this;
    }
}
