/*
 * Deserialization target for one route's description: route points, POIs, a multimedia base URL, a
 * map geometry string and translations. afterDeserialization registers the base URL with RouteCore
 * when none is set, lets each point finish its own setup, and rewrites mapPoint from WKT text into
 * a simpler string.
 */
package pt.beware.RouteCore.Sync;

import com.renleren.common.utils.JSONDeserializable;
import com.renleren.common.utils.Log;
import com.google.gson.Gson;

import java.util.ArrayList;

import pt.beware.RouteCore.Point;
import pt.beware.RouteCore.RouteCore;
import pt.beware.RouteCore.RoutePoint;
import pt.beware.common.TranslationsJSON;

public class RouteDescriptionJSON implements JSONDeserializable {

    private static final String TAG = RouteDescriptionJSON.class.getSimpleName();
    public ArrayList<RoutePoint> routePoints;
    public ArrayList<Point> pois;
    public String baseMultimediaUrl;
    public String mapPoint;
    public TranslationsJSON translations;

    /**
     * Strips the "LINESTRING(" prefix (11 chars) and the closing ")": "LINESTRING(1 2,3 4)" gives
     * "1 2,3 4". Any other text, or a string too short to cut, yields "".
     */
    private String convertLineString(String lineString) {
        String res = "";
        try {
            if (lineString.startsWith("LINESTRING")) {
                res = lineString.substring(11, lineString.length() - 1);
            }
        } catch (Exception ex) {
            Log.e(TAG, lineString);
            Log.e(TAG, "Exception", ex);
        }
        return res;
    }

    @Override
    public void afterDeserialization() {
        RouteCore.getCore().setBaseMultimediaUrlIfNull(baseMultimediaUrl);
        // Requires routePoints, pois and mapPoint to be non-null.
        for (RoutePoint rp : routePoints) {
            rp.performAfterJSONSerialization();
        }

        for (Point po : pois) {
            po.performAfterJSONSerialization();
        }

        if (mapPoint.length() > 0) {
            if (mapPoint.startsWith("GEOMETRYCOLLECTION(")) {
                // Splits on runs of type names, brackets and joining commas:
                // "GEOMETRYCOLLECTION(POINT(1 2),LINESTRING(3 4,5 6))" gives ["", "1 2", "3 4,5
                // 6"], then stored as that JSON array text.
                String[] split = mapPoint.split("(\\)?\\(?,?[A-Z]+\\(?|\\)\\))+");
                mapPoint = new Gson().toJson(split);
            } else {
                mapPoint = convertLineString(mapPoint);
            }
        }
    }
}
