/*
 * Carries an end user's profile both ways. The client fills it with fluent setters that return
 * this for chaining, and Gson fills it from server replies, which are read through the getters.
 * country and session nest other models, so a body built from this user carries the stay record
 * inside it. isDemo, country and languageCode have setters but no getters here.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * An end user of the chat, with the stay (session) it registers from.
 */
public class ChatUserFullDTO {

    @SerializedName("id")
    private Long id = null;

    /**
     * id is a Long while userId is an Integer; they are separate fields, and nothing here derives
     * one from the other.
     */
    @SerializedName("userId")
    private Integer userId = null;

    @SerializedName("code")
    private String code = null;

    /**
     * The SerializedName fixes the JSON key as "isDemo", whatever the Java field is called.
     */
    @SerializedName("isDemo")
    private Boolean isDemo = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("email")
    private String email = null;

    @SerializedName("telephone")
    private String telephone = null;

    @SerializedName("country")
    private CountryDTO country = null;

    /**
     * The stay the user registers from; it is null unless a record is set.
     */
    @SerializedName("session")
    private ChatUserHistoryRecordDTO session = null;

    @SerializedName("languageCode")
    private String languageCode = null;

    public ChatUserFullDTO id(Long id) {
        this.id = id;
        return this;
    }

    public ChatUserFullDTO userId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public ChatUserFullDTO code(String code) {
        this.code = code;
        return this;
    }

    public ChatUserFullDTO isDemo(Boolean isDemo) {
        this.isDemo = isDemo;
        return this;
    }

    public ChatUserFullDTO name(String name) {
        this.name = name;
        return this;
    }

    public ChatUserFullDTO email(String email) {
        this.email = email;
        return this;
    }

    public ChatUserFullDTO telephone(String telephone) {
        this.telephone = telephone;
        return this;
    }

    public ChatUserFullDTO country(CountryDTO country) {
        this.country = country;
        return this;
    }

    public ChatUserFullDTO session(ChatUserHistoryRecordDTO session) {
        this.session = session;
        return this;
    }

    public ChatUserFullDTO languageCode(String languageCode) {
        this.languageCode = languageCode;
        return this;
    }

    public Long getId() {
        return id;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getTelephone() {
        return telephone;
    }

    /**
     * Returns the nested record itself, not a copy, so changes made to it show up in this user.
     */
    public ChatUserHistoryRecordDTO getSession() {
        return session;
    }
}
