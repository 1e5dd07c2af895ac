/*
 * RoutePoint is a Point stored in the "route_points" table that belongs to a route. It has an
 * order used for sorting, a stop number, and an optional parent stop. Route.indexRoutePoints reads
 * isStop and getStopNumber, sorts points by order, and sets isLast on the stop with the highest
 * stop number.
 */
package pt.beware.RouteCore;

import androidx.annotation.NonNull;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = RoutePoint.TABLE_NAME)
public class RoutePoint extends Point implements Comparable<RoutePoint> {
    public static final String TABLE_NAME = "route_points";

    private static final String TAG = RoutePoint.class.getSimpleName();

    RoutePoint() {
    }

    /**
     * Stop numbers start at 0; getAdjustedStopNumber shifts them to start at 1 for display.
     */
    static final short startingStopNumber = 0;

    public String toString(boolean details) {
        String s = this.toString();
        if (details) {
            s += "\n - Descr: " + code_description;
            s += "\n - @: " + lat + "," + lng;
            s += "\n - Multimedia: " + getMultimedia();
            s += "\n";
        }
        return s;
    }

    @Override
    public String toString() {
        // Calls route.getName(), so it needs the owning route to be set.
        return "{P " + id + " (" + route.getName() + ":" + order + ") " + getName() + " (" + point_type + ")}";
    }

    public boolean isStop() {
        // The type comparison ignores case, so "Stop" and "STOP" also count as stops.
        return "stop".equalsIgnoreCase(point_type);
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isLast() {
        return isLast;
    }

    public int getStopNumber() {
        return stopNumber;
    }

    @Override
    public RCLocation getLocation() {
        // The location is built from lat and lng on first use, then cached.
        if (location == null) location = new RCLocation(lat, lng, this);
        return location;
    }

    @Override
    public int compareTo(@NonNull RoutePoint another) {
        // Integer.compare avoids the overflow that subtracting the two orders could cause.
        return Integer.compare(order, another.order);
    }

    public int getAdjustedStopNumber() {
        return getStopNumber() + 1;
    }

    void setOrder(int o) { order = o; }

    @Override
    public boolean equals(Object o) {
        // Equality uses only the id, unlike Route, which also compares version.
        return o != null
                && o instanceof RoutePoint
                && ((RoutePoint) o).id.equals(this.id);
    }

    @DatabaseField
    private int order;

    @DatabaseField(columnName = "parent_stop", foreign = true)
    RoutePoint parent_stop;

    @DatabaseField
    int stopNumber;

    /**
     * Not persisted; it is set only by Route.indexRoutePoints and stays false until the route
     * indexes its points.
     */
    boolean isLast;
}
