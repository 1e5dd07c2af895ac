/*
 * Checks that EntitySettingsRepositoryImpl fetches an entity's app settings from the REST API
 * served by StandInServer and publishes them to EntityConfig. It also checks that the settings are
 * written to a file in the background and are published again from that file once the server has
 * stopped. The configuration and entity for app 5 are loaded before refresh().
 */
package com.zalletra.app

import com.renleren.common.CFApp
import com.zalletra.CoreTestApp
import com.zalletra.app.EntityConfigTest.Companion.configuration
import com.zalletra.app.EntityConfigTest.Companion.entity
import com.zalletra.common.Registry
import com.zalletra.guestuapi.DeviceApiClient
import com.zalletra.standIn
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class EntitySettingsRepositoryTest {

    @get:Rule val data = TemporaryFolder()

    @Test
    fun settingsOfTheLoadedEntityComeFromTheRestApiAndFromTheirCacheWhenTheServerIsGone() {
        val server = standIn(data.root, mapOf("api/entities/5/config/app.json" to
                """{"id": 5, "hasTv": true, "backendNonius": " tv.local ", "additionalConfigs": "{\"PESID\": \"A7\", \"tv_power_on\": null}"}"""))
        Registry.appId = 5
        EntityConfig.configurationDataLoaded(configuration(id = 5, entityId = 5))
        EntityConfig.entityDataLoaded(entity(5))

        EntitySettingsRepositoryImpl(DeviceApiClient(Server.QA.api, Server.QA.authToken)).refresh()
        // Waits for settings with hasTv set, because EntityConfig may still hold settings from an
        // earlier test. The spaces around " tv.local " are gone in the resulting TvConfig.
        val fetched = await { EntityConfig.getSettings()?.takeIf { it.appConfig.hasTv == true } }
        assertEquals("A7", fetched.additionalConfigs["PESID"])
        assertEquals(TvConfig.Enabled("tv.local", null, true), TvConfig.make(fetched))

        // the fetched settings are stored on disk in the background
        await { File(CFApp.storedContext.filesDir, "com.zalletra.api.AppConfigurationDTO.json").takeIf { it.length() > 0 } }
        // With the server stopped and the settings reset to NotLoaded, only the cache file can
        // supply them again.
        server.stop()
        EntityConfig.settingsChanged(EntitySettingsStatus.NotLoaded)
        // (repositories of earlier tests may still answer with their own caches: the state bus is process-wide)
        await { EntityConfig.getSettings()?.takeIf { it == fetched } }
    }

    /**
     * Polls f every 50 ms for up to 20 seconds; unlike awaitUi, it never runs the main looper.
     */
    private fun <T : Any> await(f: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            f()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
        }
    }
}
