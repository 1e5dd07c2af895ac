/*
 * Keeps app-wide settings as delegated preference properties, which Java can read through
 * @JvmStatic. Each delegate stores its value under the key it is given; appId alone lives in
 * EntityConfig. clear resets the preferences, and clean removes chosen keys in one edit.
 */
package com.zalletra.common

import android.content.SharedPreferences
import androidx.core.content.edit
import com.renleren.common.CFApp
import com.renleren.common.PrefsHelper
import com.zalletra.app.EntityConfig
import java.util.Date
import java.util.UUID

/**
 * The app's values kept across starts, in the "Registry" preferences, under the keys that
 * [clean] is given. The app id is [EntityConfig]'s, so what is set here is what the state bus and
 * RouteCore read.
 */
object Registry : PrefsHelper {

    /**
     * The getter runs on every access, so the preferences are fetched from CFApp each time.
     */
    override val prefs: SharedPreferences get() = CFApp.getUserPreferences("Registry")

    /**
     * Setting null, 0 or a negative id removes the entity configuration, while a positive id such
     * as 42 is stored as 42L. Reading converts the stored value back to an Int.
     */
    @JvmStatic
    var appId: Int?
        get() = EntityConfig.appId?.toInt()
        set(value) = if (value != null && value > 0) EntityConfig.setNewAppId(value.toLong()) else EntityConfig.removeConfig()

    /** The app id the customer chose (by PIN), kept while a group member's id is in use. */
    @JvmStatic var originalAppId: Int? by PrefsHelper.OptIntPref("original_app_id")
    @JvmStatic var originalEntityId: Int? by PrefsHelper.OptIntPref("original_entity_id")
    @JvmStatic var pin: String? by PrefsHelper.StringPref("pin")

    /**
     * Key names differ from property names and must stay as they are, or values stored earlier can
     * no longer be found.
     */
    @JvmStatic var hasChosenMember: Boolean by PrefsHelper.BooleanPref("has_chose_member")
    @JvmStatic var hasChosenEntity: Boolean by PrefsHelper.BooleanPref("has_choose_entity")
    @JvmStatic var groupUsesNewLayout: Boolean by PrefsHelper.BooleanPref("group_uses_new_layout")
    @JvmStatic var groupMultimedia: String? by PrefsHelper.StringPref("group_multimedia")
    @JvmStatic var groupLogo: String? by PrefsHelper.StringPref("group_logo")
    @JvmStatic var groupBackgroundColor: Int? by PrefsHelper.OptIntPref("group_background_color")
    @JvmStatic var groupForegroundColor: Int? by PrefsHelper.OptIntPref("group_foreground_color")

    @JvmStatic var timezoneName: String? by PrefsHelper.StringPref("timezone_name")
    @JvmStatic var baseMultimediaUrl: String? by PrefsHelper.StringPref("base_multimedia_url")
    @JvmStatic var translationsHashCode: Int? by PrefsHelper.OptIntPref("translations_hash_code")
    /** -1 until a database has been made. */
    @JvmStatic var databaseVersion: Int by PrefsHelper.IntPref("database_version", -1)

    /**
     * syncOk is derived from this value, so removing it makes syncOk false.
     */
    @JvmStatic var lastSuccessfulSync: Date? by PrefsHelper.DatePref()

    /** A sync has finished since the data was last cleared. */
    @JvmStatic val syncOk: Boolean get() = lastSuccessfulSync != null

    /**
     * The lambda supplies a random UUID string for the id.
     */
    @JvmStatic val deviceId: String by PrefsHelper.GenerateStringPref("device_id") { UUID.randomUUID().toString() }

    @JvmStatic fun clear() = reset()

    /**
     * Keys that are not stored are ignored, and all removals go into one edit that is written with
     * apply.
     */
    @JvmStatic fun clean(vararg keys: String) = prefs.edit { keys.forEach { remove(it) } }
}
