/*
 * Maps one ORMLite table row. Colours are stored as ints, the screens as one serialized column and
 * the languages as one comma-separated string. The request and rating types are eager foreign
 * collections that stay null until ORMLite fills them, and the lookups over them return null until
 * then. Derived values such as name, entityType and langs are computed on every read. Every lookup
 * is a linear scan in which the first match wins.
 */
package com.zalletra.services

import com.j256.ormlite.dao.ForeignCollection
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.misc.BaseDaoEnabled
import com.j256.ormlite.table.DatabaseTable
import com.renleren.common.utils.Id
import com.renleren.common.utils.LocalizationUtils
import com.zalletra.app.IConfiguration
import com.zalletra.app.t
import com.zalletra.screens.model.AppScreen
import com.zalletra.screens.model.AppView
import com.zalletra.screens.model.ScreenType

/**
 * The app's configuration as stored: its id is the app id, then the entity, the mobile application
 * (colours, media), the screens and the languages (comma separated). Request and rating types point
 * at it and are read through [requestTypes] and [ratingTypes] once it is refreshed.
 */
@DatabaseTable(tableName = "configuration")
class Configuration(
        @DatabaseField(id = true) override var id: Int = 0,
        @DatabaseField override var entityId: Int = 0,
        @DatabaseField var nameCode: String? = null,
        @DatabaseField var descriptionCode: String? = null,
        @DatabaseField var entityTypeId: Int = 0,
        @DatabaseField var logoBC: String? = null,
        @DatabaseField var logoSC: String? = null,
        @DatabaseField var mobileAppId: Int = 0,
        @DatabaseField var hexBackground: Int = 0,
        @DatabaseField var hexMain: Int = 0,
        @DatabaseField var hexMainText: Int = 0,
        @DatabaseField var hexSecondary: Int = 0,
        @DatabaseField var hexSubtitle: Int = 0,
        @DatabaseField var hexInactive: Int = 0,
        @DatabaseField var multimediaBackground: String? = null,
        @DatabaseField var multimediaSplashScreen: String? = null,
        @DatabaseField(dataType = DataType.SERIALIZABLE) var screens: ArrayList<AppScreen> = ArrayList(),
        @DatabaseField var languages: String = ""
) : BaseDaoEnabled<Configuration, Int>(), Id<Int>, IConfiguration {

    /**
     * Eager means the collection is fetched together with the row.
     */
    @ForeignCollectionField(eager = true)
    var requestTypes: ForeignCollection<RequestType>? = null

    @ForeignCollectionField(eager = true)
    var ratingTypes: ForeignCollection<RatingTypes>? = null

    /**
     * nameCode is run through t on every read.
     */
    val name: String get() = t(nameCode)

    /**
     * This is null for an id that no constant has. groupId follows from it: entityTypeId 2 gives
     * GROUP, so groupId returns entityId, while 1 or 3 give null.
     */
    val entityType: EntityType? get() = EntityType.fromId(entityTypeId)

    /** A group's configuration is the group's own; others belong to none known here. */
    override val groupId: Int? get() = entityId.takeIf { entityType == EntityType.GROUP }

    /**
     * Blank entries are dropped. For example, pt,en gives two languages and pt,,en also gives two.
     * An empty string gives none, since split yields one blank entry.
     */
    val langs: List<LocalizationUtils.Lang> get() = languages.split(",").filter { it.isNotBlank() }.map { LocalizationUtils.Lang(it) }

    /** A group member's app can go back to its group to choose another member. */
    fun canChangeMember(): Boolean = entityType == EntityType.GROUP_MEMBER

    /**
     * When screen ids repeat, the first screen wins.
     */
    fun getScreen(id: Int): AppScreen? = screens.firstOrNull { it.id == id }

    fun getScreen(type: ScreenType): AppScreen? = screens.firstOrNull { it.type == type }

    /**
     * This is null when either the screen or its view is missing.
     */
    fun getView(screenId: Int, viewId: Int): AppView? = getScreen(screenId)?.getView(viewId)

    /**
     * This is null while requestTypes has not been filled.
     */
    fun getRequestTypeById(id: Int): RequestType? = requestTypes?.firstOrNull { it.id == id }

    override fun getRequestNameById(id: Int): String? = getRequestTypeById(id)?.name

    fun getRatingType(id: Int): RatingTypes? = ratingTypes?.firstOrNull { it.id == id }

    /**
     * Only the screen count is printed, not the screens themselves.
     */
    override fun toString() = "Configuration(id=$id, entityId=$entityId, entityType=$entityType, screens=${screens.size})"
}
