// Stand-in for the augmented-reality library com.jwetherell.augmented_reality (never published): the radar in the
// corner of the AR view, north up, with the markers within the range.
package com.jwetherell.augmented_reality.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

public class Radar {
    /** The radar's background, and the icon at its centre (the user). */
    public static Bitmap circleImage, icon;
    private static float paddingX = 10f, paddingY = 10f;
    private static final float RADIUS = 100f;

    public static void setPaddingY(float padding) {
        paddingY = padding;
    }

    /** rangeMetres: the distance at the radar's edge. */
    public static void draw(Canvas canvas, List<Marker> markers, double rangeMetres) {
        float cx = paddingX + RADIUS, cy = paddingY + RADIUS;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (circleImage != null) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(circleImage, (int) (2 * RADIUS), (int) (2 * RADIUS), true), paddingX, paddingY, null);
        } else {
            paint.setColor(Color.argb(100, 0, 0, 0));
            canvas.drawCircle(cx, cy, RADIUS, paint);
        }
        paint.setColor(Color.WHITE);
        for (Marker marker : markers) {
            if (marker.getDistance() > rangeMetres) continue;
            double r = RADIUS * marker.getDistance() / rangeMetres, angle = Math.toRadians(marker.getBearing());
            float x = (float) (cx + r * Math.sin(angle)), y = (float) (cy - r * Math.cos(angle));
            if (marker.radarIcon != null) canvas.drawBitmap(marker.radarIcon, x - marker.radarIcon.getWidth() / 2f, y - marker.radarIcon.getHeight() / 2f, null);
            else canvas.drawCircle(x, y, 3, paint);
        }
        if (icon != null) canvas.drawBitmap(icon, cx - icon.getWidth() / 2f, cy - icon.getHeight() / 2f, null);
    }
}
