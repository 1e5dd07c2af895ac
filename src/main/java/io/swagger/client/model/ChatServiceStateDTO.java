/*
 * Read-only view of the chat service state from a server reply: Gson fills the fields, and only
 * getters expose them.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * The state of an entity's chat service, whether messages may be sent, and a message for the user.
 */
public class ChatServiceStateDTO {

    public enum StateEnum {
        @SerializedName("Online") ONLINE
    }

    @SerializedName("state")
    private StateEnum state = null;

    /**
     * It is a boxed Boolean, so it is null when the reply leaves it out, and unboxing it straight
     * into a boolean then throws.
     */
    @SerializedName("allowSendMessages")
    private Boolean allowSendMessages = null;

    @SerializedName("message")
    private String message = null;

    public StateEnum getState() {
        return state;
    }

    public Boolean isAllowSendMessages() {
        return allowSendMessages;
    }

    public String getMessage() {
        return message;
    }
}
