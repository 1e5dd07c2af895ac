/*
 * Content that can also supply its Multimedia asynchronously as a bolts Task.
 */
package pt.beware.RouteCore;

import bolts.Task;

public interface ContentMultimedia extends Content {
    Task<Multimedia> getMultimediaTask();
}
