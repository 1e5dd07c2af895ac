/*
 * Lazily created singleton over CFLocationManager used by the map bridge, which activates and
 * deactivates it per listener. A route set through setRoute keeps updates running after listeners
 * deactivate; clear drops only the route.
 */
package pt.beware.RouteCore.UI;

import com.renleren.common.utils.CFLocationManager;
import com.renleren.common.utils.Log;
import com.google.android.gms.maps.LocationSource;

import pt.beware.RouteCore.Route;

/**
 * Location manager that keeps the current route; location updates are stopped on
 * deactivation when no route is set.
 */
@Deprecated
public class MySightLocationManager extends CFLocationManager {
    private static final String TAG = MySightLocationManager.class.getSimpleName();

    private static MySightLocationManager manager;
    private Route route;

    public static MySightLocationManager getManager() {
        Log.d(TAG, "Get manager");
        // The first call creates the instance; later calls return it.
        if (manager == null) {
            manager = new MySightLocationManager();
        }
        return manager;
    }

    @Override
    public void start() {
        Log.v(TAG, "Start Location no route");

        super.start();
    }

    @Override
    public void clear() {
        route = null;
    }

    @Override
    public void deactivate() {
        // Passes a null listener, then applies the same route check, so with no route updates
        // stop.
        super.deactivate(null);
    }

    @Override
    public void deactivate(LocationSource.OnLocationChangedListener listener) {
        super.deactivate(listener);
        // With a route set, updates keep running for it after the listener is removed.
        if (route == null) {
            stop();
        }
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public Route getRoute() {
        return route;
    }
}
