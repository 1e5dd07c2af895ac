/*
 * Models a stored chat message as Gson reads it back: the create fields plus id and createdOn. id
 * and createdOn have getters but no setters here, so their values come from deserialization, where
 * Gson writes the private fields directly. The other fields have fluent setters but no getters.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.threeten.bp.OffsetDateTime;

/**
 * A chat message as the server stores it.
 */
public class ChatMessageFullDTO {

    /**
     * These enums are separate types from ChatMessageCreateDTO's, even where the constants match,
     * so converting between the two models needs a mapping by constant.
     */
    public enum SourceEnum {
        @SerializedName("ZalleTra") ZALLETRA
    }

    public enum MediumEnum {
        @SerializedName("IP") IP
    }

    public enum TypeEnum {
        @SerializedName("Text") TEXT
    }

    @SerializedName("id")
    private Long id = null;

    @SerializedName("createdOn")
    private OffsetDateTime createdOn = null;

    @SerializedName("message")
    private String message = null;

    @SerializedName("source")
    private SourceEnum source = null;

    @SerializedName("medium")
    private MediumEnum medium = null;

    @SerializedName("type")
    private TypeEnum type = null;

    @SerializedName("coordinates")
    private GeoPointDTO coordinates = null;

    public ChatMessageFullDTO message(String message) {
        this.message = message;
        return this;
    }

    public ChatMessageFullDTO source(SourceEnum source) {
        this.source = source;
        return this;
    }

    public ChatMessageFullDTO medium(MediumEnum medium) {
        this.medium = medium;
        return this;
    }

    public ChatMessageFullDTO type(TypeEnum type) {
        this.type = type;
        return this;
    }

    public ChatMessageFullDTO coordinates(GeoPointDTO coordinates) {
        this.coordinates = coordinates;
        return this;
    }

    /**
     * Stays null for an object built with the setters, because only a deserialized reply fills it.
     */
    public Long getId() {
        return id;
    }

    public OffsetDateTime getCreatedOn() {
        return createdOn;
    }
}
