// Stand-in for the augmented-reality library com.jwetherell.augmented_reality (never published), as a fragment.
// A plain overlay without the camera picture (no camera here): the markers within range spread across the width
// by bearing (north in the middle) and down by distance, the radar in the corner; a tap on a marker is passed to
// markerTouched.
package com.jwetherell.augmented_reality.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jwetherell.augmented_reality.data.ARData;
import com.jwetherell.augmented_reality.ui.Marker;
import com.jwetherell.augmented_reality.ui.Radar;

import java.util.ArrayList;
import java.util.List;

public abstract class AugmentedReality extends Fragment implements LocationListener {
    /** Moves markers down that would overlap others. */
    public static boolean useCollisionDetection = false;
    private boolean imperial;
    private boolean usingBuiltInLocation = true;
    /** The range shown, in km. */
    private float maxZoom = 1f;
    private View view;
    private final List<RectF> drawn = new ArrayList<>();
    private final List<Marker> drawnMarkers = new ArrayList<>();

    /** A camera, an accelerometer and a compass. */
    public static boolean isDeviceCompatible(Context context) {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) && sensors != null
                && sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null && sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
    }

    protected void imperial() {
        imperial = true;
    }

    protected void metric() {
        imperial = false;
    }

    /** false: the location comes from onLocationChanged calls of the subclass. */
    public void setUsingBuiltInLocation(boolean using) {
        usingBuiltInLocation = using;
    }

    public void setMaxZoom(float km) {
        maxZoom = km;
        if (view != null) view.invalidate();
    }

    protected abstract void markerTouched(Marker marker);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new View(inflater.getContext()) {
            @Override protected void onDraw(Canvas canvas) {
                drawMarkers(canvas);
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) return true;
                for (int i = 0; i < drawn.size(); i++) {
                    if (drawn.get(i).contains(event.getX(), event.getY())) markerTouched(drawnMarkers.get(i));
                }
                return true;
            }
        };
        return view;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onStart() {
        super.onStart();
        ARData.setOnChange(() -> view.postInvalidate());
        if (usingBuiltInLocation) {
            ((LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE)).requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1f, this);
        }
    }

    @Override
    public void onStop() {
        if (usingBuiltInLocation) ((LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        ARData.setOnChange(null);
        super.onStop();
    }

    @Override
    public void onLocationChanged(Location location) {
        ARData.setCurrentLocation(location);
    }

    private String distanceText(double metres) {
        if (imperial) {
            double feet = metres * 3.28084;
            return feet < 1000 ? Math.round(feet) + " ft" : String.format("%.1f mi", feet / 5280);
        }
        return metres < 1000 ? Math.round(metres) + " m" : String.format("%.1f km", metres / 1000);
    }

    private void drawMarkers(Canvas canvas) {
        double range = maxZoom * 1000;
        List<Marker> markers = ARData.getMarkers();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        drawn.clear();
        drawnMarkers.clear();
        for (Marker marker : markers) {
            if (marker.getDistance() > range) continue;
            float x = canvas.getWidth() * (((marker.getBearing() + 180) % 360) / 360f);
            float y = (float) (canvas.getHeight() * 0.8 * marker.getDistance() / range);
            for (RectF other : drawn) {
                if (useCollisionDetection && other.contains(x, y)) y = other.bottom;
            }
            float height = marker.draw(canvas, x, y, distanceText(marker.getDistance()), paint);
            drawn.add(new RectF(x - canvas.getWidth() / 10f, y, x + canvas.getWidth() / 10f, y + height));
            drawnMarkers.add(marker);
        }
        Radar.draw(canvas, markers, range);
    }
}
