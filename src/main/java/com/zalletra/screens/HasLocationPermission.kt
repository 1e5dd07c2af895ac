/*
 * Declares a Single that reports whether location permission is granted.
 */
package com.zalletra.screens

import io.reactivex.Single

interface HasLocationPermission {
    val locationPermissionOk: Single<Boolean>
}
