/*
 * Supplies the marker bitmaps the RouteCore bridge places on a Google map: circled icons for
 * points of interest and hotels, and a tinted pin that carries a stop number for route points.
 * Colours come from the route or the app theme; circles are anchored at their centre and pins at
 * their bottom centre so the tip marks the location.
 */
package com.zalletra.maps;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.Nullable;

import com.renleren.common.extensions.BitmapExtensionsKt;
import com.renleren.common.extensions.ContextExtensionsKt;
import com.renleren.common.extensions.ScalarExtensions;
import com.renleren.common.utils.MapHelper;
import com.google.android.gms.maps.GoogleMap;
import com.zalletra.MySightPOI;
import com.zalletra.R;
import com.zalletra.app.BaseApp;
import com.zalletra.common.IconMaker;

import pt.beware.RouteCore.Point;
import pt.beware.RouteCore.RoutePoint;
import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge;

public class RouteCoreGoogleMapBridge extends BaseRouteCoreGoogleMapBridge {

  private static final String TAG = "RouteCoreGoogleMapBridge";
  /**
   * Loaded once when the class is initialized, from the application context, and shared by every
   * numbered marker.
   */
  public static Typeface MARKER_TYPEFACE = ContextExtensionsKt.getFont(ContextExtensionsKt.getAppContext(), R.font.opensanssemibold);

  public RouteCoreGoogleMapBridge(View viewToDisallowInterceptTouches,
                                  GoogleMap map) {
    super(viewToDisallowInterceptTouches, map);
  }

  public RouteCoreGoogleMapBridge(View viewToDisallowInterceptTouches,
                                  final GoogleMap map, RCMapOptions options) {
    super(viewToDisallowInterceptTouches, map, options);
  }

  @Override
  protected void setup() {
    super.setup();
    // Assigned after super.setup() so this colour is the one left in place once setup finishes.
    defaultColor = Color.parseColor("#303030");
  }

  @Nullable
  @Override
  protected MapHelper.AnchoredBitmap getPoiImage(MapItem point) {
    Bitmap iconForPOI = MySightPOI.iconForPOI((Point) point, ScalarExtensions.dp(15));
    // The circle takes the route's colour when a route is set and the theme colour otherwise.
    Bitmap circle = IconMaker.wrapWithCircle(route != null ? route.getColor() : BaseApp.theme().colorOverWhite(), iconForPOI, 25);
    return new MapHelper.AnchoredBitmap(circle, MapHelper.AnchorPlacement.CENTER);
  }

  @Override
  protected MapHelper.AnchoredBitmap getHotelImage(MapItem point) {
    int w = ScalarExtensions.dp(15);
    // Decoded and scaled again on every call; the icon is forced into a w by w square, so its
    // aspect ratio is not kept.
    Bitmap hotel = BitmapFactory.decodeResource(getResources(), R.drawable.rooms);
    Bitmap scaled = Bitmap.createScaledBitmap(hotel, w, w, true);
    Bitmap circle = IconMaker.wrapWithCircle(BaseApp.theme().colorOverWhite(), scaled, 25);
    return new MapHelper.AnchoredBitmap(circle, MapHelper.AnchorPlacement.CENTER);
  }

  @Override
  protected MapHelper.AnchoredBitmap getRoutePointImage(RoutePoint routePoint) {
    Bitmap routePointMarker = drawNumberedMySightMarker2(getResources(), routePoint.getAdjustedStopNumber(), BaseApp.theme().colorOverWhite(), MARKER_TYPEFACE);
    return new MapHelper.AnchoredBitmap(routePointMarker, MapHelper.AnchorPlacement.CENTER_BOTTOM);
  }

  /**
   * Draws onto the tinted pin bitmap and returns it; with a null number the plain pin is returned.
   * Text size is 12 density units, or 7 for numbers above 99, so on a density of 2 the number 42
   * is drawn at 24 px and 100 at 14 px.
   */
  public static Bitmap drawNumberedMySightMarker2(final Resources activityOrAppResources,
                                                  @Nullable final Integer optionalNumber, int color, @Nullable Typeface typeface) {
    Resources res = activityOrAppResources;
    Bitmap mainBitmap = BitmapExtensionsKt.tintBitmap(res, R.drawable.mappin, color);

    float density = res.getDisplayMetrics().density;
    int myMarkerWidth = mainBitmap.getWidth();

    float textSize = 0;
    if (optionalNumber != null) textSize = density * (optionalNumber > 99 ? 7 : 12);

    if (optionalNumber != null) {
      Canvas c = new Canvas(mainBitmap);

      Paint paint = new Paint();
      paint.setColor(Color.WHITE);
      paint.setAntiAlias(true);
      paint.setTextSize(textSize);
      paint.setTextAlign(Paint.Align.CENTER);
      if (typeface != null) paint.setTypeface(typeface);

      Rect bounds = new Rect();
      String text = "" + optionalNumber;

      paint.getTextBounds(text, 0, text.length(), bounds);

      // With centre alignment the x value is the text's midpoint; y is the baseline, placed at 60%
      // of the pin height so the digits sit in its head.
      c.drawText(text, myMarkerWidth * 0.5f, mainBitmap.getHeight() * 0.6f, paint);
    }

    return mainBitmap;
  }

}
