/*
 * Represents a nearby point of interest stored in its own table as a kind of Point, with a subtype
 * and subtype multimedia as extra columns. Gson fills the JSON-named fields. afterDeserialization
 * then copies codes and coordinates into the inherited Point fields and builds the gallery list
 * from the JSON multimedia entries. NearPointsData applies that step to each point in a downloaded
 * batch. Static helpers read all stored points or one by id.
 */
package pt.beware.RouteCore;

import androidx.annotation.Nullable;

import com.renleren.common.extensions.StringExtensions;
import com.renleren.common.utils.JSONDeserializable;
import com.renleren.common.utils.Log;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import pt.beware.common.TranslationsJSON;

@SuppressWarnings("unused")
@DatabaseTable(tableName = NearByPoint.TABLE_NAME)
public class NearByPoint extends Point implements JSONDeserializable {

    private static final String TAG = NearByPoint.class.getSimpleName();

    public static final String TABLE_NAME = "NearByPoints";

    @DatabaseField private String subType;
    @DatabaseField private String subTypeMultimedia;

    /** Id for *Localization*. Name of the point. */
    protected String nameCode;

    /** Id for *Localization*. Description of the point. */
    private String descriptionCode;

    /** From the json */
    private double latitude;
    private double longitude;

    /** From the json */
    @SerializedName("multimedias") private List<ShittyMultimedias> shittyMultimediasList;

    @Override
    public void afterDeserialization() {
        // Moves the JSON values into the inherited fields that the rest of Point works with.
        code_name = nameCode;
        code_description = descriptionCode;
        transformMultimedias();
        lat = latitude;
        lng = longitude;
    }

    private void transformMultimedias() {
        ArrayList<String> galleryUrls = new ArrayList<>();
        // The JSON must carry a multimedias array, or this loop throws on the null list. Default
        // entries go to the front, so with several defaults the last one seen comes first: [a, b*,
        // c*] becomes [c, b, a].
        for (ShittyMultimedias sm : shittyMultimediasList) {
            if (sm.isDefault()) {
                galleryUrls.add(0, sm.Multimedia);
            } else {
                galleryUrls.add(sm.Multimedia);
            }
        }
        Log.d(TAG, "Transform multimedias " + "galleryUrls: " + galleryUrls);
        getMultimedia().put("gallery", galleryUrls);
    }

    @Override
    public String getSubTypeMultimedia() {
        return subTypeMultimedia;
    }

    public static List<NearByPoint> getAll() {
        return DatabaseHelper.getNearbyPointsDao().queryForAll();
    }

    public static NearByPoint getById(int keyId) {
        // ORMLite returns null when no stored point has this id.
        return DatabaseHelper.getNearbyPointsDao().queryForId(keyId);
    }

    public String getSubType() {return subType;}

    @Override
    public String toString() {
        // Cuts the description to 100 characters to keep log output short.
        return getClass().getSimpleName() + "[name=" + getName() + ", descr=" + StringExtensions.abbreviate(getDescription(), 100) + "]";
    }

    public static class NearPointsData implements JSONDeserializable {
        public List<NearByPoint> points;
        public TranslationsJSON translations;

        @Override public void afterDeserialization() {
            // points must be non-null; unlike EventsData, there is no null check here.
            for (NearByPoint p : points) {
                p.afterDeserialization();
            }
        }
    }

    /**
     * JSON shape of one multimedia entry; the capitalized field names match the JSON keys.
     */
    static class ShittyMultimedias {
        String Multimedia;
        @Nullable @Deprecated Boolean IsDefault;

        @Deprecated
        public boolean isDefault() {
            // A missing IsDefault counts as false, so a null Boolean is never unboxed.
            return IsDefault != null && IsDefault;
        }
    }
}
