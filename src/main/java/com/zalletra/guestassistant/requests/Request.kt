/*
 * Defines the stored ObjectBox record for a guest request, with converters saving structured
 * fields as strings. Field values are read through `data`, which prefers `newData` and falls back
 * to the deprecated `oldData` map. Note freshness is tracked two ways: `needsNotesUpdate` compares
 * note timestamps when the object is built, and `needsNoteRefreshBasedOnUnreadCount` compares the
 * server's unread count with the notes cached locally.
 */
package com.zalletra.guestassistant.requests

import com.zalletra.app.EntityConfig
import io.objectbox.BoxStore
import io.objectbox.annotation.Backlink
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.Uid
import io.objectbox.relation.ToMany
import org.threeten.bp.OffsetDateTime
import java.util.Date

/**
 * The `needsNotesUpdate` default is computed from the other arguments. A null `lastNoteCreatedOn`
 * is compared as `OffsetDateTime.MAX`. Equal timestamps give false, and two null timestamps give
 * true.
 */
@Entity data class Request constructor(
    @Id var id: Long = 0,
    @Index var serverId: Long? = null,

    /** Do not use, exists for backwards compatibility with existing data. */
    @Convert(converter = MapConverter::class, dbType = String::class)
    @Uid(7533802099893099993)
    @Deprecated("Use 'data' or 'newData'. This exists for backwards compatibility with existing data.")
    var oldData: Map<String, String>? = null,

    @Convert(converter = RequestFieldConverter::class, dbType = String::class)
    var newData: List<RequestField>? = null,
    @Convert(converter = OffsetDateTimeConverter::class, dbType = String::class)
    var updatedOn: OffsetDateTime? = null,
    @Convert(converter = RequestStateConverter::class, dbType = String::class)
    var state: RequestState? = null,
    @Convert(converter = OffsetDateTimeConverter::class, dbType = String::class)
    var createdOn: OffsetDateTime? = null,

    var lastCheckForNotes: Date? = null,
    var unreadNotes: Int? = null,
    var typeId: Long? = null,
    var typeName: String? = null,
    var typeIcon: String? = null,
    var typeImage: String? = null,
    var typeBackgroundImage: String? = null,
    @Convert(converter = OffsetDateTimeConverter::class, dbType = String::class)
    var lastNoteCreatedOn: OffsetDateTime? = null,
    @Convert(converter = OffsetDateTimeConverter::class, dbType = String::class)
    var mostRecentCachedNote: OffsetDateTime? = null,

    // True if querying the server to get the list of notes would return a different list than what we have cached.
    var needsNotesUpdate: Boolean = mostRecentCachedNote != (lastNoteCreatedOn ?: OffsetDateTime.MAX),

    @Convert(converter = StringListConverter::class, dbType = String::class)
    var userFields: List<String> = emptyList(),

    @Convert(converter = RequestContentConverter::class, dbType = String::class)
    val content: RequestContent? = null,

    @Convert(converter = UniworldRequestConverter::class, dbType = String::class)
    val uniworld: UniworldRequest? = null
) {

    // Filled from the `Note` side of the relation, through `Request_.notes`.
    @Backlink lateinit var notes: ToMany<Note>

    // Must run before any access to `notes`, or reading the lateinit property throws.
    init { notes = ToMany(this, Request_.notes) }

    /** Request type name from config. */
    @delegate:io.objectbox.annotation.Transient
    val getTranslatedName by lazy {
        // The lazy value is computed once, so later changes to `typeId` are not reflected. A null
        // `typeId` or a missing config gives null.
        typeId?.toInt()?.let {
            EntityConfig.getBlockingGet()?.config?.getRequestNameById(it)
        }
    }

    // The annotation applies to the `data` delegate below, which keeps it out of the stored
    // fields.
    @delegate:io.objectbox.annotation.Transient

    // Converts the RequestField list into a Map of key : value
    val data by lazy {
        // With duplicate keys the last one wins: fields a=1 and a=2 give {a=2}.
        newData?.associate { it.key to it.value } ?: oldData
    }

    // A null state is neither open nor canceled, so `isClosed` is true for it.
    val isOpen: Boolean get() = state == RequestState.NEW || state == RequestState.WORKING
    val isCanceled: Boolean get() = state == RequestState.CANCELLED
    @Suppress("unused")
    val isClosed: Boolean get() = !isOpen

    // Counts only notes where `wasSentByUser` is exactly false. For example, an unread count of 3
    // with 2 matching unread cached notes gives 2 < 3, which is true. A null unread count gives
    // true.
    val needsNoteRefreshBasedOnUnreadCount: Boolean
        get() = serverId != null &&
            unreadNotes?.let { notes.filter { n -> n.wasSentByUser == false && !n.wasRead }.size < it } ?: true

    // Variable required for ObjectBox
    @JvmField @kotlin.jvm.Transient internal var __boxStore: BoxStore? = null
}
