/*
 * Contract for places that offer a location, a display name and a gallery URL.
 */
package pt.beware.RouteCore;

public interface HasExperiences {

    RCLocation getLocation();

    /** User friendly name */
    String getName();

    @Deprecated
    String getFirstGalleryUrl();

}
