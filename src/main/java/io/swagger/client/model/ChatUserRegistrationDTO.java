/*
 * Extends the full user model with accessToken, which Gson fills from the registration reply and
 * which has no setter.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * A registered end user, with the access token it signs its own calls with.
 */
public class ChatUserRegistrationDTO extends ChatUserFullDTO {

    @SerializedName("accessToken")
    private String accessToken = null;

    public String getAccessToken() {
        return accessToken;
    }
}
