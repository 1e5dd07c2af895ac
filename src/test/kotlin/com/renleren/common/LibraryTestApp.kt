/*
 * A test application whose init only records, in versions, the current and previous version it was
 * called with.
 */
package com.renleren.common

/** The application of the library's tests: CFApp with nothing of the app's own set-up. */
class LibraryTestApp : CFApp() {
    var versions: Pair<Int, Int>? = null

    override fun init(currentVersion: Int, previousVersion: Int) {
        versions = currentVersion to previousVersion
    }
}
