package com.renleren.common;

import bolts.Task;

/**
 * Fetches JSON documents as objects of a given class.
 */
public interface ApiClient {
    <T> Task<T> get(String url, Class<T> type);

    /** With cancelCurrent, a request of this client still running is cancelled first. */
    <T> Task<T> get(String url, Class<T> type, boolean cancelCurrent);

    /** Posts body as JSON (a String is sent as it is). */
    <T> Task<T> post(String url, Object body, Class<T> type);

    /** Reads a JSON file packaged in the app's assets. */
    <T> Task<T> load(String name, Class<T> type);
}
