/*
 * Downloads events, writes them to the local table and queues their icons for download, then
 * answers queries over the stored events. fetch chains the API call into processNewEvents on
 * success and passes errors to a logging continuation. The query methods share
 * getEventIntegerQueryBuilder, which keeps only events that have not ended or that have no dates.
 */
package com.zalletra.services;

import androidx.annotation.NonNull;

import bolts.Task;

import com.renleren.common.utils.Log;
import com.renleren.common.utils.TaskUtils;
import com.zalletra.app.MultimediaDownloader;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pt.beware.RouteCore.DatabaseHelper;
import pt.beware.RouteCore.Event;

public class EventFacade {
    private static final String        TAG = "EventFacade";
    /**
     * Formats today as year-month-day in Locale.US, so stored date strings compare in date order
     * as plain text.
     */
    static               SimpleDateFormat df  = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public static Task<List<Event>> fetch() {
        return API.getEvents()
                  .onSuccess(task -> processNewEvents(task.getResult()))
                  .continueWith(TaskUtils.getPassThruLogErrorContinuation(TAG, "Error fetching Events"));
    }

    protected static List<Event> processNewEvents(Event.EventsData eventsData) {
        MultimediaDownloader multimediaDownloader = new MultimediaDownloader();

        final RuntimeExceptionDao<Event, Integer> eventsDao = AppDatabaseHelper.getEventsDao();


        List<Event> queue = new ArrayList<>();
        for (Event e : eventsData.events) {
            queue.add(e);
            multimediaDownloader.addURL(e.icon_link);
        }
        // createOrUpdate upserts each event by id in one batch. Events missing from this payload
        // stay in the table.
        eventsDao.callBatchTasks(() -> {
            for (Event event : queue) {
                eventsDao.createOrUpdate(event);
            }
            return null;
        });
        // Translations are stored after the events and before the icon download starts.
        eventsData.translations.store();

        multimediaDownloader.download();
        Log.d("INITIAL_FLOW", "Events processed");
        return eventsData.events;
    }

    @NonNull public static List<Event> getAll() {
        try {
            return DatabaseHelper.getEventsDao().queryBuilder().orderBy("startDate", true).orderBy("StartTime", true).query();
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage(), e);
            // If the query fails, the events table is cleared and an empty list is returned.
            DatabaseHelper.deleteAll(DatabaseHelper.getEventsDao());
            return Collections.emptyList();
        }
    }

    @NonNull public static List<Event> getAllValid() {
        try {
            return getEventIntegerQueryBuilder().orderBy("startDate", true).orderBy("StartTime", true).query();
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage(), e);
            return Collections.emptyList();
        }
    }

    @NonNull public static List<Event> getValidEvents(int count) {
        try {
            return getEventIntegerQueryBuilder().orderBy("startDate", true).orderBy("StartTime", true).limit((long) count).query();
        } catch (SQLException s) {
            // Unlike getAllValid, a query failure here is rethrown unchecked rather than logged.
            throw new RuntimeException(s);
        }
    }

    public static long count() {
        return AppDatabaseHelper.getEventsDao().countOf();
    }

    public static long validCount() {
        try {
            return getEventIntegerQueryBuilder().countOf();
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage(), e);
            return 0;
        }
    }

    private static QueryBuilder<Event, Integer> getEventIntegerQueryBuilder() throws SQLException {
        String today = df.format(new Date());
        QueryBuilder<Event, Integer> queryBuilder = AppDatabaseHelper.getEventsDao().queryBuilder();
        // ORMLite combines clauses from a stack. The first or(2) gives (startDate >= today OR
        // endDate >= today), and(2) gives (startDate IS NULL AND endDate IS NULL), and the last
        // or(2) joins the two. An event that ends today still matches, because its endDate equals
        // today.
        queryBuilder.where().ge("startDate", today)
                             .ge("endDate", today)
                             .or(2).isNull("startDate").isNull("endDate")
                             .and(2).or(2);
        return queryBuilder;
    }

    public static boolean isNotEmpty() {
        // Counts every stored row, including events that have already ended.
        return count() > 0;
    }
}
