/*
 * Builds a country either through the three-argument constructor or through the fluent id and
 * isoCode setters. name has no setter, so the no-argument path leaves it null. Gson can also
 * create instances through the no-argument constructor.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * A country: its server id, name and ISO code.
 */
public class CountryDTO {

    @SerializedName("id")
    private Integer id = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("isoCode")
    private String isoCode = null;

    public CountryDTO() {
    }

    public CountryDTO(Integer id, String name, String isoCode) {
        this.id = id;
        this.name = name;
        this.isoCode = isoCode;
    }

    public CountryDTO id(Integer id) {
        this.id = id;
        return this;
    }

    public CountryDTO isoCode(String isoCode) {
        this.isoCode = isoCode;
        return this;
    }
}
