/*
 * Holds a position as boxed Doubles, so either coordinate may be null, and nothing here checks
 * ranges. It is built with the two-argument constructor or with chained setters, and it has no
 * getters.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * A point given by latitude and longitude in degrees.
 */
public class GeoPointDTO {

    @SerializedName("latitude")
    private Double latitude = null;

    @SerializedName("longitude")
    private Double longitude = null;

    public GeoPointDTO() {
    }

    /**
     * Arguments go latitude first, then longitude; passing them swapped is not caught.
     */
    public GeoPointDTO(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public GeoPointDTO latitude(Double latitude) {
        this.latitude = latitude;
        return this;
    }

    public GeoPointDTO longitude(Double longitude) {
        this.longitude = longitude;
        return this;
    }
}
