// Stand-in for the augmented-reality library com.jwetherell.augmented_reality (never published): a marker drawn
// as its image on the target background (ArMarker), above its name.
package com.jwetherell.augmented_reality.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class TargetMarker extends Marker {
    /** The background every target marker is drawn on. */
    public static Bitmap ArMarker;
    private final Bitmap image;

    public TargetMarker(String name, double latitude, double longitude, double altitude, Bitmap image) {
        super(name, latitude, longitude, altitude);
        this.image = image;
    }

    @Override
    public float draw(Canvas canvas, float x, float y, String distanceText, Paint paint) {
        float top = y;
        Bitmap background = ArMarker;
        if (background != null) {
            canvas.drawBitmap(background, x - background.getWidth() / 2f, top, null);
            if (image != null) canvas.drawBitmap(image, x - image.getWidth() / 2f, top + (background.getHeight() - image.getHeight()) / 2f, null);
            top += background.getHeight();
        } else if (image != null) {
            canvas.drawBitmap(image, x - image.getWidth() / 2f, top, null);
            top += image.getHeight();
        }
        return top - y + super.draw(canvas, x, top + paint.getTextSize(), distanceText, paint);
    }
}
