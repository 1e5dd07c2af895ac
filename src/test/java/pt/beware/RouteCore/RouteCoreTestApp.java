/*
 * A test application whose init only clears BaseDatabase.sInstance, so RouteCore tests start
 * without a database helper and configure RouteCore themselves.
 */
package pt.beware.RouteCore;

import com.renleren.common.BaseDatabase;
import com.renleren.common.CFApp;

/** The library's Application base, with nothing of the app's own start (RouteCore tests set RouteCore up themselves). */
public class RouteCoreTestApp extends CFApp {
    @Override
    public void init(int currentVersion, int previousVersion) {
        BaseDatabase.sInstance = null; // a new process holds no database helper yet
    }
}
