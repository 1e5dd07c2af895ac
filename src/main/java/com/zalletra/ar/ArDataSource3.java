package com.zalletra.ar;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;

import com.renleren.common.utils.Log;
import com.zalletra.R;
import com.jwetherell.augmented_reality.data.DataSource;
import com.jwetherell.augmented_reality.ui.Marker;
import com.jwetherell.augmented_reality.ui.TargetMarker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ArDataSource3 extends DataSource {

    private static final String TAG = ArDataSource3.class.getSimpleName();
    private Bitmap cachedDefaultImage;
    private Resources res;
    /**
     * As in ArDataSource, repeated getMarkers calls append duplicates to this list.
     */
    private List<Marker> cachedMarkers = new ArrayList<>();

    private Collection<ArPlace> points;
    private final Bitmap poiBitmap;

    public ArDataSource3(Resources res, Collection<ArPlace> points) {
        super();
        poiBitmap = BitmapFactory.decodeResource(res, R.drawable.ar_poi);
        this.res = res;
        this.points = points;
    }

    /**
     * Decoded lazily on the first marker without its own image, then reused.
     */
    public Bitmap getDefaultImage() {
        if (cachedDefaultImage == null) {
            cachedDefaultImage = BitmapFactory.decodeResource(res, R.drawable.aug_reality);
        }
        return cachedDefaultImage;
    }

    @Override
    public List<Marker> getMarkers() {
        for (ArPlace p : points) {
            cachedMarkers.add(getTargetMarker(p.getName(), p.getLocation(), p.getImage()));
        }
        return cachedMarkers;
    }

    /**
     * Creates a {@link TargetMarker} at the given location, falling back to the default image.
     *
     * @param name the marker's name
     * @param loc the marker's location
     * @param drawable the image shown on the marker, or null for the default one
     * @return {@link TargetMarker}
     */
    private TargetMarker getTargetMarker(String name, Location loc, Bitmap drawable) {
        if (drawable == null) drawable = getDefaultImage();
        Log.v(TAG, name + " " + loc.getLatitude() + "," + loc.getLongitude());
        final TargetMarker targetMarker = new TargetMarker(name, loc.getLatitude(), loc.getLongitude(), 0, drawable);
        targetMarker.radarIcon = poiBitmap;
        return targetMarker;
    }

}
