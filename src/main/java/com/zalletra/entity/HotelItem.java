/*
 * Map item for BaseRouteCoreGoogleMapBridge holding a fixed title and coordinates; getTitle and
 * getName both return the title.
 */
package com.zalletra.entity;

import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge;

public class HotelItem implements BaseRouteCoreGoogleMapBridge.MapItem {
    /**
     * Argument order is latitude before longitude, the reverse of the assignments below.
     */
    public HotelItem(String title, Double latitude, Double longitude) {
        this.title = title;
        this.lon = longitude;
        this.lat = latitude;
    }

    private String title;
    private Double lon;
    private Double lat;

    @Override public String getTitle() { return title; }
    @Override public String getName() { return title; }
    @Override public Double getItemLongitude() {  return lon; }
    @Override public Double getItemLatitude() { return lat; }

    /**
     * True regardless of the stored values, so any coordinates given to the constructor are
     * treated as present.
     */
    @Override public boolean hasLocation() { return true; }
}
