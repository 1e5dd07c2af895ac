/*
 * Writes Request objects into an ObjectBox store. put spreads one object across four native
 * collect calls: three carry four string slots each, and a final call carries the remaining
 * strings plus the numeric fields and returns the ID. Maps, lists, timestamps, state, content and
 * uniworld pass through per-cursor converters before they are written. After the put, the ID is
 * set on the entity, the entity is bound to the store, and pending changes to its notes list are
 * applied.
 */
package com.zalletra.guestassistant.requests;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.threeten.bp.OffsetDateTime;

/**
 * ObjectBox cursor for a Request; writes its fields through the property converters below.
 */
public final class RequestCursor extends Cursor<Request> {

    private final static Request_.RequestIdGetter ID_GETTER = Request_.__ID_GETTER;

    private final static int __ID_serverId = Request_.serverId.id;
    private final static int __ID_oldData = Request_.oldData.id;
    private final static int __ID_newData = Request_.newData.id;
    private final static int __ID_updatedOn = Request_.updatedOn.id;
    private final static int __ID_state = Request_.state.id;
    private final static int __ID_createdOn = Request_.createdOn.id;
    private final static int __ID_lastCheckForNotes = Request_.lastCheckForNotes.id;
    private final static int __ID_unreadNotes = Request_.unreadNotes.id;
    private final static int __ID_typeId = Request_.typeId.id;
    private final static int __ID_typeName = Request_.typeName.id;
    private final static int __ID_typeIcon = Request_.typeIcon.id;
    private final static int __ID_typeImage = Request_.typeImage.id;
    private final static int __ID_typeBackgroundImage = Request_.typeBackgroundImage.id;
    private final static int __ID_lastNoteCreatedOn = Request_.lastNoteCreatedOn.id;
    private final static int __ID_mostRecentCachedNote = Request_.mostRecentCachedNote.id;
    private final static int __ID_needsNotesUpdate = Request_.needsNotesUpdate.id;
    private final static int __ID_userFields = Request_.userFields.id;
    private final static int __ID_content = Request_.content.id;
    private final static int __ID_uniworld = Request_.uniworld.id;

    //Property Converters..
    private final MapConverter oldDataConverter = new MapConverter();
    /**
     * Each converted field has its own converter instance for the cursor's lifetime; the four
     * OffsetDateTime fields use separate OffsetDateTimeConverter instances.
     */
    private final RequestFieldConverter newDataConverter = new RequestFieldConverter();
    private final OffsetDateTimeConverter updatedOnConverter = new OffsetDateTimeConverter();
    private final RequestStateConverter stateConverter = new RequestStateConverter();
    private final OffsetDateTimeConverter createdOnConverter = new OffsetDateTimeConverter();
    private final OffsetDateTimeConverter lastNoteCreatedOnConverter = new OffsetDateTimeConverter();
    private final OffsetDateTimeConverter mostRecentCachedNoteConverter = new OffsetDateTimeConverter();
    private final StringListConverter userFieldsConverter = new StringListConverter();
    private final RequestContentConverter contentConverter = new RequestContentConverter();
    private final UniworldRequestConverter uniworldConverter = new UniworldRequestConverter();

    public RequestCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Request_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Request entity) {
        return ID_GETTER.getId(entity);
    }

    /** @see io.objectbox.Cursor#put(Object) */
    @SuppressWarnings("unused")
    @Override
    public final long put(Request entity) {
        Map<String, String> oldData = entity.getOldData();
        // A null field gets ID 0, so its slot is skipped and its converter is not called; e.g. a
        // null oldData leaves __id3 at 0.
        int __id3 = oldData != null ? __ID_oldData : 0;
        List<RequestField> newData = entity.getNewData();
        int __id4 = newData != null ? __ID_newData : 0;
        OffsetDateTime updatedOn = entity.getUpdatedOn();
        int __id5 = updatedOn != null ? __ID_updatedOn : 0;
        RequestState state = entity.getState();
        int __id6 = state != null ? __ID_state : 0;
        // First partial write: PUT_FLAG_FIRST starts the object with key 0, since the real ID is
        // passed only in the final call. Its four string slots carry oldData, newData, updatedOn
        // and state.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id3, __id3 != 0 ? oldDataConverter.convertToDatabaseValue(oldData) : null, __id4, __id4 != 0 ? newDataConverter.convertToDatabaseValue(newData) : null, __id5, __id5 != 0 ? updatedOnConverter.convertToDatabaseValue(updatedOn) : null, __id6, __id6 != 0 ? stateConverter.convertToDatabaseValue(state) : null);
        OffsetDateTime createdOn = entity.getCreatedOn();
        int __id7 = createdOn != null ? __ID_createdOn : 0;
        String typeName = entity.getTypeName();
        int __id9 = typeName != null ? __ID_typeName : 0;
        String typeIcon = entity.getTypeIcon();
        int __id10 = typeIcon != null ? __ID_typeIcon : 0;
        String typeImage = entity.getTypeImage();
        int __id11 = typeImage != null ? __ID_typeImage : 0;
        // Middle writes pass flag 0, so they must run after the FIRST call and before the COMPLETE
        // call.
        collect400000(this.cursor, 0, 0, __id7, __id7 != 0 ? createdOnConverter.convertToDatabaseValue(createdOn) : null, __id9, typeName, __id10, typeIcon, __id11, typeImage);
        String typeBackgroundImage = entity.getTypeBackgroundImage();
        int __id12 = typeBackgroundImage != null ? __ID_typeBackgroundImage : 0;
        OffsetDateTime lastNoteCreatedOn = entity.getLastNoteCreatedOn();
        int __id13 = lastNoteCreatedOn != null ? __ID_lastNoteCreatedOn : 0;
        OffsetDateTime mostRecentCachedNote = entity.getMostRecentCachedNote();
        int __id14 = mostRecentCachedNote != null ? __ID_mostRecentCachedNote : 0;
        List<String> userFields = entity.getUserFields();
        int __id15 = userFields != null ? __ID_userFields : 0;
        // typeBackgroundImage goes in as is; the two timestamps and userFields go in as converted
        // strings.
        collect400000(this.cursor, 0, 0, __id12, typeBackgroundImage, __id13, __id13 != 0 ? lastNoteCreatedOnConverter.convertToDatabaseValue(lastNoteCreatedOn) : null, __id14, __id14 != 0 ? mostRecentCachedNoteConverter.convertToDatabaseValue(mostRecentCachedNote) : null, __id15, __id15 != 0 ? userFieldsConverter.convertToDatabaseValue(userFields) : null);
        RequestContent content = entity.getContent();
        int __id16 = content != null ? __ID_content : 0;
        UniworldRequest uniworld = entity.getUniworld();
        int __id17 = uniworld != null ? __ID_uniworld : 0;
        // The numeric values are gathered last because they belong only in the final call's long
        // and int slots.
        Long serverId = entity.getServerId();
        int __id2 = serverId != null ? __ID_serverId : 0;
        Long typeId = entity.getTypeId();
        int __id8 = typeId != null ? __ID_typeId : 0;
        Date lastCheckForNotes = entity.getLastCheckForNotes();
        int __id18 = lastCheckForNotes != null ? __ID_lastCheckForNotes : 0;
        Integer unreadNotes = entity.getUnreadNotes();
        int __id19 = unreadNotes != null ? __ID_unreadNotes : 0;
        // Final write with PUT_FLAG_COMPLETE. content and uniworld fill two string slots, then
        // serverId, typeId and lastCheckForNotes (as epoch milliseconds) fill the longs, then
        // unreadNotes and needsNotesUpdate fill the ints. E.g. unreadNotes 5 goes under ID 18,
        // while a null one is skipped. needsNotesUpdate is always written as 1 or 0. An entity ID
        // of 0 makes the store assign a new one.
        long id = collect313311(this.cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id16,
                __id16 != 0 ? contentConverter.convertToDatabaseValue(content) : null,
                __id17, __id17 != 0 ? uniworldConverter.convertToDatabaseValue(uniworld) : null,
                0, null,
                0, null,
                __id2, __id2 != 0 ? serverId : 0,
                __id8, __id8 != 0 ? typeId : 0,
                __id18, __id18 != 0 ? lastCheckForNotes.getTime() : 0,
                __id19, __id19 != 0 ? unreadNotes : 0,
                __ID_needsNotesUpdate, entity.getNeedsNotesUpdate() ? 1 : 0,
                0, 0, 0, 0, 0, 0);

        // The ID must be set before checkApplyToManyToDb so the notes relation can refer to this
        // Request by its ID; attaching the store lets relations load later.
        entity.setId(id);
        attachEntity(entity);
        // Applies pending changes made to the notes list.
        checkApplyToManyToDb(entity.notes, Note.class);
        return id;
    }

    private void attachEntity(Request entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    @Internal
    static final class Factory implements CursorFactory<Request> {
        @Override
        public Cursor<Request> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RequestCursor(tx, cursor, boxStore);
        }
    }
}
