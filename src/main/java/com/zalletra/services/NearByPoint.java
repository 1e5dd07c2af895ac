/*
 * Fetches nearby points from the API and mirrors them into the local ORMLite table. Each returned
 * point is created or updated and its multimedia URL is queued for download. Any stored point
 * whose id is missing from the response is then deleted, and the response's translations are
 * stored. The returned task carries the response's point list.
 */
package com.zalletra.services;

import bolts.Task;

import com.renleren.common.utils.Log;
import com.renleren.common.utils.TaskUtils;
import com.zalletra.app.MultimediaDownloader;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pt.beware.RouteCore.DatabaseHelper;
import pt.beware.RouteCore.Point;

public class NearByPoint extends Point {

    public static final String TAG = "NearByPoint";

    public static Task<List<pt.beware.RouteCore.NearByPoint>> fetch() {
        // onSuccess runs the processing only when the API task succeeded. The continuation
        // attached after it sees a failure from either step.
        return API.getNearbyPointsV2()
                .onSuccess(task -> processNewNearByPoints(task.getResult()))
                .continueWith(TaskUtils.getPassThruLogErrorContinuation(TAG, "Error processing NearBy Points"));
    }

    private static List<pt.beware.RouteCore.NearByPoint> processNewNearByPoints(pt.beware.RouteCore.NearByPoint.NearPointsData data) {
        MultimediaDownloader multimediaDownloader = new MultimediaDownloader();

        List<pt.beware.RouteCore.NearByPoint> points = data.points;
        ArrayList<Integer> keep = new ArrayList<>();

        RuntimeExceptionDao<pt.beware.RouteCore.NearByPoint, Integer> dao = DatabaseHelper.getNearbyPointsDao();
        for (pt.beware.RouteCore.NearByPoint point : points) {
            dao.createOrUpdate(point);
            keep.add(point.getId());
            // Queues the URL; the downloads start once every point is queued.
            multimediaDownloader.addURL(point.getSubTypeMultimedia());
        }
        multimediaDownloader.download();

        try {
            // Runs after all the upserts, so that only rows whose ids are missing from this
            // response are removed.
            DeleteBuilder<pt.beware.RouteCore.NearByPoint, Integer> databuilder = dao.deleteBuilder();
            databuilder.where().notIn("id", keep);
            databuilder.delete();
        } catch (SQLException e) {
            // A failed delete is only logged, so stale rows remain while the translations below
            // are still stored.
            Log.w(TAG, e);
        }

        data.translations.store();

        // Returns the list from the response, not rows read back from the database.
        return data.points;
    }

    public static List<pt.beware.RouteCore.NearByPoint> getAll() {
        return DatabaseHelper.getNearbyPointsDao().queryForAll();
    }

    public static long count() {
        return AppDatabaseHelper.getNearbyPointsDao().countOf();
    }
}
