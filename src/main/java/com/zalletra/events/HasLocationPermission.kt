/*
 * Declares a Boolean Single that implementers provide for location permission.
 */
package com.zalletra.events

import io.reactivex.Single

interface HasLocationPermission {
    val locationPermissionOk: Single<Boolean>
}
