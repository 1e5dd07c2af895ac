/*
 * One key/value pair of a request's items, with an optional code. It is built with chained setters
 * when a request is created and read through getters when a reply is parsed. All three fields are
 * plain strings, and nothing checks them for null or duplicate keys.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * One field of a request: key, value and an optional code.
 */
public class RequestItemDTO {

    @SerializedName("key")
    private String key = null;

    @SerializedName("value")
    private String value = null;

    @SerializedName("code")
    private String code = null;

    public RequestItemDTO key(String key) {
        this.key = key;
        return this;
    }

    public RequestItemDTO value(String value) {
        this.value = value;
        return this;
    }

    public RequestItemDTO code(String code) {
        this.code = code;
        return this;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getCode() {
        return code;
    }
}
