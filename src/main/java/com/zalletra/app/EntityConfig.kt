package com.zalletra.app

import android.content.SharedPreferences
import androidx.core.content.edit
import com.renleren.common.CFApp
import com.renleren.common.PrefsHelper
import com.renleren.common.extensions.CFDuration
import com.renleren.common.extensions.CFResult
import com.renleren.common.extensions.debugLog
import com.renleren.common.extensions.mapNotNull
import com.renleren.common.utils.Log
import com.jakewharton.rx.replayingShare
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.BehaviorSubject
import org.koin.standalone.KoinComponent
import kotlin.Result

/**
 * [BehaviorSubject]s of several App state values, combined into the [status] [Observable].
 *
 * [getLoadedStatus] will only emit values from Loaded status
 *
 * Also have [getBlockingGet] and [getOnceLoaded], which return the loaded status (or null on timeout)
 * and a Single, respectively.
 */
object EntityConfig : PrefsHelper, KoinComponent {
    private const val oldKey = "app_id"

    val TAG = javaClass.simpleName

    private var SharedPreferences.appId: Long? by PrefsHelper.PositiveLongPref("appId")
    override val prefs: SharedPreferences
        get() = CFApp.appPreferences

    sealed class Status {
        interface HasAppId {
            val appId: Long
        }

        object NotConfigured : Status() { override fun toString() = "NotConfigured" }

        data class Configured(
            override val appId: Long,
            val entityId: Long?
        ) : Status(), HasAppId

        data class Loaded(
            override val appId: Long,
            val config: IConfiguration,
            val entity: IEntity,
            val settings: EntitySettingsStatus.EntitySettings,
            val assignment: String? = null
        ) : Status(), HasAppId {
            val entityId
                get() = entity.id
        }
    }

    fun removeConfig() {
        prefs.appId = null

        // Clear valid status
        appIdSubj.onNext(0)
        // Drops the old configuration so status cannot show Loaded for an app that was removed.
        appConfigSubject.onNext(Result.success(null))
    }

    fun setNewAppId(newAppId: Long) {
        // Ids <= 0 are reserved for "not configured" and are rejected.
        require(newAppId > 0)
        prefs.appId = newAppId

        // New AppID, clear everything
        appIdSubj.onNext(newAppId)
        // Clears the old configuration so Loaded waits for data matching the new id.
        appConfigSubject.onNext(Result.success(null))

    }

    fun configurationDataLoaded(data: IConfiguration?) {
        appConfigSubject.onNext(Result.success(data))
    }

    fun entityDataLoaded(entity: IEntity?) {
        entitySubject.onNext(Result.success(entity))
    }

    fun settingsChanged(settings: EntitySettingsStatus) {
        settingsSubject.onNext(settings)
    }

    fun assignmentChanged(assignment: String?) {
        assignmentSubject.onNext(CFResult.success(assignment))
    }

    /** The entity's settings once loaded, else null. */
    fun getSettings(): EntitySettingsStatus.EntitySettings? = settingsSubject.value as? EntitySettingsStatus.EntitySettings

    /** Observes [status], filtering to only [Status.Loaded] */
    fun getLoadedStatus() = status.mapNotNull { it as? Status.Loaded }

    /** Returns a [Single] that will complete once a [Status.Loaded] is emmited */
    fun getOnceLoaded() = status.mapNotNull { it as? Status.Loaded }.firstOrError()

    /**
     * Blocks until a [Status.Loaded] is available, or returns null after a timeout.
     *
     * Better to not block the thread, and use [getOnceLoaded]
     */
    fun getBlockingGet(): Status.Loaded? {
        // Timeout used below; a timeout turns into a null result instead of an exception.
        val duration = CFDuration(1, 13)
        // Timeout errors get a message naming TAG and "blockingGet"; onErrorComplete then turns
        // any error into null.
        return status.mapNotNull { it as? Status.Loaded }
            .firstOrError()
            .timeout(duration.longValue, duration.asTimeUnit)
            .onErrorResumeNext(SingleErrorMapperB<Status.Loaded, Throwable>(TimeoutMessageMapperB(TAG, "blockingGet")))
            .toMaybe()
            .onErrorComplete()
            .blockingGet()
    }

    /**
     * The configured app id.
     * `null` if the App has not been configured yet.
     */
    @JvmStatic
    val appId: Long?
        get() = appIdSubj.value?.takeIf { it > 0 }

    /**
     * The entity id of the current status.
     * `null` while no entity is known.
     */
    val entityId: Long?
        get() = when (val s = status.blockingFirst()) {
            is Status.Loaded -> s.entityId.toLong()
            is Status.Configured -> s.entityId
            else -> null
        }

    /**
     * Starts at 0, the "no app id" value; status maps any id <= 0 to NotConfigured and appId hides
     * it as null.
     */
    internal val appIdSubj: BehaviorSubject<Long> by lazy { BehaviorSubject.createDefault(0L) }

    // data=null has a different meaning depending of when it is: at init = not loaded yet; afterwards = not configured
    // init with success(null) = no data yet;
    internal val appConfigSubject: BehaviorSubject<Result<IConfiguration?>> by lazy { BehaviorSubject.createDefault(Result.success<IConfiguration?>(null)) }


    /**
     * Eager, unlike appIdSubj and appConfigSubject, so it is ready before status is first built.
     */
    private val entitySubject: BehaviorSubject<Result<IEntity?>> = BehaviorSubject.createDefault(Result.success(null))
    private val settingsSubject: BehaviorSubject<EntitySettingsStatus> = BehaviorSubject.createDefault(EntitySettingsStatus.NotLoaded)
    private val assignmentSubject: BehaviorSubject<CFResult<String?>> = BehaviorSubject.createDefault(CFResult.success(null))

    val status: Observable<Status> by lazy {
        // combineLatest emits nothing until every subject has a value, which is why each one is
        // created with a default.
        Observables.combineLatest(
            appIdSubj,
            appConfigSubject,
            entitySubject,
            settingsSubject.debugLog(TAG, "settingsSubject"),
            assignmentSubject.distinctUntilChanged()
        ) { appId: Long, configR: Result<IConfiguration?>, entityR: Result<IEntity?>, settings: EntitySettingsStatus, s: CFResult<String?> ->

            val config = configR.getOrNull()
            val entity = entityR.getOrNull()

            // Logs every combined emission, before distinctUntilChanged drops repeats.
            Log.d(TAG, "Status appId:$appId, configData:${config?.id}, entityData:${entity?.id}, settings:${(settings as? EntitySettingsStatus.EntitySettings)?.appConfig?.id}")
            when {
                appId <= 0 -> Status.NotConfigured

                // Loaded only when config, entity and settings all refer to the current app id; a
                // stale config from a previous id falls through to Configured.
                config != null
                        && appId == config.id.toLong()
                        && entity != null
                        && entity.id == config.entityId
                        && (settings as? EntitySettingsStatus.EntitySettings)?.appConfig?.id == config.id.toLong() -> {
                    Status.Loaded(
                        appId, config, entity, settings,
                        assignment = when (s) {
                            is CFResult.Success -> s.value
                            is CFResult.Failure -> null
                        }
                    )
                }
                else -> Status.Configured(appId, entity?.id?.toLong())
            }
        }
            .distinctUntilChanged()
            .debugLog { Log.r(TAG, it) }
            .replayingShare()
    }

    // Init
    init {
        // Old key is migrated only when the new key is empty, so an id saved under the new key
        // always wins.
        if (prefs.appId == null) {
            // Check for old app id and clears it if malformed
            try {
                // Negative old ids are treated as absent; getInt throws if the old key holds
                // another type, handled below by dropping the key.
                val old = prefs.getInt(oldKey, -1).takeIf { it >= 0 }
                if (old != null) {
                    prefs.appId = old.toLong()
                    prefs.edit { remove(oldKey) }
                }
            } catch (e: Exception) {
                // A malformed old value is discarded rather than left to fail again on every
                // start.
                prefs.edit { remove(oldKey) }
            }
        }

        val appId = prefs.appId

        // With no stored id the subject keeps its default 0, so status starts as NotConfigured.
        if (appId != null) appIdSubj.onNext(appId)
    }
}
