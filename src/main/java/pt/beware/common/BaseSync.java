package pt.beware.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renleren.common.BaseDatabase;
import com.renleren.common.utils.Id;
import com.renleren.common.utils.Log;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.lang.reflect.Array;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base class for synced classes with Int or String IDs
 * <p/>
 * Allows easy querying on tables with an 'active' column as well.
 *
 * @param <T> The subclass (T extends BaseSync).
 * @param <I> The type of the ID.
 */
public abstract class BaseSync<T extends BaseSync, I> extends BaseDaoEnabled<T, I> implements Id<I> {

    private static final String TAG = "BaseSync";

    @Override
    public abstract I getId();

    @DatabaseField protected boolean active;
    @DatabaseField protected int    hashCode;

    // SuperClass overrides

    @Override
    public Dao<T, I> getDao() {
        Dao<T, I> dao = super.getDao();
        // An instance built outside the DAO (e.g. parsed from JSON) has no DAO set, so the shared
        // DAO for its runtime class is used instead.
        return dao == null ? BaseDatabase.getDao_(getClass()) : dao;
    }

    /**
     * Unsafe usage of RuntimeExceptionDao.
     *
     * @return RuntimeExceptionDao<T, I>
     */
    @SuppressWarnings("unchecked")
    private RuntimeExceptionDao<T, I> getRTDaoAuto() {
        return BaseDatabase.getRTDao((Class<T>) this.getClass());
    }

    /**
     * Store the current instance in the Database.
     * <p/>
     * hashCode is updated and active is set to true.
     * <p/>
     * Stores using an automatic access to the RTDao<this, I>.
     *
     * @return number of lines changed (should be 1)
     */
    public int store() {
        return store(getRTDaoAuto());
    }

    /**
     * Store the current instance in the Database.
     * <p/>
     * hashCode is updated and active is set to true.
     * <p/>
     * Stores using the given RTDao.
     *
     * @return number of lines changed (should be 1)
     */
    public int store(RuntimeExceptionDao<T, I> rtDao) {
        // hashCode is captured before the write, so the stored column reflects the field values at
        // store time. Later changes to the object are not reflected until store runs again.
        hashCode = hashCode();
        active = true;
        // createOrUpdate inserts when the ID is absent and updates otherwise, so calling store
        // twice on the same object leaves one row.
        return rtDao.createOrUpdate((T) this).getNumLinesChanged();
    }

    /**
     * Store the collection individually in the Database.
     * <p/>
     * hashCode is updated and active is set to true.
     *
     * @param collection the collection to store in the database
     * @param rtDao      cannot be null!
     */
    @SuppressWarnings({"unchecked", "unused"})
    public static <T extends BaseSync<T, I>, I> void store(@Nullable Collection<T> collection, @NonNull RuntimeExceptionDao<T, I> rtDao) {
        if (collection != null && !collection.isEmpty()) {
            // Copying into a HashSet drops entries that are equal by equals/hashCode, so each
            // distinct object is written once; a List with duplicates loses them and iteration
            // order is not kept.
            final Collection<T> collection1 = collection instanceof Set ? collection : new HashSet<>(collection);

            rtDao.callBatchTasks(() -> {
                for (T t : collection1) { t.store(rtDao); }
                return null;
            });
        }
    }

    /**
     * Delete all objects and store the ones in the list.
     * Relies on a unique ID and does NOT replace the existing.
     *
     * @param rt the db access object
     * @param l  the list to store
     * @param <T> generic param 1
     */
    @SuppressWarnings("unchecked")
    public static <T> void deleteAndStore(RuntimeExceptionDao<T, Integer> rt, List<T> l) {
        // A failed delete is only logged; the inserts below still run, so rows with IDs already
        // present can make create throw.
        try { rt.deleteBuilder().delete(); } catch (SQLException e) { Log.w(TAG, "Error deleting objs for dao " + rt.getTableName(), e); }

        // Inserts run as one batch, so a large list avoids per-row commit cost. A null list throws
        // here.
        rt.callBatchTasks(() -> {
            for (T t : l) { rt.create(t); }
            return null;
        });
    }

    /////////// Shortcut to subclass RTDao

    @SuppressWarnings("unchecked")
    private static RuntimeExceptionDao<?, Object> getRTDao_() {
        return BaseDatabase.getRTDao(getSubclass());
    }

    private static Class<?> getSubclass() {
        // The anonymous Object is declared inside BaseSync, so its enclosing class is always
        // BaseSync itself, never the calling subclass, whatever class the static call is made
        // through.
        return new Object() { }.getClass().getEnclosingClass();
    }

    //////////// ACTIVE FILTERING... we are filtering out inactive objs

    /**
     * Gets the active obj with the ID on the database.
     *
     * @param id the key used to find the object
     * @return the object if successful, or null if not found
     */
    @SuppressWarnings("unchecked")
    protected static <T, I> T queryForId(RuntimeExceptionDao<T, Integer> R, I id) {
        try {
            QueryBuilder<T, Integer> q = R.queryBuilder();
            // Builds "active = true AND id = ?"; filterActiveAnd leaves the AND open, so exactly
            // one condition must follow it.
            filterActiveAnd(q.where()).eq("id", id);
            return q.queryForFirst();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @return the list of active objects
     */
    @SuppressWarnings("unchecked")
    @NonNull
    protected static <T> List<T> queryForAll(RuntimeExceptionDao<T, ?> dao) {
        try { return filterActive(dao.queryBuilder()).query(); } catch (Exception e) { throw new RuntimeException(e); }
    }

    private static <T, I> QueryBuilder<T, I> filterActive(QueryBuilder<T, I> qb) {
        try {
            qb.where().eq("active", true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return qb;
    }

    /**
     * Filters only the active items.
     */
    @SuppressWarnings("WeakerAccess")
    protected static <T, I> Where<T, I> andFilterActive(Where<T, I> where) {
        // Use this form when a condition already exists on the Where; the order is the reverse of
        // filterActiveAnd.
        try { return where.and().eq("active", true); } catch (Exception e) { throw new RuntimeException(e); }
    }

    /**
     * Filters only the active items in the database.
     */
    @SuppressWarnings("WeakerAccess")
    protected static <T, I> Where<T, I> filterActiveAnd(Where<T, I> where) {
        try { return where.eq("active", true).and(); } catch (Exception e) { throw new RuntimeException(e); }
    }

    // QUERY

    /**
     * Returns the active objects that match the ids
     *
     * @param S  list of ids to query
     * @param R  the RTD specific to this object
     * @param <T> The type of the object to return.
     * @param <I> The type of its ID.
     * @return list of objects found
     */
    @NonNull
    public static <T, I> List<T> queryByIds(List<I> S, RuntimeExceptionDao<T, Integer> R) {
        try {
            QueryBuilder<T, Integer> q = R.queryBuilder();
            // An empty id list yields an IN () clause, whose result depends on the database.
            filterActiveAnd(q.where()).in("id", S);
            return q.query();
        } catch (SQLException e) {
            Log.e("get(" + S + ") -> " + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Queries for a field which is required to be equal to the given value. This is only applied to active items.
     *
     * @param columnName The name of the column to be compared.
     * @param value      The value to be compared.
     * @param R          The DB Access Object to perform the query.
     * @param <T> Generic object class
     * @param <O> Generic value class
     * @return The list of objects found matching the search.
     */
    public static <T, O> List<T> queryForEq(String columnName, O value, RuntimeExceptionDao<T, ?> R) {
        try {
            QueryBuilder<T, ?> builder = R.queryBuilder();
            filterActiveAnd(builder.where()).eq(columnName, value);
            return builder.query();
        } catch (SQLException e) {
            // The log tag comes from getSubclass, so it is always "BaseSync" regardless of the
            // table queried.
            Log.e(getSubclass().getSimpleName(), e.getMessage() + "", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public int refresh() {
        try {
            // With a DAO attached the superclass refresh runs, and its row count is discarded, so
            // 0 is returned; only the fallback path returns the real count.
            if (super.getDao() != null) {
                super.refresh();
            } else {
                return getRTDaoAuto().refresh((T) this);
            }
        } catch (SQLException e) {
            Log.e(getClass().getSimpleName(), e.getMessage() + "", e);
            throw new RuntimeException(e);
        }
        return 0;
    }

    @Override
    public int update() {
        try { return super.update(); } catch (SQLException e) { Log.e(getClass().getSimpleName(), e.getMessage() + "", e); throw new RuntimeException(e); }
    }

    // ###### DEFAULT SUPPORT FOR ACTIVATING/DEACTIVATING

    /**
     * Deactivates all classes matching the one of the current object.
     *
     * @return number of rows updated (hopefully, all of them)
     */
    @SuppressWarnings("UnusedReturnValue")
    public static <I, T extends BaseSync<T, I>> int deactivateAll(RuntimeExceptionDao<T, I> rt) {
        return setActive(rt, false);
    }

    /**
     * Deactivates all classes matching the one of the current object with some of these IDs.
     *
     * @param ids    The set of IDs to deactivate.
     * @return The number of affected rows.
     */
    public static <I, T extends BaseSync<T, I>> int deactivate(Iterable<I> ids, RuntimeExceptionDao<T, I> rt) {
        return deactivate(rt, "id", ids);
    }

    /**
     * Deactivates all classes of the dao matching one of these values in a specific column.
     *
     * @param rt     The RTI of the table to update.
     * @param column The column to filter from.
     * @param ids    The set of IDs to deactivate.
     * @return The number of affected rows.
     */
    public static <I, T extends BaseSync<T, I>> int deactivate(RuntimeExceptionDao<T, I> rt, String column, Iterable<I> ids) {
        return setActiveIn(rt, column, ids, false);
    }

    /**
     * Activates or deactivates all classes of the dao matching one of these values in a specified column.
     *
     * @param rt     The RTI of the table to update.
     * @param column The column to filter from.
     * @param ids    The set of IDs to update.
     * @return The number of affected rows.
     */
    public static <I, T extends BaseSync<T, I>> int setActiveIn(RuntimeExceptionDao<T, I> rt, String column, Iterable<I> ids, boolean active) {
        UpdateBuilder<T, I> updateBuilder = rt.updateBuilder();
        try {
            updateBuilder.updateColumnValue("active", active);
            // The column name is used as given, so it must match the database column name, not the
            // Java field name.
            updateBuilder.where().in(column, ids);
            return updateBuilder.update();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Activates or deactivates all the rows of the dao's table.
     *
     * @param rt     The RuntimeExceptionDao to the table to operate.
     * @param active The value to set the active column to.
     * @return The number of affected rows.
     */
    public static <I, T extends BaseSync<T, I>> int setActive(RuntimeExceptionDao<T, I> rt, boolean active) {
        return setActiveNotIn(rt, null, null, active);
    }

    /**
     * Activates or deactivates all the rows which match the object type of the rt and are not part of the ids.
     *
     * @param rt         The RuntimeExceptionDao to the table to operate.
     * @param ids        The set of IDs to decide which not to update. All rows which are not part of this set will be updated.
     * @param active     The value to set the active column to.
     * @return The number of affected rows.
     */
    public static <I, T extends BaseSync<T, I>> int setActiveNotIn(RuntimeExceptionDao<T, I> rt, @Nullable String columnName, @Nullable Iterable<I> ids, boolean active) {
        UpdateBuilder<T, I> updateBuilder = rt.updateBuilder();
        try {
            updateBuilder.updateColumnValue("active", active);
            // A null column, null ids or an empty iterable drops the WHERE clause, so every row in
            // the table is updated. For deactivateOthers, an empty id set therefore deactivates
            // everything.
            if (columnName != null && ids != null && ids.iterator().hasNext()) updateBuilder.where().notIn(columnName, ids);
            return updateBuilder.update();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Deactivates all the rows which match the object type of the dao and are not part of the ids.
     *
     * @param rt  The RuntimeExceptionDao to the table to operate.
     * @param ids The set of IDs to decide which not to deactivate. All rows which are not part of this set will be deactivated.
     * @return The number of affected rows.
     */
    public static <I, T extends BaseSync<T, I>> int deactivateOthers(RuntimeExceptionDao<T, I> rt, Iterable<I> ids) {
        return setActiveNotIn(rt, "id", ids, false);
    }

    /**
     * Shortcut to put the IDs in a Set.
     *
     * @param items a list of objects with ids
     * @return a set of their IDs
     */
    @SuppressWarnings("unused")
    @NonNull
    public static <I, T extends BaseSync<T, I>> HashSet<I> getIds(List<T> items) {
        final HashSet<I> h = new HashSet<>();
        for (T item : items) h.add(item.getId());
        return h;
    }

    // PARCELABLE SUPPORT => should be implemented by writing the ID and then in a static constructor recover it from the RTDao

    public void writeToParcel(Parcel out, int flags) {
        // Only the ID is written; the creator from getCreator reads it back by the same type and
        // reloads the row, so both sides must agree on Integer versus String.
        I id = getId();
        if (id instanceof Integer) {
            out.writeInt((Integer) id);
        } else if (id instanceof String) {
            out.writeString((String) id);
        } else {
            throw new UnsupportedOperationException("Not implemented");
        }
    }

    public void readFromParcel(Parcel in) {
        throw new UnsupportedOperationException("Not implemented");
    }

    protected static <T, I> Parcelable.Creator<T> getCreator(final Class<T> clazz, final Class<I> classId) {
        return new Parcelable.Creator<T>() {
            @SuppressWarnings("unchecked")
            @Override
            public T createFromParcel(Parcel in) {
                if (classId.equals(Integer.class)) {
                    // queryForId here goes straight to the DAO, not through the active filter, so
                    // an inactive row is still returned; null when the row is gone.
                    return BaseDatabase.getRTDao(clazz).queryForId(in.readInt());
                } else if (classId.equals(String.class)) {
                    return BaseDatabase.getRTDao(clazz).queryForId(in.readString());
                } else {
                    throw new UnsupportedOperationException("Not implemented");
                }
            }

            @Override
            public T[] newArray(int size) {
                // Reflection is needed because a generic T[] cannot be created directly.
                return (T[]) Array.newInstance(clazz, size);
            }
        };
    }

    /**
     * No file descriptors are written, so the flags are zero.
     */
    public int describeContents() { return 0; }
}
