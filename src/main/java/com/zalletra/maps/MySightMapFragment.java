/*
 * Hosts a Google map in a fragment and drives it through a RouteCore bridge built from the
 * fragment's RCMapOptions. onCreateView inflates the layout, checks Play services, adds a
 * CFMapView and requests the map asynchronously; when the map arrives, configure builds the
 * bridge, applies the options, sets up the mode button and completes afterInit. Options given
 * before the bridge exists are flagged through configureWhenIsShow, and onResume or
 * setUserVisibleHint applies them once a map is present. The current MapMode is cycled by the mode
 * button, and any touch on the map drops it back to MANUAL.
 */
package com.zalletra.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.renleren.common.extensions.ImageViewExtensionsKt;
import com.renleren.common.extensions.ViewExtensions;
import com.renleren.common.utils.CFListUtils;
import com.renleren.common.utils.GooglePlay;
import com.renleren.common.utils.Log;
import com.renleren.common.utils.uris.OpenDirections;
import com.renleren.common.widgets.CFMapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.zalletra.R;
import com.zalletra.UtilsKt;
import com.zalletra.app.BaseApp;

import java.util.List;

import pt.beware.RouteCore.Point;
import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge;
import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge.MapItem;
import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge.RCMapOptions;
import pt.beware.common.Localization;

/**
 * A {@link Fragment} showing a Google map with RouteCore points, a map mode button
 * and, when there is a single point, a directions button.
 */
public class MySightMapFragment extends Fragment {

  private static final String TAG = "MySightMapFragment";
  public RCMapOptions mapOptions;
  @Nullable private Button directionsButton;

  protected MapMode currentMode = MapMode.MANUAL;
  protected ImageButton modeButton;
  @Nullable private BaseRouteCoreGoogleMapBridge mapBridge;
  /**
   * Set by setRCMapOptions when no bridge exists yet, and cleared each time configure runs, so the
   * deferred configure happens at most once per such call.
   */
  private boolean configureWhenIsShow;
  private GoogleMap map;
  private CFMapView mapView;
  private boolean servicesAvailable;
  private ViewGroup viewGroup;
  @Nullable private View overlayView;

  /**
   * Completed after the first map callback has configured the bridge; trySetResult means a later
   * completion attempt is ignored rather than throwing.
   */
  TaskCompletionSource<Void> afterInit = new TaskCompletionSource<>();

  /**
   * A non-null listener lazily adds an empty full-size view (-1 is MATCH_PARENT) above everything
   * else in the root, so clicks land on the listener instead of the map; null removes the overlay
   * again. Needs the root from onCreateView.
   */
  public void setOnOverlayClickListener(View.OnClickListener listener) {
    if (listener != null) {
      if (overlayView == null) {
        overlayView = new View(getActivity());
        viewGroup.addView(overlayView, -1, -1);
        overlayView.bringToFront();
      }
      overlayView.setOnClickListener(listener);
    } else {
      ViewExtensions.remove(overlayView);
      overlayView = null;
    }
  }

  public View getModeButton() {
    return modeButton;
  }

  public Task<Void> afterInit() {
    return afterInit.getTask();
  }

  @Nullable
  public BaseRouteCoreGoogleMapBridge getMapBridge() {
    return mapBridge;
  }

  /**
   * Requires map to be set, so it runs only from the map callback or the deferred paths that check
   * map first.
   */
  protected void configure() {
    map.setIndoorEnabled(false);

    //noinspection ConstantConditions
    mapBridge = new RouteCoreGoogleMapBridge(mapView, map);

    if (mapOptions != null) mapBridge.setOptions(mapOptions);

    if (map != null && map.getUiSettings() != null) {
      map.getUiSettings().setZoomControlsEnabled(false);
      map.getUiSettings().setMapToolbarEnabled(false);
      // The mode button is set up here, inside the UI settings check, because setupModeButton also
      // changes those settings.
      setupModeButton();
    }

    // Once the bridge reaches its initial state, the map starts in POINT for a single point or ALL
    // otherwise, animating unless the options ask to skip it.
    mapBridge.setInitialState(() -> {
      boolean animationEnabled = mapOptions == null || !mapOptions.skipInitialAnimation;
      setMode(isSinglePoint() ? MapMode.POINT : MapMode.ALL, animationEnabled);
    });
  }

  public CFMapView getMapView() {
    return mapView;
  }

  public View getRootView() {
    return viewGroup;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {

    Log.v(TAG, "onCreateView");

    // When the view is created again, the existing root is detached and returned, so the map view
    // and its state are reused instead of rebuilt.
    if (viewGroup != null) {
      return ViewExtensions.remove(viewGroup);
    }

    viewGroup = (ViewGroup) inflater.inflate(R.layout.layout_map_fragment, container, false);

    // Runs before the Play services check so the directions button still works when no map can be
    // shown.
    setupDirectionsButton(getPointIfSingle());

    servicesAvailable = GooglePlay.isAvailable(getActivity());

    // Without Play services, mapView, map and the bridge stay null; the lifecycle methods rely on
    // servicesAvailable or null checks for this.
    if (!servicesAvailable) {
      GooglePlay.displayGooglePlayInstallerDialog(getActivity());
      return viewGroup;
    }

    /// Maps

    configureWhenIsShow = false;

    mapView = createAndAttachMapView(viewGroup);

    mapView.onCreate(savedInstanceState);

    mapView.getMapAsync(newMap -> {
      map = newMap;
      configure();
      configureWhenIsShow = false;

      if (mapBridge != null) mapBridge.waitingToFocusOnAll = false;

      afterInit.trySetResult(null);
    });

    return viewGroup;
  }

  protected void setupModeButton() {
    modeButton = viewGroup.findViewById(R.id.mode_button);
    UtilsKt.setElevation(modeButton, true);
    ImageViewExtensionsKt.tint(modeButton, Color.DKGRAY);
    modeButton.setVisibility(View.VISIBLE);
    //noinspection ConstantConditions
    map.getUiSettings().setMyLocationButtonEnabled(false);
    // Each click advances the mode; for example from MANUAL with a single point it goes to POINT,
    // with several points to ALL.
    modeButton.setOnClickListener(view -> setMode(currentMode.next(isSinglePoint())));
  }

  public void setMode(MapMode mode) {
    setMode(mode, true);
  }

  /**
   * The bridge is only driven when it exists, but the button icon and currentMode are updated in
   * every case.
   */
  public void setMode(MapMode mode, boolean animated) {
    Log.d("MAPS", "Set map mode");
    if (mapBridge != null) {
      switch (mode) {
        case USER:
          mapBridge.setFollowingUser(true);
          break;
        case MANUAL:
          mapBridge.setFollowingUser(false);
          break;
        // With a single point the camera frames that point together with the user; otherwise it
        // fits all points.
        case ALL:
          mapBridge.setFollowingUser(false);
          MapItem point = getPointIfSingle();
          if (point != null) {
            mapBridge.focusOnPointAndUser(point, animated);
          } else {
            mapBridge.showAllPoints(animated);
          }
          break;

        // With anything but exactly one point the bridge is left as it is, yet POINT is still
        // recorded as the current mode.
        case POINT:
          MapItem poi = getPointIfSingle();
          if (poi != null) {
            mapBridge.setFollowingUser(false);
            mapBridge.focusOnPoint(poi, animated);
          }
          break;
      }
    }
    setModeOnButton(mode);
    currentMode = mode;
  }

  private void setModeOnButton(MapMode mode) {
    @DrawableRes int res;

    switch (mode) {
      case USER:
        res = R.drawable.map_user;
        break;

      case MANUAL:
        res = R.drawable.map_manual;
        break;

      case POINT:
        res = R.drawable.aug_reality;
        break;

      case ALL:
        res = getPointIfSingle() != null ? R.drawable.map_next : R.drawable.map_all;
        break;

      default:
        throw new RuntimeException("Unknown MapMode");
    }

    modeButton.setImageResource(res);
  }

  @Nullable
  public Button setupDirectionsButton() {
    return setupDirectionsButton(getPointIfSingle());
  }

  public void hideDirectionsButton() {
    if (directionsButton != null) directionsButton.setVisibility(View.GONE);
  }

  @Nullable
  public Button getDirectionsButton() {
    return directionsButton;
  }

  @Nullable
  public Button getOrSetupDirectionsButton() {
    if (directionsButton == null) setupDirectionsButton();
    return directionsButton;
  }

  @Nullable
  protected Button setupDirectionsButton(@Nullable MapItem point) {
    if (point == null) return null;

    if (directionsButton == null) {
      directionsButton = viewGroup.findViewById(R.id.directions);
      BaseApp.theme().setColorsOnButtonOverWhite(directionsButton);
      UtilsKt.setElevation(directionsButton, true);
    }

    directionsButton.setText(Localization.tf("Label_wdaa_get_directions"));
    directionsButton.setVisibility(View.VISIBLE);

    directionsButton.setOnClickListener(view -> {
      if (mapOptions != null && mapOptions.onDirectionsListener != null) mapOptions.onDirectionsListener.run();

      OpenDirections.stuff(getActivity(), point.getName(), point.getItemLatitude(), point.getItemLongitude());
    });
    return directionsButton;
  }

  public boolean isSinglePoint() {
    return getPointIfSingle() != null;
  }

  /**
   * Returns the one point being shown, or null. Cases: point A with no list gives A; no point with
   * list [A] gives A; point A with list [A] gives A; point A with list [B], or any list of two or
   * more, gives null.
   */
  @Nullable
  protected MapItem getPointIfSingle() {
    if (mapOptions != null) {
      final Point point = (Point) mapOptions.point;
      final List<? extends MapItem> points = mapOptions.points;
      if (point != null && CFListUtils.isEmpty(points)) {
        return point;
      } else if (points != null && points.size() == 1 && (point == null || point.equals(points.get(0)))) {
        return points.get(0);
      }
    }
    return null;
  }

  private CFMapView createAndAttachMapView(ViewGroup viewgroup) {
    CFMapView googleMapView;

    // Touching the map switches to MANUAL so a following or framing mode stops moving the camera
    // under the user's finger.
    googleMapView = new CFMapView(getActivity(), new GoogleMapOptions());
    googleMapView.setOnMapTouchListener(event -> {
      if (currentMode != MapMode.MANUAL) setMode(MapMode.MANUAL);
    });

    // Index 0 puts the map below the buttons already in the inflated layout.
    viewgroup.addView(googleMapView, 0);

    MapsInitializer.initialize(getActivity());

    return googleMapView;
  }

  @Override
  public void onStart() {
    super.onStart();
    if (mapBridge != null) mapBridge.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
    if (mapBridge != null) mapBridge.onStop();
  }

  @Override
  public void onPause() {
    super.onPause();
    // mapView exists only when services were available, so pause and destroy are forwarded only
    // then.
    if (servicesAvailable) {
      mapView.onPause();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (servicesAvailable) {
      mapView.onDestroy();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mapBridge != null) mapBridge.onResume();
    if (servicesAvailable && mapView != null) {
      mapView.onResume();
    }
    // Applies options that were set before the bridge existed. Here map is null until the async
    // callback runs or when services are missing, so the check keeps configure from running
    // without a map.
    if (configureWhenIsShow && map != null) {
      configure();
      configureWhenIsShow = false;
    }
  }

  /**
   * Null is ignored with a warning. Without a bridge the options are stored and configure is
   * deferred; with one they are applied at once.
   */
  public void setRCMapOptions(RCMapOptions options) {
    if (options == null) {
      Log.w(TAG, "options == null");
      return;
    }
    mapOptions = options;
    if (mapBridge == null) {
      configureWhenIsShow = true;
    } else {
      mapBridge.setOptions(mapOptions);
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // The deferred configure is done here as in onResume; otherwise, when the page becomes visible
    // and the options report changes, they are applied again.
    if (configureWhenIsShow && map != null) {
      configure();
      configureWhenIsShow = false;
    } else if (isVisibleToUser && mapOptions != null && mapOptions.isDirty()) {
      setRCMapOptions(mapOptions);
    }
  }

  @Nullable
  public GoogleMap getMap() {
    return map;
  }

  /**
   * Returns an already completed task when the map exists; otherwise a second getMapAsync request
   * completes it, which needs mapView to exist.
   */
  public Task<GoogleMap> getMapTask() {
    if (map != null) return Task.forResult(map);

    TaskCompletionSource<GoogleMap> ts = new TaskCompletionSource<>();
    mapView.getMapAsync(ts::setResult);
    return ts.getTask();
  }

  public ViewGroup getViewToDisallowInterceptTouchEvent() {
    return mapView.getViewToDisallowInterceptTouchEvent();
  }

  public void setViewToDisallowInterceptTouchEvent(ViewGroup viewgroup) {
    mapView.setViewToDisallowInterceptTouchEvent(viewgroup);
  }

  public enum MapMode {
    MANUAL, USER, POINT, ALL;

    /**
     * With several points the cycle is MANUAL or USER to ALL, ALL to USER, USER to ALL; with a
     * single point it is MANUAL or USER to POINT, POINT to ALL, ALL to POINT.
     */
    public MapMode next(boolean singlePoint) {
      switch (this) {

        case USER:
        case MANUAL:
          return singlePoint ? MapMode.POINT : MapMode.ALL;

        case POINT:
          return MapMode.ALL;

        case ALL:
          return singlePoint ? MapMode.POINT : MapMode.USER;
        default:
          throw new RuntimeException("Not all cases implemented on the switch.");
      }
    }
  }
}
