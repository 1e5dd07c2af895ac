/*
 * Describes content that can be fetched by URL, with its type and content id.
 */
package pt.beware.RouteCore;

public interface Requestable {
    String getName();

    String getRequestURL();

    int getRequestTypeId();

    Integer getRequestContentId();

    boolean isRequestable();
}
