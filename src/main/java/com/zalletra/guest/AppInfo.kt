/*
 * Looks up facts about one Android package, named at construction, through the PackageManager of
 * the context stored in CFApp. Nothing is cached: each property read queries the PackageManager
 * again. A package that is not installed gives null instead of throwing.
 */
package com.zalletra.guest

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

import com.renleren.common.CFApp

import kotlin.jvm.JvmStatic

class AppInfo(val packageName: String) {

    val packageInfo: PackageInfo?
        get() = try {
            packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }

    val appInfo: ApplicationInfo?
        get() = try {
            packageManager.getApplicationInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }

    val installedVersion get() = packageInfo?.versionCode
    val installedVersionName get() = packageInfo?.versionName

    val launchIntent get() = packageManager.getLaunchIntentForPackage(packageName)
    /**
     * A package counts as installed if it has a launch intent or application info, so apps without
     * a launcher entry still count.
     */
    val installed get() = launchIntent != null || appInfo != null

    val icon get() = appInfo?.loadIcon(packageManager)
    val name get() = appInfo?.loadLabel(packageManager)?.toString()
    /**
     * This is the manifest's raw label string, unlike name, which loadLabel resolves for the
     * current locale.
     */
    val englishName get() = appInfo?.nonLocalizedLabel?.toString()

    override fun toString() = "AppInfo[$packageName]"

    companion object {
        internal val packageManager: PackageManager get() = context.packageManager

        @JvmStatic
        fun isInstalled(packageName: String) = AppInfo(packageName).installed

        internal val context: Context get() = CFApp.storedContext
    }
}
