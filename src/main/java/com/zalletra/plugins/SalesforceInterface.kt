/*
 * Initialization contract taking app and connection parameters, with a default body that does
 * nothing.
 */
package com.zalletra.plugins

import android.app.Application

interface SalesforceInterface {
    fun init(app: Application, appId: String, accessToken: String, senderId: String, endpoint: String, mid: String) {}
}
