/*
 * Download states of a route; Route counts TEXT_DOWNLOADED and ALL_DOWNLOADED as downloaded.
 */
package pt.beware.RouteCore;

public enum RouteDownloadStatus {
    NOT_DOWNLOADED,
    TEXT_DOWNLOADED,
    ALL_DOWNLOADED,
    DOWNLOAD_FAILED,
    DOWNLOADING,
}
