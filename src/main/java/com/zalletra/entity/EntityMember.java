/*
 * Serializable member record whose id and entityname JSON keys map to appId and entityName through
 * Gson annotations, with derived accessors: a name passed through Localization, an image
 * preferring listImage over multimedia, and a location parsed from the lat and lon strings. The
 * parsed CFLocation sits in a transient field, so it is built once per instance and not
 * serialized. setDistanceTo replaces it with one built from a given Location, and getDistance
 * reads the distance from whichever object is stored.
 */
package com.zalletra.entity;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renleren.common.extensions.StringUtils;
import com.renleren.common.utils.CFLocation;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import pt.beware.common.Localization;

public class EntityMember implements Serializable {
    @SerializedName("id")
    private int appId;
    @SerializedName("entityname")
    private String entityName;
    private String multimedia;
    private String listImage;
    private String lat;
    private String lon;
    /**
     * Overwritten on every getEntityName call; transient, so it is not serialized.
     */
    private transient String nameCache;
    private transient CFLocation location;
    public Integer locationId;
    Integer continent;
    Integer country;
    Integer city;

    public int getAppId() {
        return appId;
    }

    @NonNull
    public String getEntityName() {
        nameCache = Localization.tOtherLangs(entityName);
        return nameCache;
    }

    @Nullable
    public String getMultimedia() {
        // listImage takes priority; multimedia is consulted only when stripToNull yields null for
        // listImage.
        String i = StringUtils.stripToNull(listImage);
        return i == null ? StringUtils.stripToNull(multimedia) : i;
    }

    @Nullable
    public CFLocation getLocation() {
        // Missing or empty coordinates give null rather than a location at 0,0.
        if (lat == null || lon == null || lat.isEmpty() || lon.isEmpty()) {
            return null;
        } else {
            // Commas become dots so comma-decimal strings parse, e.g. "38,72" gives 38.72; a
            // non-numeric value makes parseDouble throw NumberFormatException.
            if (location == null) location = new CFLocation(Double.parseDouble(lat.replace(",", ".")), Double.parseDouble(lon.replace(",", ".")));
            return location;
        }
    }

    @Nullable
    public CFLocation setDistanceTo(Location location) {
        CFLocation loc = getLocation();
        if (loc == null) return null;
        // Later getLocation and getDistance calls return this new object, since location is now
        // non-null.
        this.location = new CFLocation(loc, location);
        return this.location;
    }

    public float getDistance() {
        CFLocation loc = getLocation();
        // NaN marks a member without coordinates; every comparison with NaN is false, so callers
        // need Float.isNaN to detect it.
        return loc == null ? Float.NaN : loc.distance;
    }

    public Integer getLocationId() {
        return locationId;
    }

    @Nullable
    public Integer getCountry() {
        return country;
    }
}
