/*
 * Keeps one Entity cached in memory and mirrored in the local Entity table, refreshing it from the
 * server on demand. Every change to the cached value goes through emitEntity, so the subject and
 * EntityConfig always see the same value, null included. fetchEntity and entityV2 download the
 * entity, store it (dropping any other rows), cache it, emit it and start its multimedia
 * downloads. getEntity serves the cache first and reads the table only when the cache is null.
 */
package com.zalletra.services

import bolts.Task

import com.renleren.common.BaseDatabase
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.JSONDeserializable
import com.renleren.common.utils.Log
import com.renleren.common.utils.LocalizationUtils
import com.renleren.common.utils.TaskUtils
import com.renleren.common.utils.UnitUtils
import com.zalletra.app.EntityConfig
import com.zalletra.common.Registry

import de.greenrobot.event.EventBus

import io.reactivex.subjects.BehaviorSubject

import java.sql.SQLException

import pt.beware.common.Localization
import pt.beware.common.TranslationsJSON

object EntityRepository {
    private val TAG = EntityRepository::class.java.simpleName

    /**
     * A BehaviorSubject replays the last emitted Result to each new subscriber.
     */
    @Deprecated("Use EntityConfig")
    var subject: BehaviorSubject<Result<Entity?>> = BehaviorSubject.create<Result<Entity?>>()

    /**
     * Null means not loaded yet or cleared; getEntity then reloads it from the table.
     */
    internal var entity: Entity? = null

    internal fun emitEntity(entity: Entity?) {
        subject.onNext(Result.success(entity))
        EntityConfig.entityDataLoaded(entity)
    }

    class EntityData : JSONDeserializable {
        var entity: Entity? = null
        var translations: TranslationsJSON? = null
        /**
         * Throws if the JSON had no entity, since the non-null assertion fails.
         */
        override fun afterDeserialization() {
            entity!!.onFromJson()
        }
    }

    /**
     * Joins the three multimedia and logo fields into one string for change detection; a null
     * entity gives an empty string.
     */
    internal fun getEntityData(e: Entity?) = if (e == null) "" else e.multimediaBackground + e.logoBC + e.logoSC

    fun fetchEntity(): Task<Entity?> {
        val dao1 = BaseDatabase.getRTDao<Entity, Int>(Entity::class.java)
        // If the table was emptied while an entity is still cached, the cache is cleared and null
        // is emitted before the request starts.
        if (dao1.countOf() <= 0 && entity != null) {
            entity = null
            emitEntity(entity)
        }

        val currentEntityData = getEntityData(entity)

        return API.getEntity()
                .onSuccess {
                    val result = it.result
                    if (result == null) {
                        CodeUtils.toast("NO ENTITY FROM JSON")
                        throw RuntimeException("NO ENTITY FROM JSON")
                    }
                    val entity = result.entity

                    // Translations are replaced, not merged: old rows under TAG are deleted, the
                    // new ones are stored, then trimmed to the configured languages.
                    Localization.deleteTranslationsForConnection(TAG)
                    val translations = result.translations!!
                    translations.store(TAG)
                    translations.retainLanguages(LocalizationUtils.Lang.toCodeList(ConfigurationManager.getConfiguration()!!.langs))

                    // Keep the location name code of the previously loaded entity
                    if (this.entity?.locationNameCode != null) {
                        entity!!.locationNameCode = this.entity!!.locationNameCode
                    }
                    // The entity is stored before the cache is set, so any reader of the cache
                    // finds a row in the table.
                    storeEntity(entity)
                    this.entity = entity

                    emitEntity(this.entity)

                    UnitUtils.setDefaultSystem(entity!!.measurementSystem?.trim()?.takeIf { it.isNotEmpty() })

                    // The entity is posted only when those fields changed; for example, a previous
                    // null ("") against a new entity with a background posts it.
                    if (currentEntityData != getEntityData(this.entity)) EventBus.getDefault().post(this.entity)

                    this.entity!!.also { Log.put(TAG, "Entity", it.toString()) }.downloadMultimedias()
                    this.entity
                }
                .continueWith {
                    // Runs on failure too: errors are logged and rethrown so the returned task
                    // fails; otherwise the entity passes through.
                    if (TaskUtils.hasErrors(TAG, "Error requesting Entity", it)) {
                        throw it.error
                    }
                    it.result
                }
    }

    /**
     * Synchronized so that concurrent stores cannot interleave the upsert and the delete of other
     * rows.
     */
    @Synchronized
    internal fun storeEntity(entity: Entity?) {
        Log.d("ENTITY", "STORE ENTITY")
        val rtDao = BaseDatabase.getRTDao<Entity, Int>(Entity::class.java)

        rtDao.createOrUpdate(entity)

        try {
            // Only the current entity is kept in the table
            val deleteBuilder = rtDao.deleteBuilder()
            // Deletes every row whose id differs, leaving at most this entity.
            deleteBuilder.where().ne("id", entity!!.id)
            deleteBuilder.delete()

        } catch (e: SQLException) {
            // A failed delete is only logged; the child saves below still run.
            Log.e(TAG, "" + e.message, e)
        }

        entity!!.saveContacts()
        entity.saveFacilities()
        entity.saveServices()
        entity.saveEntityRequests()

        // Reloads the entity's fields from the stored row.
        rtDao.refresh(entity)
    }

    @JvmStatic
    fun getEntity(): Entity? {
        if (entity != null) return entity
        var entities: MutableList<Entity>? = null
        try {
            val dao = BaseDatabase.getRTDao<Entity, Int>(Entity::class.java)
            // Only a RuntimeException caused by an SQLException recreates the database; in either
            // failure case the entity stays null.
            entities = dao.queryForAll()
        } catch (e: RuntimeException) {
            if (e.cause is SQLException) {
                AppDatabaseHelper.helper.recreateDatabase()
            }
        }
        entity = entities?.firstOrNull()
        // Defaults to metric when there is no entity or it has no measurement system.
        UnitUtils.setDefaultSystem(entity?.measurementSystem ?: UnitUtils.System.METRIC.name)
        emitEntity(entity)
        return entity
    }

    val entityV2: Task<Entity?>
        get() {
            // Unlike fetchEntity, this does not clear old translations, keep locationNameCode,
            // post to EventBus, or log errors.
            return API.getEntity().onSuccess {
                val result = it.result
                val entity = result.entity
                Log.d("ENTITY", "GOT ENTITY ${entity?.appId} / ${entity?.id} FROM SERVER")
                result.translations!!.store()
                entity!!.also {
                    UnitUtils.setDefaultSystem(it.measurementSystem)
                    storeEntity(it)
                    this.entity = it
                    emitEntity(it)
                    it.downloadMultimedias()
                }.also {
                    Log.d("ENTITY", "FINISHED PROCESSING ENTITY")
                }
            }
        }

    fun clear() {
        entity = null
        emitEntity(entity)
    }

    fun tryGetEntity(): Entity? {
        // Returns null before touching the database when no database class is set or appId is null
        // or 0.
        if (BaseDatabase.DBClass == null || Registry.appId == null || Registry.appId == 0) {
            return null
        }
        return try {
            getEntity()
        } catch (e: Exception) {
            Log.w(TAG, "Failed to get entity. Returning NULL. " + e.message)
            null
        }
    }

    fun getLocations(mEntity: Entity): List<Location> {
        val showContinents = mEntity.showContinents()
        val showCountries = mEntity.showCountries()
        // Continents win over countries: level 0 if continents are shown, 1 if only countries are,
        // otherwise 2.
        val allAtLevel = Location.getAllAtLevel(if (showContinents) 0 else if (showCountries) 1 else 2)
        return cleanAndSortLocations(allAtLevel)
    }

    private fun cleanAndSortLocations(locations: List<Location>): List<Location> {
        // Drops locations with no entities, then sorts them by Location's natural order.
        return locations.filter { it.entityCount > 0 }.sorted()
    }

}
