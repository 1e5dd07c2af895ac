/*
 * Body of a profile update. It is built with chained fluent setters and serialized by Gson, and it
 * has no getters. It names the user by both chatUserId and userId, and otherwise repeats the user
 * model's editable fields: code, name, email, telephone, country and language.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * The profile fields an end user updates.
 */
public class ChatUserUpdateProfileDTO {

    /**
     * A Long, like the user model's id; userId below is a separate Integer.
     */
    @SerializedName("chatUserId")
    private Long chatUserId = null;

    @SerializedName("userId")
    private Integer userId = null;

    @SerializedName("code")
    private String code = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("email")
    private String email = null;

    @SerializedName("telephone")
    private String telephone = null;

    /**
     * The country is serialized as a whole nested object, filled through CountryDTO's constructor
     * or its id and isoCode setters.
     */
    @SerializedName("country")
    private CountryDTO country = null;

    /**
     * Under Gson's default settings, fields left null are left out of the JSON, so a body carries
     * only the fields that were set.
     */
    @SerializedName("languageCode")
    private String languageCode = null;

    public ChatUserUpdateProfileDTO chatUserId(Long chatUserId) {
        this.chatUserId = chatUserId;
        return this;
    }

    public ChatUserUpdateProfileDTO userId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public ChatUserUpdateProfileDTO code(String code) {
        this.code = code;
        return this;
    }

    public ChatUserUpdateProfileDTO name(String name) {
        this.name = name;
        return this;
    }

    public ChatUserUpdateProfileDTO email(String email) {
        this.email = email;
        return this;
    }

    public ChatUserUpdateProfileDTO telephone(String telephone) {
        this.telephone = telephone;
        return this;
    }

    public ChatUserUpdateProfileDTO country(CountryDTO country) {
        this.country = country;
        return this;
    }

    public ChatUserUpdateProfileDTO languageCode(String languageCode) {
        this.languageCode = languageCode;
        return this;
    }
}
