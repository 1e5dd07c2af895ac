/*
 * Lists the supported rating providers, each with the integer that RatingTypes.getType compares
 * against its id.
 */
package com.zalletra.services;

public enum SupportedRatingType {
    FOURSQUARE(1),
    TRIPADVISOR(2),
    YELP(3),
    CLARICE(-1);

    private int mType;

    SupportedRatingType(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }
}
