/*
 * Names the content a request is attached to by id and type; name has no setter, so it only gets a
 * value when Gson reads a reply.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * A piece of content (place, event...) a request can be about.
 */
public class ContentDTO {

    /**
     * With Gson's default enum handling, a type string not among these four reads as null, so
     * callers of getType must handle null.
     */
    public enum TypeEnum {
        @SerializedName("Generic") GENERIC,
        @SerializedName("Place") PLACE,
        @SerializedName("Collection") COLLECTION,
        @SerializedName("Event") EVENT
    }

    @SerializedName("id")
    private Integer id = null;

    @SerializedName("type")
    private TypeEnum type = null;

    @SerializedName("name")
    private String name = null;

    public ContentDTO id(Integer id) {
        this.id = id;
        return this;
    }

    public ContentDTO type(TypeEnum type) {
        this.type = type;
        return this;
    }

    public Integer getId() {
        return id;
    }

    public TypeEnum getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
