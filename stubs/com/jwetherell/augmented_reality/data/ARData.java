// Stand-in for the augmented-reality library com.jwetherell.augmented_reality (never published): the markers
// shown and the current location (0,0 until one is known), shared by the AR view.
package com.jwetherell.augmented_reality.data;

import android.location.Location;

import com.jwetherell.augmented_reality.ui.Marker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ARData {
    private static final List<Marker> markers = new CopyOnWriteArrayList<>();
    private static volatile Location currentLocation = new Location("ARData");
    /** Told of each change (the AR view, while it is shown). */
    private static volatile Runnable onChange;

    public static void addMarkers(Collection<Marker> added) {
        for (Marker marker : added) marker.update(currentLocation);
        markers.addAll(added);
        changed();
    }

    public static void clearMarkers() {
        markers.clear();
        changed();
    }

    public static List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public static Location getCurrentLocation() {
        return currentLocation;
    }

    public static void setCurrentLocation(Location location) {
        currentLocation = location;
        for (Marker marker : markers) marker.update(location);
        changed();
    }

    public static void setOnChange(Runnable listener) {
        onChange = listener;
    }

    private static void changed() {
        Runnable listener = onChange;
        if (listener != null) listener.run();
    }
}
