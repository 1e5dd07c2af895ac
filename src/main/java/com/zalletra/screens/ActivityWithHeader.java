/*
 * Contract for screens that react to scroll offset and expose their header height.
 */
package com.zalletra.screens;

public interface ActivityWithHeader {

    void onScrollChanged(int scroll);

    int headerHeight();
}
