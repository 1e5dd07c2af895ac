/*
 * Checks EntityConfig.status, which is derived from Registry.appId and the loaded configuration,
 * entity and settings. The status is Loaded only while all of these belong to the current app id,
 * Configured when an app id is set but the data is missing or belongs to another app, and
 * NotConfigured when there is no app id. A second test checks that Registry.clean resets only the
 * keys it is given. The companion builds minimal configuration, entity and settings objects that
 * other tests reuse.
 */
package com.zalletra.app

import com.google.gson.Gson
import com.zalletra.CoreTestApp
import com.zalletra.api.AppConfigurationDTO
import com.zalletra.common.Registry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class EntityConfigTest {

    @Test
    fun loadedOnlyWhileConfigurationEntityAndSettingsBelongToTheAppIdSetInRegistry() {
        // The TestObserver records every status emitted, and each check reads the latest one.
        val status = EntityConfig.status.test()
        // The entity is cleared first, so app 5 shows as Configured with no entity id.
        EntityConfig.entityDataLoaded(null)
        Registry.appId = 5
        assertEquals(EntityConfig.Status.Configured(5, null), status.values().last())

        EntityConfig.configurationDataLoaded(configuration(id = 5, entityId = 9))
        EntityConfig.entityDataLoaded(entity(9))
        // additionalConfigs is JSON held in a string. Its values come out as strings: the number 3
        // becomes "3" and null stays null.
        EntityConfig.settingsChanged(settings("""{"id": 5, "additionalConfigs": "{\"PESID\": \"A7\", \"rooms\": 3, \"bill\": null}"}"""))
        val loaded = status.values().last() as EntityConfig.Status.Loaded
        assertEquals(9, loaded.entityId)
        assertEquals(mapOf("PESID" to "A7", "rooms" to "3", "bill" to null), loaded.settings.additionalConfigs)

        // another app: the loaded configuration is no longer its own
        Registry.appId = 6
        // App 6 does not match configuration 5, so the status drops back to Configured and keeps
        // the known entity id 9.
        assertEquals(EntityConfig.Status.Configured(6, 9), status.values().last())
        // EntityConfig.appId follows Registry.appId as a Long.
        assertEquals(6L, EntityConfig.appId)

        Registry.appId = null
        // Without an app id the status is NotConfigured, whatever data is loaded.
        assertEquals(EntityConfig.Status.NotConfigured, status.values().last())
        status.dispose()
    }

    @Test
    fun changingMemberCleansTheRegistryKeysOfTheChosenMember() {
        Registry.hasChosenMember = true
        Registry.timezoneName = "Europe/Lisbon"
        Registry.lastSuccessfulSync = Date()
        // clean takes storage key names. lastSuccessfulSync is not among them, so syncOk stays
        // true.
        Registry.clean("has_chose_member", "timezone_name")
        assertFalse(Registry.hasChosenMember)
        assertNull(Registry.timezoneName)
        assertTrue(Registry.syncOk)
    }

    companion object {
        /**
         * A configuration with no group and no request names, for the given ids.
         */
        fun configuration(id: Int, entityId: Int) = object : IConfiguration {
            override val id = id
            override val groupId: Int? = null
            override val entityId = entityId
            override fun getRequestNameById(id: Int): String? = null
        }

        /**
         * An entity named from its id, with an empty image URL and no requests or chat.
         */
        fun entity(id: Int) = object : IEntity {
            override val id = id
            override val name = "Hotel $id"
            override val nameEn = name
            override val imageUrlEntity = ""
            override fun hasRequests() = false
            override fun hasEntityRequests() = false
            override fun hasChat() = false
        }

        /**
         * Settings are parsed from JSON through Gson into the DTO, so a test writes only the
         * fields it needs.
         */
        fun settings(json: String) = EntitySettingsStatus.EntitySettings(Gson().fromJson(json, AppConfigurationDTO::class.java))
    }
}
