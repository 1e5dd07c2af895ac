/*
 * Keeps app-wide key/value settings as a JSON string in a single metadata row. getMetadata loads
 * that row, or creates it on first use, and keeps it as a shared instance. The JSON is parsed
 * lazily on the first get or put. Each put rewrites the string and updates the row straight away.
 */
package pt.beware.RouteCore;

import androidx.annotation.Nullable;

import com.renleren.common.utils.Log;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "metadata")
public class Metadata extends BaseDaoEnabled {
    private static final String TAG = Metadata.class.getSimpleName();

    static private Metadata instance = null;

    /**
     * Assigned only in getMetadata; the private constructor means instances come from that method,
     * so the DAO is set before any put.
     */
    static private RuntimeExceptionDao<Metadata, Integer> metadataDao;

    @DatabaseField(id = true) int id = 1;

    @DatabaseField private String vars = null;
    private JSONObject jsonVars = null;

    synchronized static public Metadata getMetadata() {
        if (instance == null) {
            metadataDao = DatabaseHelper.getMetadataDao();
            // Takes the first row whatever its id; when there are none, a new object with id 1 is
            // inserted.
            if (metadataDao.countOf() > 0) {
                instance = metadataDao.queryForAll().get(0);
            } else {
                instance = metadataDao.createIfNotExists(new Metadata());
            }
        }
        return instance;
    }

    private Metadata() {
    }

    synchronized public void put(String key, @Nullable Object value) {
        try {
            getJsonVars().put(key, value);
            vars = jsonVars.toString();
            metadataDao.update(this);
        } catch (JSONException e) {
            Log.e(TAG, "Exception", e);
        }
    }

    public Object get(String key) {
        // opt gives null for a missing key instead of throwing.
        return getJsonVars().opt(key);
    }

    private JSONObject getJsonVars() {
        if (jsonVars == null) try {
            // Stored JSON that fails to parse becomes an empty object, so the next put overwrites
            // what was stored.
            jsonVars = vars == null ? new JSONObject() : new JSONObject(vars);
        } catch (JSONException e) {
            jsonVars = new JSONObject();
        }
        return jsonVars;
    }
}
