/*
 * Stamps each request with app name, version, build and device OS headers. Values are fixed at
 * construction, and fromContext reads them from the package manager.
 */
package com.zalletra.guestuapi

import android.content.Context
import android.os.Build

import okhttp3.Interceptor
import okhttp3.Response

/**
 * system and systemVersion default to "Android" and the SDK level as text, so API level 29 becomes
 * "29".
 */
class EnvironmentHeadersInterceptor( private val packageName: String, private val appVersion: String, private val appBuild: String, private val system: String = "Android", private val systemVersion: String = Build.VERSION.SDK_INT.toString() ) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()
        // addHeader appends, so a header of the same name already on the request is kept alongside
        // the new one.
        val newReq = req.newBuilder()
            .addHeader(kAppName, packageName)
            .addHeader(kAppVersion, appVersion)
            .addHeader(kAppBuild, appBuild)
            .addHeader(kSystem, system)
            .addHeader(kSystemVersion, systemVersion)
            .build()
        return chain.proceed(newReq)
    }

    companion object {
        const val kAppName = "x-app-name"
        const val kAppVersion = "x-app-version"
        const val kAppBuild = "x-app-build"
        const val kSystem = "x-device-os"
        const val kSystemVersion = "x-device-os-version"

        /**
         * Uses the installed package's versionName and integer versionCode as version and build.
         */
        fun fromContext(context: Context): EnvironmentHeadersInterceptor {
            val info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return EnvironmentHeadersInterceptor(context.packageName, info.versionName, info.versionCode.toString())
        }
    }
}
