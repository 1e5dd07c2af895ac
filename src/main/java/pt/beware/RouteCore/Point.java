/*
 * Models a map point that is stored as an ORMLite row in the pois table and filled from JSON by
 * Gson. It links to an optional route and holds ratings, multimedia and extra info. Several values
 * are kept in two forms: a raw string column and an object built lazily by its getter and cached
 * (multimedia and multimediaObj, additionalInfoStr and additionalInfo, point_type and pointType).
 * prepareUpdate writes the multimedia object back into its string column, and update calls it
 * before saving. Ratings arrive in ratingsJSON, are written to the ratings table by
 * savePointRatings or saveRoutePointRatings, and are read back through the foreign collection into
 * ratingsCache.
 */
package pt.beware.RouteCore;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;

import com.renleren.common.extensions.StringUtils;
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
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge;
import pt.beware.common.Localization;

@DatabaseTable(tableName = Point.TABLE_NAME)
public class Point extends BaseDaoEnabled implements Multimedia.Contains,
        Cloneable, BaseRouteCoreGoogleMapBridge.MapItem, HasExperiences, ContentMultimedia, Requestable {

    private final static String TAG = Point.class.getSimpleName();

    public final static String TABLE_NAME = "pois";

    final static String FIELD_NAME_ROUTE = "id_route";

    final static String FIELD_NAME_SERVERID = "originalId";

    /**
     * Rethrows any error from the base refresh as an unchecked RuntimeException, so getRatingsTask
     * can call it without a try block.
     */
    @Override
    public int refresh() {
        try {
            return super.refresh();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SerializedName("type")
    @DatabaseField
    protected String point_type;
    @DatabaseField(id = true)
    protected Integer id;
    @DatabaseField
    protected String code_name;
    @DatabaseField
    protected String code_description;
    @DatabaseField
    protected Double lat = this.lng = 0.0;
    @SerializedName("long")
    @DatabaseField
    protected Double lng;

    @SerializedName("_m")
    @DatabaseField
    protected String multimedia;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    @SerializedName("multimedia")
    protected Multimedia multimediaObj;

    /**
     * Saved through getAdditionalInfoStr and setAdditionalInfoStr (useGetSet), so a row gets the
     * JSON of additionalInfo when only the list was set.
     */
    @DatabaseField(useGetSet = true)
    @Nullable
    private String additionalInfoStr;

    /**
     * Not a column; getAdditionalInfo parses it from additionalInfoStr on first use.
     */
    @Nullable
    protected ArrayList<AdditionalInfo> additionalInfo;

    @DatabaseField
    @Nullable
    public String icon_link;

    /**
     * Filled by getFirstGalleryUrl or getFirstGalleryUrlTask; a null result is not kept, so the
     * lookup runs again on each call.
     */
    private String firstGalleryStringCache;

    @DatabaseField
    protected String link;

    /**
     * Null until setDistanceTo has run.
     */
    @Nullable
    private Float lastDistance;

    /**
     * With foreignAutoRefresh off, a loaded route may hold little more than its id; getRoute swaps
     * such a stub for the route from RouteCore.
     */
    @DatabaseField(foreign = true, columnName = FIELD_NAME_ROUTE, foreignAutoRefresh = false)
    @Nullable
    Route route;

    /**
     * Filled by ORMLite from the rating rows that point at this point.
     */
    @SerializedName("_ratings")
    @ForeignCollectionField(eager = true)
    private ForeignCollection<RatingPoints> ratings;

    /**
     * Once set, getRatings and getRatingsTask return this list without reading ratings again.
     */
    protected ArrayList<RatingPoints> ratingsCache;

    @DatabaseField
    protected String subTypeNameCode;

    @SerializedName("isTop")
    @DatabaseField
    protected boolean isTop;

    /**
     * getLocation builds it once from lat and lng and keeps it.
     */
    RCLocation location = null;
    /**
     * The default of 15 holds unless the database or JSON sets another value.
     */
    @DatabaseField
    protected int radius = 15;
    @DatabaseField
    @SerializedName("requestURL")
    protected String requestURL;

    @DatabaseField
    public int requestTypeId;

    @SerializedName("tripProfiles")
    protected List<Integer> tripProfiles_list;

    /**
     * Copies the foreign collection into ratingsCache on first call; with no collection it caches
     * an empty list.
     */
    public ArrayList<RatingPoints> getRatings() {
        if (ratingsCache == null) {
            if (ratings == null) {
                ratingsCache = new ArrayList<>();
            } else {
                ratingsCache = new ArrayList<>(ratings);
            }
        }
        return ratingsCache;
    }

    /**
     * Returns at once when ratings are cached, when there is nothing to load (no collection and no
     * dao), or when the collection is eager. Otherwise it copies the lazy collection, which reads
     * the database while iterated, on the given executor.
     */
    public Task<ArrayList<RatingPoints>> getRatingsTask(Executor executor) {
        if (ratingsCache != null) return Task.forResult(ratingsCache);
        if (ratings == null && dao == null) return Task.forResult(new ArrayList<>());
        // Reloading the row lets ORMLite fill the foreign collection.
        if (ratings == null) refresh();
        if (ratings != null && ratings.isEager()) {
            ratingsCache = ratings == null ? new ArrayList<>() : new ArrayList<>(ratings);
            return Task.forResult(ratingsCache);
        } else {
            return Task.call(() -> {
                // The lazy copy must not run on the main thread; such a call fails the task.
                if (CodeUtils.isMainThread()) throw new RuntimeException("Wrong thread!");
                ratingsCache = new ArrayList<>(ratings);
                return ratingsCache;
            }, executor);
        }
    }

    /**
     * Represents the point type.
     */
    public enum PointType {
        Stop, Audio, pos, POI, fake, OTHER, nearby, event,
        _slave, user
    }

    /**
     * Set from point_type on the first getType call, or by setPointType.
     */
    private PointType pointType;

    /**
     * Ratings as received in JSON, kept apart from the database collection until a save method
     * writes them.
     */
    @SerializedName("ratings")
    protected ArrayList<RatingPoints> ratingsJSON;


    /**
     * True when the translated description or the first gallery URL is non-blank; the second check
     * may parse the multimedia.
     */
    public boolean hasContents() {
        return StringUtils.isNotBlank(getDescription()) || StringUtils.isNotBlank(getFirstGalleryUrl());
    }

    /**
     * Saves the json poi List<RatingPoints> into the database.
     */
    void savePointRatings() {
        RuntimeExceptionDao<RatingPoints, Long> ratingsDao = DatabaseHelper.getRatingsDao();

        Log.d("RATINGS ", "Ratings for " + code_name + " are " + ratingsJSON);
        Log.d("POINT", "Save rating Point id " + getId());
        // Each rating's id holds the point id in its high half and its rating type id in the low
        // half, so saving the same ratings again updates the rows instead of duplicating them.
        // Example: point 40 with type 3 gets id 40 << 32 | 3.
        if (ratingsJSON == null) return;
        for (RatingPoints cursorRating : ratingsJSON) {

            Log.d("RATINGS ", "Saving " + getClass().getSimpleName() + " ratings " + ratingsJSON.size());

            cursorRating.setId((long) this.getId() << 32 | cursorRating.getRatingTypeId());
            cursorRating.setPoint(this);
            ratingsDao.createOrUpdate(cursorRating);
        }
    }

    /**
     * Saves the json poi List<RatingPoints> into the database.
     */
    void saveRoutePointRatings() {
        // The ratings table is keyed by a long id built from this point's id and each rating's
        // type id.
        RuntimeExceptionDao<RatingPoints, Long> ratingsDao = DatabaseHelper.getRatingsDao();

        if (ratingsJSON == null) return;
        for (RatingPoints cursorRating : ratingsJSON) {

            Log.d("RATINGS", "Saving " + getClass().getSimpleName() + " ratings " + ratingsJSON.size());

            // Casts this to RoutePoint, so a plain Point with ratings throws ClassCastException
            // here; with null ratingsJSON nothing runs.
            cursorRating.setRoutePoint((RoutePoint) this);
            // Negated, so a route point's ratings never take the ids of a POI with the same id.
            cursorRating.setId(-((long) this.getId() << 32 | cursorRating.getRatingTypeId()));
            ratingsDao.createOrUpdate(cursorRating);
        }
    }

    /**
     * Runs afterDeserialization on each JSONDeserializable item, then inserts it with create. An
     * empty list stores nothing, and if the first item's class does not declare ratingTypeId,
     * NoSuchFieldException is thrown before anything is stored.
     */
    protected static <T> void store(RuntimeExceptionDao<T, Integer> dao, ArrayList<T> list) throws NoSuchFieldException {
        for (T t : list) {
            Log.d("Ratings", t.toString());
        }
        Log.d("Ratings", "Store " + list.size() + " ratings");
        Field idField = null;
        for (T type : list) {

            if (idField == null) {
                idField = type.getClass().getDeclaredField("ratingTypeId");
            }
            if (type instanceof JSONDeserializable) {
                ((JSONDeserializable) type).afterDeserialization();
            }
            dao.create(type);
        }
    }

    public String getLink() {
        return link;
    }

    public void setDistanceTo(Location location) {
        // The distance comes from getLocation, so it uses the coordinates cached there.
        lastDistance = getLocation().distanceTo(location);

    }

    @Nullable
    public Float getLastDistance() {
        return lastDistance;
    }

    public boolean isTop() {
        return isTop;
    }

    void fixIconLink(String baseMediaUrl) {
        // Only relative paths get the base prefixed: "icons/a.png" with base B becomes B +
        // "icons/a.png", while any value starting with "http" is kept.
        if (icon_link != null && !icon_link.startsWith("http")) {
            icon_link = baseMediaUrl + icon_link;
        }
    }

    @Override
    public boolean hasLocation() {
        // A point exactly at 0.0, 0.0 counts as having no location.
        return lat != 0.0 || lng != 0.0;
    }

    @Override
    public int getId() {
        return id;
    }


    public int getRadius() {
        return radius;
    }

    @Override
    public RCLocation getLocation() {
        // Built once; later changes to lat or lng do not reach this object.
        if (location == null) {
            location = new RCLocation(lat, lng);
        }
        return location;
    }

    @Nullable
    public Route getRoute() {
        if (route == null) return null;

        // A route with no route_points is taken as a stub and replaced by the copy held by
        // RouteCore for the same id.
        if (route.route_points == null) {
            route = RouteCore.getCore().getRoute(route.getId());
        }
        return route;
    }

    public void setRoute(@Nullable Route route) {
        this.route = route;
    }

    @Override
    public Multimedia getMultimedia() {
        // Parses the multimedia string on first use; prepareUpdate later writes the object back as
        // JSON.
        if (multimediaObj == null) multimediaObj = Multimedia.createMultimediaObject(multimedia);
        return multimediaObj;
    }

    @Override
    public Task<Multimedia> getMultimediaTask() {
        return getMultimediaTask(Task.BACKGROUND_EXECUTOR);
    }

    private Task<Multimedia> getMultimediaTask(Executor executor) {
        // Returns the cached object with no parsing; otherwise parsing runs on the executor.
        if (multimediaObj != null) return Task.forResult(multimediaObj);
        else return Task.call(this::getMultimedia, executor);
    }

    @Override
    @Nullable
    public String getFirstGalleryUrl() {
        // Reads the multimedia first, which may parse the multimedia string on this thread.
        if (firstGalleryStringCache == null) firstGalleryStringCache = getMultimedia().getFirstGalleryUrl();
        return firstGalleryStringCache;
    }

    /**
     * Asynchronous form of getFirstGalleryUrl: it gets the multimedia on the executor, then caches
     * the URL.
     */
    public Task<String> getFirstGalleryUrlTask(Executor executor) {
        if (firstGalleryStringCache != null) return Task.forResult(firstGalleryStringCache);
        else return getMultimediaTask(executor).onSuccess(task -> {
            firstGalleryStringCache = task.getResult().getFirstGalleryUrl();
            return firstGalleryStringCache;
        });
    }

    @Nullable
    public String getSubTypeMultimedia() {
        return icon_link;
    }

    public PointType getType() {
        if (pointType == null) {
            try {
                // valueOf is case-sensitive, so "POI" gives POI while "poi" or a null point_type
                // gives OTHER after a warning.
                pointType = PointType.valueOf(point_type);
            } catch (IllegalArgumentException | NullPointerException e) {
                Log.w(TAG, "" + e.getMessage(), e);
                pointType = PointType.OTHER;
            }
        }
        return pointType;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    @Nullable
    public Integer getOriginalId() {
        return originalId;
    }

    public int getAnyId() {
        // Prefers the server id and falls back to the local id.
        return originalId == null ? id : originalId;
    }

    @Override
    public String getName() {
        // User points show code_name as it is; every other type is translated through
        // Localization.
        return getType() == PointType.user ? code_name : Localization.t(code_name);
    }

    public String getNameEn() {
        return Localization.tfEN(code_name);
    }

    @Override
    public String getDescription() {
        return pointType == PointType.user ? code_description : Localization.t(code_description);
    }

    public String getSubTypeNameCode() {
        return subTypeNameCode;
    }

    @NonNull
    public String getSubTypeNameEN() {
        // A null or empty sub type code gives "" rather than a translation.
        return subTypeNameCode != null && !subTypeNameCode.isEmpty() ? Localization.tfEN(subTypeNameCode) : "";
    }

    /**
     * Column originalId, holding the server-side id when one is known.
     */
    @DatabaseField(columnName = FIELD_NAME_SERVERID)
    @Nullable
    private Integer originalId;

    public void performAfterJSONSerialization() {
        // Runs the same step as update, so after JSON loading the multimedia string matches the
        // object.
        prepareUpdate();
    }

    public Point() {
    }

    protected void setPointType(PointType pointType) {
        // Keeps the string column and the enum in step; a null type is stored as "null", which
        // getType would later read as OTHER.
        point_type = String.valueOf(pointType);
        this.pointType = pointType;
    }

    @Nullable
    public String getAdditionalInfoStr() {
        // The raw string wins; otherwise a non-empty list is serialized, and an empty or missing
        // list gives null.
        if (additionalInfoStr != null) return additionalInfoStr;
        if (additionalInfo != null && !additionalInfo.isEmpty()) return new Gson().toJson(additionalInfo);
        return null;
    }

    public void setAdditionalInfoStr(@Nullable String additionalInfoStr) {
        this.additionalInfoStr = additionalInfoStr;
    }

    @NonNull
    public List<AdditionalInfo> getAdditionalInfo() {
        // Parses only when no list exists yet and the string is not blank; a blank string gives an
        // empty list.
        if (additionalInfo == null && StringUtils.isNotBlank(additionalInfoStr)) {
            additionalInfo = new Gson().fromJson(additionalInfoStr, new TypeToken<ArrayList<AdditionalInfo>>() {
            }.getType());
        }
        return additionalInfo == null ? Collections.emptyList() : additionalInfo;
    }

    @Override
    public int update() throws SQLException {
        prepareUpdate();
        return super.update();
    }

    public void prepareUpdate() {
        // Writes the object back into its column, then fills the gallery URL cache when RouteCore
        // has a base multimedia URL.
        if (multimediaObj != null) multimedia = new Gson().toJson(multimediaObj);
        if (StringUtils.isNotBlank(RouteCore.getCore().getAnyBaseMultimediaUrl())) getFirstGalleryUrl();
    }

    @Override
    public boolean equals(Object o) {
        // Points are equal when their ids are equal, whatever their other fields.
        return o instanceof Point && id.equals(((Point) o).id);
    }

    @Override
    public String toString() {
        return "{P " + id + " " + getName() + " (" + point_type + ")}";
    }

    @Override
    public boolean isRequestable() {
        return Utils.isRequestable(this);
    }

    @Override
    public String getRequestURL() {
        // A blank or whitespace-only URL is returned as null.
        return StringUtils.stripToNull(requestURL);
    }

    @Override
    public int getRequestTypeId() {
        return requestTypeId;
    }

    @Override
    public Integer getRequestContentId() {
        // Same choice as getAnyId, but returned boxed.
        return originalId != null ? originalId : id;
    }

    @Override
    public Double getItemLatitude() {
        return lat;
    }

    @Override
    public Double getItemLongitude() {
        return lng;
    }

    @Override
    public String getTitle() {
        return getName();
    }
}
