package com.zalletra.app

import com.renleren.common.extensions.debugLog
import com.renleren.common.extensions.mapNotNull
import com.renleren.common.extensions.subscribeInfRetryOnError
import com.renleren.common.utils.Log
import com.google.gson.reflect.TypeToken
import com.zalletra.api.ApiApiInterface
import com.zalletra.api.AppConfigurationDTO
import com.zalletra.guestuapi.DeviceApiClient
import com.zalletra.serializeutils.JSONFileStore
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit


/**
 * Fetches entity configurations from the server
 */
class EntitySettingsRepositoryImpl(private val apiClient: DeviceApiClient) : EntitySettingsRepository {

    companion object {
        private val TAG = EntitySettingsRepositoryImpl::class.java.simpleName
    }

    /**
     * Stores configuration on disk
     */
    private val store by lazy {
        JSONFileStore<AppConfigurationDTO>(AppConfigurationDTO::class.java.canonicalName!!, object : TypeToken<AppConfigurationDTO>() {}.type!!)
    }

    /** Allows to force a refresh. The refresh pipeline throttles it to not reload too often */
    private val trigger = PublishSubject.create<Unit>()

    override val hasCache: Boolean
        get() {
            // Calling refresh here starts the pipeline as a side effect, so merely checking for a
            // cache also schedules a reload, subject to the five-second throttle.
            refresh()
            return store.getProbablyHasCache()
        }

    /**
     * Subscribed on first access; reloads the settings when triggered or when the entity changes
     */
    private val refreshObservable by lazy {
        // throttle refresh
        Observables.combineLatest(trigger.throttleFirst(5, TimeUnit.SECONDS), entityId())
                .debugLog(TAG, "refreshObservable1")
                // keep only the entity id
                .map { (_, id) -> id }
                .switchMapSingle { id -> fetchSettingsForId(id) }
                .doOnNext {
                    // new settings
                    // configure EntityConfig's side effects
                    EntityConfig.settingsChanged(it)
                }
                // logs errors and resubscribes forever
                .subscribeInfRetryOnError(TAG, "Persistent Observable")
    }

    private val service: ApiApiInterface by lazy { apiClient.createService(ApiApiInterface::class.java) }

    override fun refresh() {
        // first access subscribes in background
        refreshObservable.isDisposed
        Log.i(TAG, "refresh")
        // will trigger an settings update
        trigger.onNext(Unit)
    }

    /**
     * Validates that configuration is loaded.
     *
     * Loads from cache if cache matches, sends to network to check for updates
     */
    private fun fetchSettingsForId(id: Long): Single<out EntitySettingsStatus> {
        // An id of -1 means no entity is configured, so no network or cache access is attempted.
        return if (id == -1L) {
            Single.just(EntitySettingsStatus.NotLoaded)
        } else {
            AppObservables.system.internetConnected
                    .concatMap { connected ->
                        if (connected) {
                            // Whichever source emits first wins through firstOrError: a fresh load
                            // finishing in 2 seconds beats the cache, which is delayed 5 seconds
                            // and dropped if it belongs to another entity id.
                            Observable.mergeArray(
                                    loadFresh(id).toObservable().debugLog(TAG, "fetchSettingsForId-fresh"),
                                    // if connected, shows the cache updated after a while, in case the new is too slow
                                    store.readMaybe().toObservable().filter { it.id == id }.delay(5, TimeUnit.SECONDS)
                                            .debugLog(TAG, "fetchSettingsForId-cache")
                            )
                        } else {
                            // not connected, just look at cache (this entity's only, as above)
                            store.readMaybe().toObservable().filter { it.id == id }.debugLog(TAG, "fetchSettingsForId-cache")
                        }
                    }
                    .debugLog(TAG, "fetchSettingsForId")
                    .firstOrError()
                    .map { EntitySettingsStatus.EntitySettings(it) }
        }
    }

    /** Retries to load when offline. */
    private fun loadFresh(id: Long): Single<AppConfigurationDTO> {
        // The cache is written only on success, before retries, so a failed attempt never
        // overwrites stored settings.
        return service.Entities_GetAppConfigurations(id)
                .doOnSuccess { store.write(it) }
                // will retry when the network error
                .retryWithInternet(TAG, "Retrying Observable", TimeUnit.SECONDS)
    }

    /**
     * Emits -1 for both NotConfigured and a Configured status without an id, so both map to
     * NotLoaded downstream.
     */
    private fun entityId(): Observable<Long> =
            // entity id, or -1 when not configured
            EntityConfig.status
                    .mapNotNull { status ->
                        when (status) {
                            EntityConfig.Status.NotConfigured -> -1L
                            is EntityConfig.Status.Configured -> status.entityId ?: -1L
                            is EntityConfig.Status.Loaded -> status.entity.id.toLong()
                        }
                    }

}
