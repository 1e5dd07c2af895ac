/*
 * Brings the app to the state it has after the splash's sync. It copies the sample data of app 1,
 * applies the edits to its configuration and serves it. It then sets up Koin, the theme, the image
 * caches and a fresh database for app 1, runs the sync, waits for it, and registers the app's
 * router once. Tests open screens afterwards and use the returned server to stop it or read its
 * base URL.
 */
package com.zalletra.screens

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renleren.common.BaseDatabase
import com.renleren.common.utils.UIL
import com.zalletra.app.AppObservables
import com.zalletra.app.AppRouteResolver
import com.zalletra.app.AppRouter
import com.zalletra.app.Server
import com.zalletra.app.appModule
import com.zalletra.app.t
import com.zalletra.awaitUi
import com.zalletra.common.ImageCache
import com.zalletra.common.Registry
import com.zalletra.common.commonKoinModule
import com.zalletra.favorites.FavoritesManager
import com.zalletra.guestassistant.guestAssistantKoinModule
import com.zalletra.services.AppDatabaseHelper
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.Sync
import com.zalletra.standIn
import org.koin.android.ext.android.startKoin
import org.robolectric.RuntimeEnvironment
import pt.beware.RouteCore.Metadata
import pt.beware.RouteCore.RouteCoreHelper
import pt.beware.common.Localization
import standin.StandInServer
import java.io.File

/**
 * The content server with the sample data of app 1 (each change given edits its configuration), synced as the
 * splash syncs it, in English; screens open through AppRouter as the home menu opens them.
 */
fun syncContent(folder: File, change: JsonObject.() -> Unit = {}, files: Map<String, String> = emptyMap()): StandInServer {
    File("stubs/data/app").copyRecursively(File(folder, "app"))
    val config = File(folder, "app/1/appbaseconfig.json")
    // The edits are applied to the parsed appbaseconfig.json, which is written back before the
    // server starts serving the folder.
    config.writeText(JsonParser.parseString(config.readText()).asJsonObject.apply(change).toString())
    val server = standIn(folder, files)
    val app = RuntimeEnvironment.getApplication()
    app.startKoin(app, listOf(commonKoinModule, appModule, guestAssistantKoinModule))
    AppObservables.setupThemeObservables(app)
    ImageCache.init(app)
    UIL.initUIL(app)
    Registry.appId = 1
    // the database helper is process-wide: another test's (on its own files) gives way to the app's on this one's
    BaseDatabase.sInstance?.close()
    BaseDatabase.sInstance = null
    Metadata::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) // it keeps the helper's table
    RouteCoreHelper.Configure(RouteCoreHelper.RouteCoreConfigurationOptions().apply {
        appId = 1
        helperClass = AppDatabaseHelper::class.java
        this.server = Server.QA.app
    }).reset()
    // Clears state an earlier test left in these managers, so only this sync's data is seen.
    ConfigurationManager.clear()
    FavoritesManager.clear()
    Localization.setLanguage("en")
    // A key without a translation falls back to English, and a null key gives an empty string.
    t = { s -> s?.let { Localization.translateOrEnFallback(it) } ?: "" }
    val sync = Sync.syncV2(false)
    // Blocks until the sync task completes. Its outcome is not checked here.
    awaitUi { sync.takeIf { it.isCompleted } }
    // The resolver list outlives a single test, so AppRouter is added only once.
    if (AppRouteResolver.resolvers.none { it is AppRouter }) AppRouteResolver.resolvers.add(AppRouter())
    return server
}

/** Adds a screen of that code, with no views, to the configuration. */
fun JsonObject.screen(id: Int, code: String, name: String) =
        getAsJsonArray("screens").add(JsonParser.parseString("""{"id": $id, "code": "$code", "name": "$name", "views": []}"""))
