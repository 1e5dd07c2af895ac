/*
 * Route is a route entity stored by ORMLite in the "routes" table and also filled from JSON by
 * Gson, after which afterDeserialization turns raw date strings, the multimedia payload and the
 * RGB color map into persisted fields. Most derived data is built lazily on first use and cached
 * in non-persisted fields. Route points come from the route_points foreign collection and are
 * indexed into a list sorted by order plus a map of stops by stop number. The line geometry is
 * parsed from the line string, and the route type, app section and multimedia object are parsed
 * from their stored strings. setLine clears the parsed line caches, but no other cache is ever
 * reset.
 */
package pt.beware.RouteCore;

import android.graphics.Color;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;

import com.renleren.common.utils.CodeUtils;
import com.renleren.common.utils.JSONDeserializable;
import com.renleren.common.utils.Log;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import pt.beware.common.BaseSync;
import pt.beware.common.Localization;

/**
 * Identity for equals and hashCode is id_route together with version, while compareTo orders by
 * id_route alone.
 */
@SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
@DatabaseTable(tableName = Route.TABLE_NAME)
public class Route extends BaseSync<Route, Integer> implements JSONDeserializable,
                                                               Comparable<Route>,
                                                               Multimedia.Contains,
                                                               Localization.Connection,
                                                               HasExperiences,
                                                               ContentMultimedia,
                                                               Requestable {

    // getStopCount also filters RoutePoint rows by this column name, so route points use the same
    // foreign-key column.
    static final String COLUMN_NAME_ID = "id_route";
    public static final String TABLE_NAME = "routes";
    // Separates coordinate pairs in a line string; each pair is itself two numbers split by a
    // single space, as convertSingleLine expects.
    private static final String LINE_COORDINATE_LIST_SPLITTER = ",";

    private static final String TAG = Route.class.getSimpleName();
    // Keeps -1 unless afterDeserialization receives a color map with exactly three entries.
    @DatabaseField
    private int colorValue = -1;
    // Not persisted; it is read only in afterDeserialization, using the keys "red", "green" and
    // "blue".
    private Map<String, Integer> color;
    @DatabaseField
    private String baseMultimediaUrl;

    // Being transient, Gson skips it, and it has no DatabaseField, so only the constructor sets
    // it.
    public transient Double distance;

    public enum MapOptions { DISPLAY_ROUTE, DISPLAY_ALL_POINTS, DISPLAY_STOPS, DISPLAY_RADIUS, DISPLAY_ONLY_NEXT, DISPLAY_MAP }

    public Route() {}

    public Route(Integer id_route, String code_name, String multimedia, Integer originalRouteId, String code_description, String distance,
                 String exec_time) {
        this.id_route = id_route;
        this.code_name = code_name;
        this.multimedia = multimedia;
        this.originalRouteId = originalRouteId;
        this.code_description = code_description;
        // A non-numeric distance string makes Double.valueOf throw NumberFormatException.
        if (distance != null) this.distance = Double.valueOf(distance);
        this.exec_time = exec_time;
    }

    public enum AppSectionCode {
        PLACES, COLLECTIONS, COLLECTIONS_PLACES, LOCAL_EXPERT;
    }

    public AppSectionCode getAppSectionCode() {
        // A null appSectionCode leaves the cache null, so the parse is attempted again on every
        // call; an unknown name makes valueOf throw IllegalArgumentException.
        if (appSectionCodeCache == null) {
            if (appSectionCode != null) {
                appSectionCodeCache = AppSectionCode.valueOf(appSectionCode);
            }
        }
        return appSectionCodeCache;
    }

    @Override
    public String getTranslationConnection() {
        // For example, id_route 12 with version 3 gives "Route-12-3", so each version has its own
        // translation key.
        return "Route-" + id_route + "-" + version;
    }
    // ---------------------------------------------------------------------------------------------
    // -- Route point linking
    // ---------------------------------------------------------------------------------------------

    private void indexRoutePoints() {
        // The lazy foreign collection may not be loaded yet; if it is still null after a refresh,
        // routePointsList stays null and getRoutePoints returns null.
        if (route_points == null) {
            refresh();
            if (route_points == null) {
                Log.wtf(TAG, "There are no stops?");
                return;
            }
        }

        routePointsList = new ArrayList<>(route_points);
        stopsByStopNumber = new SparseArray<>();
        for (RoutePoint rp : routePointsList) {
            if (rp.isStop()) {
                // Points that share a stop number overwrite one another, so the later point in
                // collection order wins.
                stopsByStopNumber.put(rp.getStopNumber(), rp);
            }
        }

        if (stopsByStopNumber.size() == 0) {
            Log.wtf(TAG, "There are no stops?");
        }
        else {
            // SparseArray keeps its keys in ascending order, so the last entry is the stop with
            // the highest stop number. Only that stop is flagged; flags on other points are never
            // cleared.
            stopsByStopNumber.valueAt(stopsByStopNumber.size() - 1).isLast = true;
        }

        // sort routePoints by order, ascending
        Collections.sort(routePointsList);
    }

    @Override
    public int getRequestTypeId() {
        return requestTypeId;
    }

    @Override
    public String getRequestURL() {
        return requestURL;
    }

    @Override
    public boolean isRequestable() {
        return Utils.isRequestable(this);
    }

    @Override
    public Integer getRequestContentId() {
        // Requests identify the route by originalRouteId, not by the local id_route.
        return originalRouteId;
    }

    public List<Point> getPoisOfType(EnumSet<Point.PointType> types) {
        List<Point> poisOfType = new ArrayList<>();

        for (Point poi : getPois()) {
            if (types.contains(poi.getType())) {
                poisOfType.add(poi);
            }
        }
        return poisOfType;
    }

    public int getStopCount() {
        // Before indexing, or when indexing found no stops, the count comes from a database count
        // query over every route_points row of this route, whether or not it is a stop.
        if (stopsByStopNumber == null || stopsByStopNumber.size() == 0) {
            RuntimeExceptionDao<RoutePoint, Integer> dao;
            long cnt;
            try {
                dao = DatabaseHelper.getRoutePointDao();
                QueryBuilder<RoutePoint, Integer> qb = dao.queryBuilder();
                qb.setCountOf(true);
                qb.where().eq(COLUMN_NAME_ID, id_route);
                cnt = dao.countOf(qb.prepare());
            }
            catch (SQLException e) {
                Log.e(TAG, "" + e.getMessage(), e);
                // A failed query is logged and reported as a count of 0.
                return 0;
            }
            return (int) cnt;
        }
        else {
            return stopsByStopNumber.size();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // -- Getters and setters
    // ---------------------------------------------------------------------------------------------

    @Override
    public String toString() {
        // Shows "-" for the point count until the route points have been indexed. getType is
        // called here, so an unknown type string throws.
        return String.format("%s • #%s/%s %s %s • Pnts:%s", Localization.anyTranslation(code_name), originalRouteId, id_route,
                             getType().toShortString(), appSectionCode, routePointsList != null ? routePointsList.size() : "-");
    }

    @Override
    public Integer getId() {
        return id_route;
    }

    public Integer getOriginalRouteId() {
        return originalRouteId;
    }

    void setDownloadStatus(RouteDownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    // The parsed type is cached in rType. Gson fills the type field from the JSON key
    // "routeTypeCode", and a null type falls back to sequential.
    public RouteType getType() {
        if (rType == null) {
            if (type != null) {
                rType = RouteType.valueOf(type);
            } else {
                rType = RouteType.sequential;
            }
        }
        return rType;
    }

    /**
     * Returns the MapOptions that should be used when displaying the route in a map for the current route type.
     *
     * @return EnumSet of MapOptions
     */
    public EnumSet<Route.MapOptions> mapOptions() {
        EnumSet<Route.MapOptions> mapOptions;
        // Only sequential routes draw the route line and stops. no_sequence and invisible_sequence
        // show the bare map, and the indoor and expanded types get an empty set.
        switch (getType()) {
            case sequential:
                mapOptions = EnumSet.of(MapOptions.DISPLAY_MAP, MapOptions.DISPLAY_ROUTE, MapOptions.DISPLAY_STOPS);
                break;
            case no_sequence:
                mapOptions = EnumSet.of(MapOptions.DISPLAY_MAP);
                break;
            case invisible_sequence:
                mapOptions = EnumSet.of(MapOptions.DISPLAY_MAP);
                break;
            default:
                mapOptions = EnumSet.noneOf(MapOptions.class);
        }
        return mapOptions;
    }

    public String getContentCategoryIcon() {
        return contentCategoryIcon;
    }

    @Override
    @NonNull
    public Multimedia getMultimedia() {
        // The assignment inside the conditional stores the newly built object, so the multimedia
        // string is parsed only while the cache is empty.
        return multimediaObj == null ? multimediaObj = Multimedia.createMultimediaObject(multimedia) : multimediaObj;
    }

    @Override
    @NonNull
    public Task<Multimedia> getMultimediaTask() {
        // When the object is already cached, an already completed task is returned. Otherwise the
        // parse runs on a background thread, and its result is stored before the task completes.
        if (multimediaObj != null) return Task.forResult(multimediaObj);
        return Task.callInBackground(() -> {
            this.multimediaObj = Multimedia.createMultimediaObject(multimedia);
            return this.multimediaObj;
        });
    }

    private void setFirstGalleryCache() {
        if (firstGalleryCache == null) {
            // Runs only while the cache is null; the File found is kept in a serialized database
            // column.
            firstGalleryCache = getMultimedia().getFirstFile("gallery");
        }
    }

    @Override
    public String getFirstGalleryUrl() {
        return getMultimedia().getFirstGalleryUrl();
    }

    public List<RoutePoint> getRoutePoints() {
        // Indexing also builds stopsByStopNumber, so later calls to getStopCount use the indexed
        // count.
        if (routePointsList == null) {
            indexRoutePoints();
        }
        return routePointsList;
    }

    private Collection<Point> getPois() {
        // pois is an eager foreign collection, so a refresh is needed only when the entity was
        // built without loading it, for example after JSON parsing.
        if (pois == null) {
            refresh();
        }
        return pois;
    }

    @Override
    public int refresh() {
        try {
            // The checked exception from the base refresh is wrapped in a RuntimeException, so
            // lazy getters can call this without declaring it.
            return super.refresh();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    boolean isDownloaded() {
        // DOWNLOADING and DOWNLOAD_FAILED do not count as downloaded, even when some content is
        // already present.
        return downloadStatus == RouteDownloadStatus.TEXT_DOWNLOADED || downloadStatus == RouteDownloadStatus.ALL_DOWNLOADED;
    }

    // ---------------------------------------------------------------------------------------------
    // -- Calendar
    // ---------------------------------------------------------------------------------------------

    public String calendarToString() {
        // A new formatter is made on each call because SimpleDateFormat instances are not
        // thread-safe; dates appear as year-month-day inside "[start > end]".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return code_name + (startDate != null ? " [" + sdf.format(startDate) + " > " + sdf.format(endDate) + "]" : "");
    }

    // ---------------------------------------------------------------------------------------------
    // -- Parsed line getter
    // ---------------------------------------------------------------------------------------------

    void setLine(String line) {
        this.line = line;
        // Clears both parsed caches, so the next getLine parses the new value.
        lineObj = null;
        linesObj = null;
    }

    private ArrayList<List<RCLocation>> getLines() {
        // The cache is set before parsing, so an empty result is cached too, until setLine clears
        // it.
        if (linesObj != null) return linesObj;

        linesObj = new ArrayList<>();
        final String l = line;

        // A missing or empty line yields an empty list, and getLine then returns an empty list as
        // well.
        if (l == null || l.isEmpty()) {
            Log.i(TAG, toString() + "It seems that there is no line. One will be made for you.");
            return linesObj;
        }
        else if (l.startsWith("[")) {
            // Multiple lines
            Gson gson = new Gson();
            // Text starting with "[" is treated as a JSON array of line strings, each parsed on
            // its own; empty entries become null and are skipped.
            List<String> lines = gson.fromJson(l, new TypeToken<List<String>>() {}.getType());
            for (String lineStr : lines) {
                ArrayList<RCLocation> line = convertSingleLine(lineStr);
                if (line != null) linesObj.add(line);
            }
        }
        else {
            // Single line
            ArrayList<RCLocation> singleLine = convertSingleLine(l);
            if (singleLine != null) linesObj.add(singleLine);
        }

        return linesObj;
    }

    public ArrayList<RCLocation> getLine() {
        if (lineObj != null) return lineObj;
        // Concatenates every segment in order into one list, so the gaps between separate lines
        // are not marked.
        lineObj = new ArrayList<>();
        for (List<RCLocation> line : getLines()) {
            lineObj.addAll(line);
        }
        return lineObj;
    }

    @Nullable
    private ArrayList<RCLocation> convertSingleLine(String singleLine) {
        // An empty string gives null rather than an empty list, which tells the callers to drop
        // the segment.
        if (singleLine.isEmpty()) return null;

        ArrayList<RCLocation> thisLine = new ArrayList<>();
        String[] pointStrings = singleLine.split(LINE_COORDINATE_LIST_SPLITTER);
        // String.split drops trailing empty strings, so an input made only of commas gives an
        // empty array here.
        if (pointStrings.length == 0) {
            Log.w(TAG, toString() + "Can't split the line.");
            return null;
        }
        RCLocation previous = null;

        for (int i = 0; i < pointStrings.length; i++) {
            String point = pointStrings[i];
            // Each pair is read as x then y: "1.5 2.5" gives x 1.5 and y 2.5, and RCLocation then
            // receives y first. A pair with no space, or with non-numeric text, throws.
            String[] split = point.split(" ");
            double y = Double.parseDouble(split[1]);
            double x = Double.parseDouble(split[0]);

            // Text such as "NaN" parses to NaN, and that pair is skipped without a location.
            if ((Double.isNaN(y) || Double.isNaN(x))) {
                continue;
            }

            // Each location links to the previous kept location. i is the position in the original
            // string, so a skipped pair leaves a gap in the indices.
            RCLocation current = new RCLocation(y, x, previous, i);
            previous = current;
            thisLine.add(current);
        }
        return thisLine;
    }

    @Override
    public int compareTo(@NonNull Route another) {
        // The difference of ids gives the order: ids 3 and 7 give -4, so route 3 sorts first.
        return id_route - another.id_route;
    }

    // ---------------------------------------------------------------------------------------------
    // -- Getters
    // ---------------------------------------------------------------------------------------------

    public RoutePoint getFirstStop() {
        // Indexes the route points on first use; throws if the list is null or empty.
        return getRoutePoints().get(0);
    }

    @Override
    public String getName() {
        // A route with no name shows its id, for example "R:12".
        return this.code_name == null ? "R:" + id_route : Localization.tf(this.code_name);
    }

    public String getNameEn() {
        return Localization.tfEN(this.code_name);
    }

    @Override
    public String getDescription() {
        return Localization.tf(this.code_description);
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (o instanceof Route) {
            // Two versions of the same route are not equal, which matches hashCode, since both use
            // id_route and version.
            return (id_route.equals(((Route) o).id_route)) && version == ((Route) o).version;
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return CodeUtils.hash(id_route, version);
    }

    @SuppressWarnings("StringConcatenationMissingWhitespace")
    @Override
    public void afterDeserialization() {
        // Both dates are converted in one try block. A bad start_date leaves both dates unset,
        // while a bad end_date leaves only startDate set.
        if (start_date != null) {
            try {
                startDate = CalendarHelper.convertDate(start_date);
                endDate = CalendarHelper.convertDate(end_date);
            }
            catch (ParseException e) {
                Log.e(TAG, "Exception", e);
            }
        }
        // getMultimedia prefers an object Gson filled from the "multimedia" key and otherwise
        // parses the "_m" string; the result is written back as JSON into the persisted column.
        multimedia = getMultimedia().toJson();
        setFirstGalleryCache();
        if (color != null && color.size() == 3) {
            // For example, red 255, green 0 and blue 0 give the opaque red color int.
            this.colorValue = Color.rgb(this.color.get("red"), this.color.get("green"), this.color.get("blue"));
        }
    }

    String getBaseMultimediaUrl() {
        return baseMultimediaUrl;
    }

    void setBaseMultimediaUrl(String baseMultimediaUrl) {
        this.baseMultimediaUrl = baseMultimediaUrl;
    }

    public int getColor() {
        return colorValue;
    }

    public String getExecTime() {
        // Shows "-" when no execution time is known.
        return exec_time == null ? "-" : exec_time;
    }

    @Nullable
    public Double getDistance() {
        // A zero, negative or missing distance is reported as null.
        return (distance != null && distance > 0) ? distance : null;
    }

    @Override
    public RCLocation getLocation() {
        // Uses the first route point by order, whether or not it is a stop.
        return getFirstStop().getLocation();
    }

    // ---------------------------------------------------------------------------------------------
    // -- Class members
    // ---------------------------------------------------------------------------------------------

    @DatabaseField
    public Date startDate;
    @DatabaseField
    public Date endDate;
    // The raw JSON date strings are not persisted; afterDeserialization parses them into startDate
    // and endDate.
    private String start_date;
    private String end_date;
    // Part of the route's identity in equals, hashCode and the translation key.
    @DatabaseField
    private int version;
    @DatabaseField(columnName = COLUMN_NAME_ID, id = true)
    Integer id_route;
    @DatabaseField
    private String code_name;
    // The multimedia payload as a JSON string, read from the JSON key "_m" and stored in the
    // database.
    @SerializedName("_m")
    @DatabaseField
    private String multimedia;
    @DatabaseField
    private Integer originalRouteId;
    @DatabaseField
    private String code_description;
    @DatabaseField
    private String exec_time;
    @DatabaseField
    private RouteDownloadStatus downloadStatus = RouteDownloadStatus.NOT_DOWNLOADED;
    @DatabaseField
    private int requestTypeId;
    @DatabaseField
    private String requestURL;

    RouteType rType;
    // Receives the JSON key "type", which leaves the type field to be filled only from
    // "routeTypeCode".
    @SerializedName("type")
    String hackBoostType;
    @SerializedName("routeTypeCode")
    @DatabaseField
    String type = RouteType.sequential.toString();

    @Deprecated
    @DatabaseField
    String code_schedule;

    // Not eager, so this can be null until refresh loads it; indexRoutePoints relies on that
    // check.
    @ForeignCollectionField
    ForeignCollection<RoutePoint> route_points;

    @ForeignCollectionField(eager = true)
    @Nullable
    private ForeignCollection<Point> pois;

    // A sorted copy of route_points, ordered by RoutePoint.order.
    private ArrayList<RoutePoint> routePointsList;

    @SuppressWarnings("FieldCanBeLocal")
    private ArrayList<RCLocation> lineObj;

    @DatabaseField
    private String line;

    private ArrayList<List<RCLocation>> linesObj;
    // Maps stop number to stop; it is empty when the route has no stops.
    private SparseArray<RoutePoint> stopsByStopNumber;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    @Nullable
    private File firstGalleryCache;
    @DatabaseField
    private String contentCategoryName;
    @DatabaseField
    private String contentCategoryIcon;
    @DatabaseField
    private String appSectionCode;
    @DatabaseField
    int num_order;
    // Transient and not persisted, so it is parsed again after each load.
    private transient AppSectionCode appSectionCodeCache;
    // Filled by Gson from the JSON key "multimedia"; it is not a database column, so after a
    // database load it is rebuilt from the multimedia string.
    @SerializedName("multimedia")
    private Multimedia multimediaObj;
}
