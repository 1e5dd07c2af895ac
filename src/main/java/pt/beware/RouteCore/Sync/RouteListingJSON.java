/*
 * Deserialization target for the route listing and its translations; after deserialization each
 * Route runs its own afterDeserialization, skipped when routes is absent.
 */
package pt.beware.RouteCore.Sync;

import com.renleren.common.utils.JSONDeserializable;

import java.util.ArrayList;

import pt.beware.RouteCore.Route;
import pt.beware.common.TranslationsJSON;

public class RouteListingJSON implements JSONDeserializable {
	private ArrayList<Route> routes;
	private TranslationsJSON translations;
	
	public ArrayList<Route> getRoutes() {
		return routes;
	}
	
	public TranslationsJSON getTranslations() {
		return translations;
	}
	
	@Override
	public String toString() {
		// Requires both routes and translations to be non-null.
		return "[RouteJSON R:" + routes.size() + " translations: " +
				translations.size() + "]";
	}
	
	@Override
	public void afterDeserialization() {
		if (routes != null) {
			for (Route r : routes) {
				r.afterDeserialization();
			}
		}
	}
}
