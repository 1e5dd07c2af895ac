// Stand-in for the augmented-reality library com.jwetherell.augmented_reality (never published): a place shown
// in the AR view and on its radar.
package com.jwetherell.augmented_reality.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;

public class Marker {
    protected final String name;
    protected final Location location = new Location("Marker");
    /** Its icon on the radar. */
    public Bitmap radarIcon;
    private double distance;
    private float bearing;

    public Marker(String name, double latitude, double longitude, double altitude) {
        this.name = name;
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
    }

    /** Metres from the current location given to update. */
    public double getDistance() {
        return distance;
    }

    /** Degrees east of north, from the current location. */
    public float getBearing() {
        return bearing;
    }

    public void update(Location current) {
        distance = current.distanceTo(location);
        bearing = (current.bearingTo(location) + 360) % 360;
    }

    /** Draws the name and the distance text centred at x, y; returns the height used. */
    public float draw(Canvas canvas, float x, float y, String distanceText, Paint paint) {
        canvas.drawText(name, x, y, paint);
        canvas.drawText(distanceText, x, y + paint.getTextSize(), paint);
        return paint.getTextSize() * 2;
    }
}
