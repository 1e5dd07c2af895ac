/*
 * ObjectBox entity for a text note with sender and read flags, tied to one Request by a ToOne
 * relation whose target id is held in requestId. readOn is stored as ISO offset text and createdOn
 * as a Date, each through its converter.
 */
package com.zalletra.guestassistant.requests

import io.objectbox.BoxStore
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.relation.ToOne
import org.threeten.bp.OffsetDateTime
import java.util.Date

@Entity
data class Note(
        @Id
        var id: Long = 0,
        var requestId: Long = 0,
        @Index
        var serverId: Long? = null,
        var text: String? = null,
        var wasSentByUser: Boolean? = false,
        var wasRead: Boolean = false,

        @Convert(converter = OffsetDateTimeConverter::class, dbType = String::class)
        var readOn: OffsetDateTime? = null,

        @Convert(converter = OffsetDateTimeConverterDate::class, dbType = Date::class)
        var createdOn: OffsetDateTime? = null

) {

    @SuppressWarnings("unused")
    lateinit var request: ToOne<Request>

    /**
     * Built in init so the relation exists before ObjectBox reads or fills it.
     */
    init { request = ToOne(this, Note_.request) }

    // Variable required for ObjectBox
    @JvmField @kotlin.jvm.Transient internal var __boxStore: BoxStore? = null
}
