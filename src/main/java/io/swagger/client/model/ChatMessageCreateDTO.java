/*
 * Holds the body the client serializes with Gson when it sends a chat message. Each field maps to
 * the JSON name in its SerializedName, and the fluent setters return this, so a message is built
 * in one chain. Each enum has a single constant, so source, medium and type can each take only
 * that value or null.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * A chat message the end user sends.
 */
public class ChatMessageCreateDTO {

    /**
     * The string in SerializedName, not the Java constant name, is what goes into the JSON.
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

    @SerializedName("message")
    private String message = null;

    @SerializedName("source")
    private SourceEnum source = null;

    @SerializedName("medium")
    private MediumEnum medium = null;

    @SerializedName("type")
    private TypeEnum type = null;

    /**
     * Reuses the shared latitude/longitude model and stays null unless a point is set.
     */
    @SerializedName("coordinates")
    private GeoPointDTO coordinates = null;

    public ChatMessageCreateDTO message(String message) {
        this.message = message;
        return this;
    }

    public ChatMessageCreateDTO source(SourceEnum source) {
        this.source = source;
        return this;
    }

    public ChatMessageCreateDTO medium(MediumEnum medium) {
        this.medium = medium;
        return this;
    }

    public ChatMessageCreateDTO type(TypeEnum type) {
        this.type = type;
        return this;
    }

    public ChatMessageCreateDTO coordinates(GeoPointDTO coordinates) {
        this.coordinates = coordinates;
        return this;
    }
}
