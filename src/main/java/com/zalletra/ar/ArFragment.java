/*
 * Runs the AR camera view with markers supplied by a delegate and scales the radar zoom to the
 * farthest marker. On creation it picks units, decodes radar images and asks the delegate for a
 * mode: SPECIFIC_POINTS pulls a point list, while MANUAL lets the delegate call setPoints or
 * setArLocations itself. Both setters clear ARData's markers, find the farthest distance, set the
 * maximum zoom from it and only then add the markers. Location updates come from LocationManager
 * between onStart and onStop, and zoom is recomputed from the markers when nextUpdate is 0.
 */
package com.zalletra.ar;

import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.renleren.common.utils.TaskUtils;
import com.renleren.common.utils.UnitUtils;
import com.google.android.gms.maps.LocationSource;
import com.zalletra.R;
import com.zalletra.common.LocationManager;
import com.jwetherell.augmented_reality.activity.TargetedAugmentedReality;
import com.jwetherell.augmented_reality.data.ARData;
import com.jwetherell.augmented_reality.data.DataSource;
import com.jwetherell.augmented_reality.ui.Marker;
import com.jwetherell.augmented_reality.ui.Radar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import pt.beware.RouteCore.Point;
import pt.beware.RouteCore.RCLocation;
import pt.beware.RouteCore.UI.MySightLocationManager;

public class ArFragment extends TargetedAugmentedReality implements LocationSource.OnLocationChangedListener {
    /**
     * Divisor from meters to zoom: a farthest distance of 1600 m gives a maximum zoom of 1600 /
     * 800 = 2.
     */
    public static final float M_TO_KM = 800;

    private static final String TAG = ArFragment.class.getSimpleName();
    private static final String locale = Locale.getDefault().getLanguage();

    public static final int UPDATE_INTERVAL_IN_MILLIS = 90 * 1000;
    public static final long MAX_DISTANCE_METERS = 200000000;
    /**
     * Cap on the nearest points kept after sorting; zero or negative means no cap.
     */
    public static int MAX_POINTS = -1;

    @NonNull
    private ARDataSourceDelegate mDelegate;
    private String mTitle;
    /**
     * Time in milliseconds after which a location update is passed on again; 0 also makes the next
     * update recompute zoom.
     */
    private long nextUpdate;
    private ARMode arMode;

    static {
        // Applies to the shared Radar class once, when ArFragment loads.
        Radar.setPaddingY(60f);
    }

    public void setDelegate(@NonNull ARDataSourceDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void onCreate(Bundle icicle) {
        Log.i(TAG, "onCreate");
        if (UnitUtils.getSystem() == UnitUtils.System.IMPERIAL) {
            imperial();
        } else {
            metric();
        }

        Radar.circleImage = BitmapFactory.decodeResource(getResources(), R.drawable.radar_view);
        useCollisionDetection = true;

        super.onCreate(icicle);
        // Turns off the base class's own location handling; updates arrive through
        // onLocationChanged from LocationManager.
        setUsingBuiltInLocation(false);
        setMaxZoom(2f);

        Radar.icon = BitmapFactory.decodeResource(getResources(), R.drawable.star);

        // A host activity that implements the delegate replaces one set earlier through
        // setDelegate.
        if (getActivity() instanceof ARDataSourceDelegate) {
            mDelegate = (ARDataSourceDelegate) getActivity();
        }
        // CURRENT_STOP and CLOSEST_POINTS match no case, so no markers are loaded for them.
        arMode = mDelegate.getArMode();
        switch (arMode) {
            case SPECIFIC_POINTS:
                if (mDelegate.getPoints() != null) setPoints(mDelegate.getPoints());
                break;
            case MANUAL:
                mDelegate.setupAr(this);
                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Resetting nextUpdate makes the first location after each start go through and recompute
        // zoom.
        nextUpdate = 0;
        // Only SPECIFIC_POINTS and MANUAL turn location on, and onStop turns it off for the same
        // modes.
        if (arMode.isLocationRequired())
            LocationManager.getManager().activate(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (arMode.isLocationRequired())
            LocationManager.getManager().deactivate();
    }

    public interface ARDataSourceDelegate {
        /**
         * Points to show in {@link ARMode#SPECIFIC_POINTS} mode; may be null.
         */
        List<Point> getPoints();

        void setupAr(ArFragment arFragment);

        ARMode getArMode();
    }

    public enum ARMode {
        @Deprecated CURRENT_STOP,

        @Deprecated CLOSEST_POINTS,

        SPECIFIC_POINTS,
        MANUAL;

        public boolean isLocationRequired() {
            return this == SPECIFIC_POINTS || this == MANUAL;
        }
    }

    public void setPoints(List<Point> points) {
        ARData.clearMarkers();
        // Used as an out-parameter: sortAndFilter stores the farthest kept distance in it; with no
        // points that is 2000 m, giving a maximum zoom of 2.5.
        AtomicInteger metersDistance = new AtomicInteger(-1);
        final DataSource source = new ArDataSource(getResources(), sortAndFilter(points, metersDistance));

        // max zoom:
        setMaxZoom(metersDistance.get() / M_TO_KM);

        // add markers after the zoom is set.
        ARData.addMarkers(source.getMarkers());
    }

    /**
     * Zoom comes from the farthest place, for example places 400 m and 2400 m away give 2400 / 800
     * = 3; with an empty list maxDistance stays -1. Failures of the location task are only logged.
     */
    public void setArLocations(List<ArPlace> points) {
        ARData.clearMarkers();

        // get the location first, as otherwise, markers will be added relative to the current location but the camera will be "0,0"
        MySightLocationManager.getManager().getLastLocationTask().onSuccess(task -> {

            android.location.Location ourPlace = task.getResult();

            float maxDistance = -1;
            for (ArPlace p : points) {
                float distanceTo = p.getLocation().distanceTo(ourPlace);
                if (distanceTo > maxDistance) maxDistance = distanceTo;
            }

            final DataSource source = new ArDataSource3(getResources(), points);

            // max zoom:
            setMaxZoom(maxDistance / M_TO_KM);

            // add markers after the zoom is set.
            ARData.addMarkers(source.getMarkers());

            return null;
        }).continueWith(TaskUtils.LogErrorContinuation);
    }

    /**
     * Sorts points nearest first from the best origin available: ARData's location, or
     * LocationManager's last location if that is exactly 0,0, or the center of the points if that
     * is null too.
     */
    private List<Point> sortAndFilter(Collection<Point> points, @Nullable AtomicInteger metersDistance) {
        // determine where we are
        Location currentLocation = ARData.getCurrentLocation();
        if (currentLocation.getLatitude() == 0 && currentLocation.getLongitude() == 0) {
            currentLocation = LocationManager.getManager().getLastLocation();
            if (currentLocation == null) {
                currentLocation = RCLocation.getCenterOfPoints(points);
                // Distances were measured from the center rather than the device, so the next
                // location update recomputes zoom.
                nextUpdate = 0;
            }
        }

        // convert points to RCLocation, which compares them with the current location while sorting
        List<RCLocation> closestList = new ArrayList<>();
        for (Point point : points) {
            RCLocation e = new RCLocation(point, currentLocation);
            closestList.add(e);
        }

        // sort closest list
        Collections.sort(closestList);

        // double check that the list isn't too long
        if (MAX_POINTS > 0 && closestList.size() > MAX_POINTS) {
            // Keeps the MAX_POINTS nearest; the values are copied into sortedPoints before
            // closestList is cleared.
            closestList = closestList.subList(0, MAX_POINTS);
        }

        // get the maximum distance
        int further;
        if (closestList.isEmpty()) {
            further = 2000;
            Log.w(TAG, "No points to show");
        } else {
            // After sorting the last entry is the farthest, cut down to whole meters.
            further = (int) closestList.get(closestList.size() - 1).distance;
        }

        // copy Points to list on sorted
        List<Point> sortedPoints = new ArrayList<>();
        for (RCLocation rcl : closestList) {
            sortedPoints.add(rcl.stop);
        }

        // finally, clean the leftovers
        closestList.clear();

        // Logs the input collection, not the sorted result.
        Log.i(TAG, "New Points: " + points + " further: " + further);

        if (metersDistance != null) metersDistance.set(further);
        return sortedPoints;
    }

    @Override
    protected void markerTouched(Marker marker) {
    }

    @Override
    public void onLocationChanged(@Nullable Location location) {
        // Null locations are dropped before reaching the base class.
        if (location == null) return;
        super.onLocationChanged(location);
        Log.v(TAG, "onLocationChanged");

        // Every update reaches the base class above; once the interval has passed it is handed
        // over a second time, and the next deadline is set 90 s ahead.
        if (System.currentTimeMillis() >= nextUpdate) {
            if (nextUpdate == 0) {
                updateZoom();
            }
            nextUpdate = System.currentTimeMillis() + UPDATE_INTERVAL_IN_MILLIS;
            super.onLocationChanged(location);
        }
    }

    /**
     * Gives 20% headroom over the farthest marker: 2000 m gives 2000 * 1.2 / 800 = 3. With no
     * markers maxDist stays -1, so the zoom is negative.
     */
    private void updateZoom() {
        double maxDist = -1;
        for (Marker m : ARData.getMarkers()) {
            if (m.getDistance() > maxDist) maxDist = m.getDistance();
        }
        final float maxZoom = (float) (maxDist * 1.2 / M_TO_KM);
        setMaxZoom(maxZoom);
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports a screen view with mTitle each time the fragment becomes visible while attached
        // to an activity.
        if (isVisibleToUser) {
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                ArUtilsKt.getAnalyticsForAr().screen(activity, mTitle);
            }
        }
    }
}
