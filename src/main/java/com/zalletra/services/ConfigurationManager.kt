/*
 * Keeps one app configuration in memory, loads it lazily from the local database, and refreshes it
 * from the API, storing it with its rating and request types. The cached field is only assigned in
 * setConfiguration, which also pushes the value to a BehaviorSubject and notifies EntityConfig. A
 * subscription made at init turns each non-null value into an AppTheme. Fetched translations
 * replace the stored ones only when their hash differs from the one kept in Registry. clear resets
 * that hash too, so the next fetch rewrites translations.
 */
package com.zalletra.services

import android.graphics.Color

import bolts.Task

import com.renleren.common.extensions.logCompleted
import com.renleren.common.extensions.logError
import com.renleren.common.extensions.logSubscribe
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import com.renleren.common.utils.NetworkingUtils
import com.zalletra.AppTheme
import com.zalletra.app.AppObservables
import com.zalletra.app.EntityConfig
import com.zalletra.common.Registry
import com.zalletra.guest.GuestHelper
import com.zalletra.screens.model.AppScreen

import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import io.reactivex.subjects.BehaviorSubject

import java.sql.SQLException

import kotlin.Result

import pt.beware.common.Localization

object ConfigurationManager {

    private var configuration: Configuration? = null // Don't use this. Use getConfiguration().

    private val TAG = ConfigurationManager::class.java.simpleName

    val subject: BehaviorSubject<Result<Configuration?>> = BehaviorSubject.create()

    private val themeUpdater: Disposable

    init {
        // Failed Results and null configurations emit nothing here, so the previous theme stays in
        // effect.
        themeUpdater = subject.doOnNext { result ->
            result.getOrNull()?.let {
                val theme = AppTheme(it.hexBackground, it.hexMain, it.hexSecondary, it.hexMainText, it.hexInactive)
                AppObservables.appTheme.onNext(theme)
            }
        }.logSubscribe(TAG, "theme on Config")
                .subscribe(Functions.emptyConsumer(), logError(TAG, "theme on Config"), logCompleted(TAG, "theme on Config"))
    }

    private fun setConfiguration(value: Configuration?) {
        configuration = value
        // Always a success, even for null, so subscribers must read success(null) as "no
        // configuration".
        subject.onNext(Result.success(value))
        EntityConfig.configurationDataLoaded(value)
    }

    @JvmStatic
    fun getConfiguration(): Configuration? {
        // When the table holds no row, the cache stays null, so each call queries the database
        // again and re-emits null.
        if (configuration != null) return configuration
        val configurationDao = AppDatabaseHelper.dao<Configuration>()
        var c: Configuration? = null
        try {
            val list = configurationDao.queryForAll()
            c = list.firstOrNull()
        } catch (e: Exception) {
            // Any read failure wipes the whole table and leaves c null; only the first 200
            // characters of the message are logged.
            try {
                Log.i(TAG, "Clearing the Configuration table [${e.message?.take(200)}]")
                configurationDao.deleteBuilder().delete()
            } catch (e1: SQLException) {
                Log.w(TAG, e)
            }
        }

        // Emits even when nothing was found, pushing null to subscribers.
        setConfiguration(c)
        return c
    }

    @JvmStatic
    fun clear() {
        setConfiguration(null)
        Registry.translationsHashCode = null
    }


    fun tryFetchConfiguration(): Task<Configuration> {
        if (NetworkingUtils.isConnectedToANetwork()) {
            // When connected, the result depends only on the network fetch; the stored
            // configuration is not used as a fallback here.
            return (fetchConfiguration() as Task<Configuration>?)!!
        }
        // Offline, a stored configuration becomes a completed task; without one the task fails
        // with NotConnectedException.
        return getConfiguration()?.let { Task.forResult(it) } ?: Task.forError(NetworkingUtils.NotConnectedException())
    }

    fun fetchConfiguration(): Task<Configuration?> {
        val configurationDao = AppDatabaseHelper.dao<Configuration>()

        // An empty table with a copy still in memory drops that copy and the translations hash, so
        // updateTranslations rewrites translations after the fetch.
        if (configurationDao.countOf() <= 0L) {
            // should not have translations but no configuration
            // the configuration ensures the translations
            if (configuration != null) {
                setConfiguration(null)
                Registry.translationsHashCode = null
            }
        }

        // Runs only when the API task succeeds; an exception thrown in processFetchedConfig faults
        // the returned task.
        return API.configuration
                .onSuccess { processFetchedConfig(it.result) }
    }


    private fun processFetchedConfig(data: ConfigurationData): Configuration? {
        Log.i(TAG, "" + data.configuration)
        val (entity, application, screens, requestTypes, ratingTypes, availableLanguages) = data.configuration

        // With no languages the toast shows and the translations are kept unfiltered.
        if (availableLanguages.isEmpty()) {
            CodeUtils.ltoast("NO LANGUAGES SET!")
        } else {
            data.translations.retainLanguages(availableLanguages)
        }

        // Registry.appId must already be set, or this throws.
        val configuration = convertJsonConfToDb(Registry.appId!!, entity, application, screens, availableLanguages)

        // Guardar Configuration na BD
        val configurationDao = AppDatabaseHelper.dao<Configuration>()
        configurationDao.createOrUpdate(configuration)
        // Leaves only this row, so getConfiguration's firstOrNull reads it back.
        configurationDao.deleteOthers(configuration)

        // POIs ================================================================

        if (GuestHelper.get().showPlaceRatings()) {
            // Each rating type is linked to the new configuration before storing; they are stored
            // only when guests see place ratings.
            ratingTypes.forEach { it.configuration = configuration }
            AppDatabaseHelper.dao<RatingTypes>().store(ratingTypes)
        }

        // Place Requests ======================================================

        requestTypes.forEach { it.configuration = configuration }
        AppDatabaseHelper.dao<RequestType>().store(requestTypes)

        // REFRESH =============================================================

        configurationDao.clearObjectCache()
        // Dropping the object cache first makes refresh reload the fields from the database rather
        // than a cached instance.
        configurationDao.refresh(configuration)

        setConfiguration(configuration)
        updateTranslations(data)

        Log.put(TAG, "Configuration", configuration.toString())
        return configuration
    }

    private fun updateTranslations(data: ConfigurationData) {
        // A saved hash counts only while translations exist for the "Configuration" connection;
        // otherwise it is treated as null.
        val hashCode = Registry.translationsHashCode.let { if (Localization.hasTranslationsForConnection("Configuration").not()) null else it }
        val translationsHashCode = data.translations.hashCode()
        Log.i(TAG, "TRANSLATIONS HASH OLD: " + hashCode)
        Log.i(TAG, "TRANSLATIONS HASH NEW: " + translationsHashCode)
        // Old 42 and new 42 with translations present skips the rewrite; after clear, the null
        // hash forces delete, store and a new saved hash.
        if (hashCode == null || hashCode != translationsHashCode) {
            Localization.deleteTranslationsForConnection("Configuration")
            data.translations.store("Configuration")
            Registry.translationsHashCode = translationsHashCode
        }
    }

    private fun convertJsonConfToDb(
            appId: Int,
            entity: ConfigurationEntity,
            application: ConfigurationApplication,
            screens: List<AppScreen>,
            languages: List<String>
    ): Configuration {
        // A missing or unparseable colour string makes parseColor throw inside runCatching, giving
        // null, so the fixed default is used. Languages ["en","pt"] are stored as "en,pt".
        return Configuration(
                appId,
                entity.id,
                entity.nameCode,
                entity.descriptionCode,
                entity.entityTypeId,
                entity.logoBC,
                entity.logoSC,

                application.id,
                application.hexBackground?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: 0xFF242325.toInt(),
                application.hexMain?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: 0xFFEB645B.toInt(),
                application.hexMainText?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: 0xFF808080.toInt(),
                application.hexSecondary?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: 0xFFFFFFFF.toInt(),
                application.hexSubtitle?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: 0xFF878585.toInt(),
                application.hexInactive?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: 0xFFFFFFFF.toInt(),
                application.multimediaBackground,
                application.multimediaSplashScreen,

                ArrayList(screens),

                languages.joinToString(separator = ",")
        )
    }


}
