/*
 * Turns route points into AR target markers. Each point becomes a TargetMarker at its coordinates
 * with a 50 dp image, plus a radar icon chosen by point type. The three radar bitmaps are static,
 * decoded once and shared by all instances, while TargetMarker.ArMarker is decoded again by each
 * constructor call.
 */
package com.zalletra.ar;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.renleren.common.extensions.ScalarExtensions;
import com.renleren.common.utils.Log;
import com.renleren.common.utils.UIL;
import com.zalletra.MySightPOI;
import com.zalletra.R;
import com.jwetherell.augmented_reality.data.DataSource;
import com.jwetherell.augmented_reality.ui.Marker;
import com.jwetherell.augmented_reality.ui.TargetMarker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import pt.beware.RouteCore.Point;
import pt.beware.RouteCore.RoutePoint;

public class ArDataSource extends DataSource {

    private static final String TAG = ArDataSource.class.getSimpleName();
    /**
     * getMarkers appends to this list and never clears it, so every call adds each point once
     * more.
     */
    private List<Marker> cachedMarkers = new ArrayList<>();

    private Collection<Point> points;
    protected static Bitmap poiBitmap;
    protected static Bitmap stopBitmap;
    protected static Bitmap pubBitmap;

    public ArDataSource(@NonNull Resources res) {
        getBitmaps(res);
    }

    public ArDataSource(@NonNull Resources res, Collection<Point> points) {
        this(res);
        this.points = points;
    }

    private void getBitmaps(Resources res) {
        // stopBitmap serves as the check for all three bitmaps because they are assigned together.
        if (stopBitmap == null) {
            stopBitmap = BitmapFactory.decodeResource(res, R.drawable.ar_stop);
            poiBitmap = BitmapFactory.decodeResource(res, R.drawable.ar_poi);
            pubBitmap = BitmapFactory.decodeResource(res, R.drawable.ar_pub);
        }

        TargetMarker.ArMarker = BitmapFactory.decodeResource(res, R.drawable.ar);
    }

    @Override
    public List<Marker> getMarkers() {
        // Needs points from the two-argument constructor; the one-argument form leaves it null.
        for (Point p : points) {
            // Route points, and POIs that have a gallery image, show their first gallery image;
            // every other point shows its POI icon, both 50 dp in size.
            TargetMarker marker = getTargetMarker(p,
                    p instanceof RoutePoint || (p.getType() == Point.PointType.POI && p.getFirstGalleryUrl() != null)
                            ? UIL.getImage(p.getFirstGalleryUrl(), ScalarExtensions.dp(50))
                            : MySightPOI.iconForPOI(p, ScalarExtensions.dp(50))
            );
            assignRadarIcon(marker, p);
            cachedMarkers.add(marker);
        }

        return cachedMarkers;
    }

    /**
     * Creates a {@link TargetMarker} at the point's position, showing the given image.
     *
     * @param point the point to mark
     * @param drawableForPoint the image shown on the marker
     * @return {@link TargetMarker}
     */
    private TargetMarker getTargetMarker(Point point, Bitmap drawableForPoint) {
        Log.v(TAG, point.getName() + " " + point.getLat() + "," + point.getLng());
        return new TargetMarker(point.getName(), point.getLat(), point.getLng(), 0, drawableForPoint);
    }

    protected void assignRadarIcon(Marker poi, Point point) {
        // Only Stop and POI points get a radar icon; other types keep whatever radarIcon the
        // marker already has.
        switch (point.getType()) {
            case Stop:
                poi.radarIcon = stopBitmap;
                break;
            case POI:
                poi.radarIcon = poiBitmap;
                break;
        }
    }


}
