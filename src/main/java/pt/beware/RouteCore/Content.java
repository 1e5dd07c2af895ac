/*
 * Contract for anything that exposes a displayable name and description.
 */
package pt.beware.RouteCore;

public interface Content {
    String getName();
    String getDescription();
}
