/*
 * Eagerly created singleton API client on a VolleyApiClient that fetches translation labels, the
 * route listing and one route's description as typed Bolts tasks through BewareApi.get with query
 * strings. Translations can instead be read through load from translationlabels.json.
 */
package pt.beware.RouteCore.Sync;

import bolts.Task;

import com.renleren.common.VolleyApiClient;

import pt.beware.common.BewareApi;
import pt.beware.common.TranslationsJSON;

@SuppressWarnings({"WeakerAccess", "UtilityClassWithoutPrivateConstructor", "unused"})
public class MySightApi2 extends BewareApi {

    private static MySightApi2 sInstance = new MySightApi2();

    public static MySightApi2 Get() {
        return MySightApi2.sInstance;
    }

    private MySightApi2() {
        super(new VolleyApiClient());
    }

    private static Task<TranslationsJSON.TranslationsContainerJSON> getAppTranslations() {
        return MySightApi2.sInstance.get("translationlabels=true", TranslationsJSON.TranslationsContainerJSON.class);
    }

    public static Task<TranslationsJSON.TranslationsContainerJSON> getAppTranslations(boolean loadFromFile) {
        return loadFromFile ? MySightApi2.sInstance.load("translationlabels.json", TranslationsJSON.TranslationsContainerJSON.class) : getAppTranslations();
    }

    public static Task<RouteListingJSON> getRouteListing() {
        return MySightApi2.sInstance.get("routelisting=true", RouteListingJSON.class);
    }

    public static Task<RouteDescriptionJSON> getRouteDescription(int routeid) {
        // The id is appended to a semicolon-separated query; routeid 42 gives
        // "routedescription=true;routeid=42".
        return MySightApi2.sInstance.get("routedescription=true;routeid=" + routeid, RouteDescriptionJSON.class);
    }

}
