/*
 * Abstract bridge that draws, on a GoogleMap, a route's stop markers, POI markers and polyline, a
 * list of map items, or raw MarkerOptions, as set by an RCMapOptions. setOptions copies the
 * options into fields and runs setup, which clears markers, cancels a running marker task, reads
 * the route's map options, places content, installs info-window and click handlers and starts
 * location tracking. Item markers are built on an AsyncTask and added on the UI thread through
 * progress updates, and initialState runs once that task ends or when there is nothing to place.
 * Two maps tie markers back to items, and subclasses supply the marker images.
 */
package pt.beware.RouteCore.UI;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.renleren.common.extensions.ScalarExtensions;
import com.renleren.common.utils.CFLocationManager;
import com.renleren.common.utils.CodeUtils;
import com.renleren.common.utils.DualHashBidiMap;
import com.renleren.common.utils.MapHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import pt.beware.RouteCore.Point;
import pt.beware.RouteCore.R;
import pt.beware.RouteCore.RCLocation;
import pt.beware.RouteCore.Route;
import pt.beware.RouteCore.RoutePoint;
import pt.beware.RouteCore.RouteType;

public abstract class BaseRouteCoreGoogleMapBridge extends MapHelper {
    private static final String TAG = BaseRouteCoreGoogleMapBridge.class.getSimpleName();
    private static Typeface MARKER_INFO_TYPEFACE = Typeface.DEFAULT_BOLD;

    @Nullable
    protected Route route;
    private MapContentType mapMode;

    @Nullable
    private RoutePoint point;

    @Nullable
    private Collection<? extends MapItem> points;

    /**
     * Drawn as given and never entered in markers or markers2, so an info-window click on one
     * reaches markerClicked unless its title equals a registered id.
     */
    @Nullable
    private Collection<MarkerOptions> markers2Draw;
    private RCMapOptions options;

    /**
     * The background marker task of the latest placePOISOnMapAsync call.
     */
    private AsyncTask<Void, Pair<MarkerOptions, MapItem>, Void> mAsyncTask;
    private EnumSet<Route.MapOptions> mapOptions;
    private boolean myLocation = true;
    private LocationSource.OnLocationChangedListener onLocationChangedListener;
    /**
     * Only ever OR-ed to true in setup, so once a route with DISPLAY_RADIUS is shown, later setups
     * keep drawing radius circles.
     */
    private boolean showPointRadius = false;
    private int margin;
    protected int defaultColor = Color.BLACK;

    /**
     * Bidirectional so focusOnPoint can find the Marker for an item.
     */
    private DualHashBidiMap<Marker, MapItem> markers = new DualHashBidiMap<>();
    /**
     * Keyed by marker title, which is the item id text or getMarkerId, so info-window code can map
     * a Marker back to its item.
     */
    private HashMap<String, MapItem> markers2 = new HashMap<>();

    /**
     * Nothing is drawn until setOptions is called; options stays null until then.
     */
    public BaseRouteCoreGoogleMapBridge(View mapView, GoogleMap gMap) {
        super(mapView, gMap);
    }

    public BaseRouteCoreGoogleMapBridge(View mapView, GoogleMap gMap, RCMapOptions options) {
        super(mapView, gMap);
        setOptions(options);
    }

    /**
     * Each call replaces all display content and re-runs setup; options must be non-null.
     */
    public void setOptions(RCMapOptions options) {
        this.options = options;
        this.myLocation = options.isEnableMyLocation();
        this.mapMode = options.mode;
        this.route = options.route;
        this.point = options.point;
        this.points = options.points;
        this.markers2Draw = options.markers;
        this.userZoom = options.userZoom;

        // Clears the flag the builder methods set, so isDirty reports only changes made after this
        // call.
        options.setDirty(false);

        this.animateInitialCamera = !options.skipInitialAnimation;
        this.firstTimeInitialState = true;

        this.setup();
    }

    @SuppressLint("MissingPermission")
    protected void setup() {
        // Returning here skips clearMarkers, so content from an earlier setup stays on the map.
        if (route == null && point == null && points == null && markers2Draw == null) {
            Log.i(TAG, "Nothing to display on Map.");
            return;
        }
        clearMarkers();

        // cancel(true) stops the old loop at its next isCancelled check and stops its progress
        // updates, so its markers do not mix with the new content; onPostExecute is not called for
        // it.
        if (mAsyncTask != null && mAsyncTask.getStatus() != AsyncTask.Status.FINISHED) mAsyncTask.cancel(true);

        if (route != null) {
            mapOptions = route.mapOptions();
        } else {
            // Without a route only DISPLAY_MAP is set, so no polyline or radius option applies.
            mapOptions = EnumSet.of(Route.MapOptions.DISPLAY_MAP);
        }

        showPointRadius |= mapOptions.contains(Route.MapOptions.DISPLAY_RADIUS);

        // Without DISPLAY_MAP nothing further runs: no markers, handlers, location tracking or
        // initialState.
        if (!mapOptions.contains(Route.MapOptions.DISPLAY_MAP)) {
            Log.w(TAG, "mapOptions doesn't contain DISPLAY_MAP. Bailing out...");
            return;
        }

        // A fresh builder per setup keeps the bounds to the current content.
        latLngBoundsBuilder = new LatLngBounds.Builder();

        // Route content is drawn only in DISPLAY_ROUTE mode; stops are placed at once, POI and
        // user points go through the async path.
        if(mapMode == MapContentType.DISPLAY_ROUTE && route != null) {
            placeRoutePointsOnMap(route.getRoutePoints());
            placePOISOnMapAsync(route.getPoisOfType(EnumSet.of(Point.PointType.POI, Point.PointType.user)));
            placeRouteLineOnMap(route);
        }

        if (gMap != null) { // just for safety...
            if (options.listener != null) {
                gMap.setOnInfoWindowClickListener(marker -> {
                    // Registered markers go to mapItemClicked, all others to markerClicked.
                    MapItem point = markers2.get(marker.getTitle());
                    if (point != null) {
                        options.listener.mapItemClicked(point);
                    } else {
                        options.listener.markerClicked(marker);
                    }
                });
            }
            gMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Nullable
                @Override
                public View getInfoContents(Marker marker) {
                    // Markers with no entry return null, which lets the map show its default
                    // contents.
                    MapItem point = markers2.get(marker.getTitle());
                    if (point != null) {
                        final TextView textView = new TextView(getContext());
                        textView.setTypeface(MARKER_INFO_TYPEFACE);
                        textView.setText(point.getName());

                        // Values are dp(16), dp(17) and dp(4); the check mark gets width dp(17)
                        // and height dp(16), to the right of the bold name with dp(4) padding.
                        int dp44 = ScalarExtensions.dp(16);
                        int dp24 = ScalarExtensions.dp(17);
                        int dp8 = ScalarExtensions.dp(4);

                        final Drawable checkMark = getResources().getDrawable(R.drawable.map_check);
                        if (checkMark != null) checkMark.setBounds(0, 0, dp24, dp44);

                        textView.setCompoundDrawables(null, null, checkMark, null);
                        textView.setCompoundDrawablePadding(dp8);
                        return textView;
                    }

                    return null;
                }

                @Nullable
                @Override
                public View getInfoWindow(Marker marker) {
                    // Null keeps the map's default window frame around getInfoContents.
                    return null;
                }
            });

            // Raw markers are added at once on this thread and extend the bounds.
            if (markers2Draw != null) {
                for (MarkerOptions mo : markers2Draw) {
                    latLngBoundsBuilder.include(mo.getPosition());
                    gMap.addMarker(mo);
                }
            }
        }

        // The my-location layer needs both the option and the permission.
        if (gMap != null && myLocation && CFLocationManager.hasPermission()) {
            //noinspection MissingPermission
            gMap.setMyLocationEnabled(true);
        }

        // Tracking starts whether or not the my-location layer is shown.
        activateLocationTracking();

        // In route mode this starts a second placement for the option points; with points null it
        // calls initialState at once.
        placePOISOnMapAsync(points);

        Log.d(TAG, "Setup completed!");
    }

    /**
     * The listener is created once and reused so onStop deactivates the same instance activate
     * registered; null locations are ignored.
     */
    private void activateLocationTracking() {
        if (onLocationChangedListener == null) {
            onLocationChangedListener = loc -> {
                if (loc != null) updateMyLocation(loc);
            };
        }

        MySightLocationManager.getManager().activate(onLocationChangedListener);
    }

    /**
     * With items and a map, builds MarkerOptions in doInBackground and adds each marker in
     * onProgressUpdate on the UI thread; otherwise calls initialState at once.
     */
    private void placePOISOnMapAsync(final Collection<? extends MapItem> points) {
        if (points != null && gMap != null) {
            if (markers == null) {
                Log.e(TAG + ".placePOISOnMapAsync", "markers == null");
            }
            if (gMap == null) {
                Log.e(TAG + ".placePOISOnMapAsync", "gMap == null");
            }

            mAsyncTask = new AsyncTask<Void, Pair<MarkerOptions, MapItem>, Void>() {
                @SuppressWarnings("unchecked")
                @Override
                protected Void doInBackground(Void... voids) {
                    for (MapItem p : points) {
                        if (isCancelled()) return null;
                        Log.d("MAP_BRIDGE", "Has location: " + p.hasLocation());
                        // Items whose hasLocation is false get no marker.
                        if (!p.hasLocation()) continue;

                        publishProgress(new Pair<>(makeMarkerOptions(p), p));
                    }
                    return null;
                }

                @Override
                @SafeVarargs
                protected final void onProgressUpdate(Pair<MarkerOptions, MapItem>... values) {
                    // An exception is logged and ends the current batch; later updates still run.
                    try {
                        if (gMap != null) {
                            for (Pair<MarkerOptions, MapItem> value : values) {
                                if (value.first == null) Log.w(TAG + ".placePOISOnMapAsync", "value.first == null");
                                if (value.second == null) Log.w(TAG + ".placePOISOnMapAsync", "value.second == null");

                                Marker marker = gMap.addMarker(value.first);
                                markers.put(marker, value.second);
                                markers2.put(getMarkerId(value.second), value.second);

                                marker.getId();
                            }

                        } else {
                            Log.e(TAG + ".placePOISOnMapAsync", "gMap == null!!!");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "" + e.getMessage(), e);
                    }
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    Log.d(TAG, "placePOISOnMapAsync completed!");
                    // Runs only after every update has been delivered and only if the task was not
                    // cancelled.
                    initialState();
                }
            };
            mAsyncTask.execute();
        } else {
            initialState();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Pairs with onStop; MySightLocationManager stops updates on deactivate when it holds no
        // route.
        activateLocationTracking();
    }

    @Override
    public void onStop() {
        super.onStop();

        MySightLocationManager.getManager().deactivate(onLocationChangedListener);
    }

    /**
     * If Route is set to draw it as a line, draw line in the map.
     *
     * @param route The route from where get the points
     */
    private void placeRouteLineOnMap(Route route) {
        if (gMap == null) return; // no map, no option

        // Each vertex also extends the camera bounds.
        if (mapOptions.contains(Route.MapOptions.DISPLAY_ROUTE)) {

            List<RCLocation> line = route.getLine();

            PolylineOptions options = new PolylineOptions();

            for (RCLocation p : line) {
                LatLng lng = new LatLng(p.getLatitude(), p.getLongitude());
                options.add(lng);
                latLngBoundsBuilder.include(lng);
            }

            // The route color's own alpha is replaced.
            int color = ColorUtils.setAlphaComponent(route.getColor(), 170); // About 2/3 opacity.
            gMap.addPolyline(options.width(ScalarExtensions.dp(5)).color(color));
        }
    }

    private void placeRoutePointsOnMap(List<RoutePoint> points) {
        for (RoutePoint p : points) {
            placeRoutePointOnMap(p);
        }
    }

    /**
     * Only Stop points get markers; POI points throw, and other types are passed over.
     */
    private void placeRoutePointOnMap(RoutePoint p) {
        if (p == null) return;

        switch (p.getType()) {
            case Stop: placeMarker(p); break;
            case POI: throw new RuntimeException("POIs em Route Points????");
        }
    }

    private void placeMarker(Point p) {
        placeMarker(p, showPointRadius);
    }

    /**
     * Marker title is the point id as text, registered in both maps; the circle radius is in
     * meters, stroked in defaultColor at width 2.
     */
    private void placeMarker(Point p, boolean radius) {
        if (gMap == null) return;

        LatLng latLng = new LatLng(p.getLat(), p.getLng());
        latLngBoundsBuilder.include(latLng);
        this.latLngBounds = null;
        this.cameraUpdateWithAllPoints = null;

        Log.d(TAG, "Place marker");

        AnchoredBitmap pointImage = getPointImage(p);
        String markerId = String.valueOf(p.getId());
        Marker m = gMap.addMarker(pointImage.set(new MarkerOptions().position(latLng).title(markerId)));
        markers.put(m, p);
        markers2.put(markerId, p);

        if (radius) {
            CircleOptions circleOptions = new CircleOptions()
                    .center(latLng)
                    .radius(p.getRadius())
                    .strokeColor(defaultColor)
                    .strokeWidth(2);

            gMap.addCircle(circleOptions);
        }
    }

    /**
     * Runs on the background thread; it extends the shared bounds builder and clears the cached
     * bounds and camera update.
     */
    private MarkerOptions makeMarkerOptions(MapItem p) {
        LatLng latLng = new LatLng(p.getItemLatitude(), p.getItemLongitude());
        latLngBoundsBuilder.include(latLng);
        this.latLngBounds = null;
        this.cameraUpdateWithAllPoints = null;

        return getPointImage(p).set(new MarkerOptions().position(latLng).title(getMarkerId(p)));
    }

    /**
     * A non-zero id 12 gives "12"; id 0 with lat 38.7, lng -9.1 and title "A" gives "38.7,-9.1,A".
     * Equal ids share one markers2 entry, the later item winning.
     */
    @NonNull
    private String getMarkerId(MapItem p) {
        return (p.getId() != 0) ? String.valueOf(p.getId()) : String.format("%s,%s,%s", p.getItemLatitude(), p.getItemLongitude(), p.getTitle());
    }

    /**
     * Sequential-route images apply to RoutePoints outside DISPLAY_POIS mode, including when no
     * mode was set; other Points get POI images and the rest hotel images.
     */
    private AnchoredBitmap getPointImage(MapItem p) {
        if (mapMode != MapContentType.DISPLAY_POIS && p instanceof RoutePoint && route != null && route.getType() == RouteType.sequential) {
            return getRoutePointImage((RoutePoint) p);
        }

        if (p instanceof Point) {
            return getPoiImage(p);
        }

        return getHotelImage(p);
    }

    /**
     * Focuses the camera on the given point, zooming in, and shows its info window.
     *
     * @param poi The point to focus on
     */
    public void focusOnPoint(@NonNull MapItem poi) {
        focusOnPoint(poi, true);
    }

    /**
     * Shows the info window only for registered markers, then passes null to stop following user
     * and point.
     */
    public void focusOnPoint(@NonNull MapItem poi, boolean zoom) {
        zoomOnLocation(
                new LatLng(poi.getItemLatitude(), poi.getItemLongitude()),
                zoom
        );

        Marker marker = markers.getKey(poi);
        if (marker != null) marker.showInfoWindow();

        setFollowingUserAndPoint(null);
    }

    /**
     * A null item throws NullPointerException before any camera change.
     */
    public void focusOnPointAndUser(@NonNull MapItem poi, boolean zoom) {
        Objects.requireNonNull(poi);

        setFollowingUserAndPoint(new LatLng(poi.getItemLatitude(), poi.getItemLongitude()), zoom);
    }

    protected abstract AnchoredBitmap getPoiImage(MapItem p);
    protected abstract AnchoredBitmap getRoutePointImage(RoutePoint p);
    protected abstract AnchoredBitmap getHotelImage(MapItem p);

    /**
     * Classes that should be represented on the map using this bridge
     * MUST implement this interface.
     */
    public interface MapItem {
        default public String getName() { return null; }
        default public String getTitle() { return null; }
        /**
         * Default null coordinates fail when unboxed into LatLng; placement reads them only when
         * hasLocation is true, and focusOnPoint always does, so such items must override both.
         */
        default public Double getItemLatitude() { return null; }
        default public Double getItemLongitude() { return null; }
        default public boolean hasLocation() { return false; }
        /**
         * Id 0 makes getMarkerId fall back to the coordinates-and-title key.
         */
        default public int getId() { return 0; }
    }

    /**
     * Enum meant to represent the content the map is supposed to present.
     */
    private enum MapContentType {
        DISPLAY_ROUTE,
        DISPLAY_POIS
    }

    /**
     * Fluent builder read by setOptions; content-changing methods set the dirty flag.
     */
    public static class RCMapOptions {
        private Route route;
        public RoutePoint point;
        private MapContentType mode;
        private OnPointClick listener;
        public List<? extends MapItem> points;
        private Collection<MarkerOptions> markers;
        private boolean mDirty;


        private List<? extends MapItem> areas;
        /**
         * Default zoom copied into userZoom by setOptions.
         */
        private int userZoom = 18;
        private boolean enableMyLocation = true;

        public boolean skipInitialAnimation = false;

        @Nullable
        public Runnable onDirectionsListener;

        public RCMapOptions() { }
        public RCMapOptions(RCMapOptions map) {
            route = map.route;
            point = map.point;
            mode = map.mode;
            listener = map.listener;
            points = map.points;
            markers = map.markers;
            userZoom = map.userZoom;
            mDirty = map.mDirty;
            enableMyLocation = map.enableMyLocation;
            onDirectionsListener = map.onDirectionsListener;
            skipInitialAnimation = map.skipInitialAnimation;
        }

        /**
         * Compares only route, point, mode, points and markers; listener, zoom and flags are
         * ignored, matching hashCode.
         */
        @Override
        public boolean equals(Object r) {
            if (r instanceof RCMapOptions) {
                RCMapOptions rc = (RCMapOptions) r;
                return CodeUtils.equals(rc.route, route) &&
                        CodeUtils.equals(rc.point, point) &&
                        CodeUtils.equals(rc.mode, mode) &&
                        CodeUtils.equals(rc.points, points) &&
                        CodeUtils.equals(rc.markers, markers);
            }

            return false;
        }

        @Override
        public int hashCode() {
            return CodeUtils.hash(RCMapOptions.class.getSimpleName(), route, point, mode, points, markers);
        }

        /**
         * Clears point but keeps points, so setup still places those items after the route.
         */
        public RCMapOptions displayRoute(Route r) {
            this.route = r;
            this.point = null;
            this.mode = MapContentType.DISPLAY_ROUTE;
            mDirty = true;
            return this;
        }

        public RCMapOptions clickListener(OnPointClick listener){
            this.listener = listener;
            mDirty = true;
            return this;
        }

        /**
         * The route is kept; it is not drawn in this mode, but its map options still apply, so a
         * route without DISPLAY_MAP hides these points too.
         */
        public <T extends MapItem> RCMapOptions displayPoints(List<T> points) {
            this.points = points;
            this.mode = MapContentType.DISPLAY_POIS;
            mDirty = true;
            return this;
        }

        /**
         * Wraps the single item in a new one-element list.
         */
        public <T extends MapItem> RCMapOptions displayPoint(T point) {
            List<MapItem> points = new ArrayList<>();
            points.add(point);
            this.points = points;
            this.mode = MapContentType.DISPLAY_POIS;
            mDirty = true;
            return this;
        }

        /**
         * Leaves mode unchanged; these markers are drawn in either mode.
         */
        public RCMapOptions displayMarkers(Collection<MarkerOptions> markers) {
            this.markers = markers;
            mDirty = true;
            return this;
        }

        /**
         * Does not set the dirty flag.
         */
        public RCMapOptions setEnableMyLocation(boolean enableMyLocation) {
            this.enableMyLocation = enableMyLocation;
            return this;
        }

        public boolean isEnableMyLocation() {
            return enableMyLocation;
        }

        public boolean isDirty() {
            return mDirty;
        }

        public void setDirty(boolean dirty) {
            mDirty = dirty;
        }

        
        public RCMapOptions onDirectionsListener(@Nullable Runnable onDirectionsListener) {
            this.onDirectionsListener = onDirectionsListener;
            return this;
        }

    }

    /**
     * Both callbacks do nothing, so subclasses override only the ones they need.
     */
    public static class OnPointClick {

        public void mapItemClicked(MapItem item) {

        }

        public void markerClicked(Marker marker) {

        }

    }

}
