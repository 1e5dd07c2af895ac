/*
 * Writes Note objects into an ObjectBox store inside a transaction. put first saves a new related
 * Request if the to-one holder needs it. It then maps each Note field to its property ID from
 * Note_ and passes all values to the native store in a single collect call, skipping nulls by
 * passing ID 0. The returned ID is written back onto the Note, and the Note is bound to the store
 * so its relations can load later.
 */
package com.zalletra.guestassistant.requests;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import org.threeten.bp.OffsetDateTime;

/**
 * ObjectBox cursor for a Note.
 */
public final class NoteCursor extends Cursor<Note> {

    private final static Note_.NoteIdGetter ID_GETTER = Note_.__ID_GETTER;

    private final static int __ID_requestId = Note_.requestId.id;
    private final static int __ID_serverId = Note_.serverId.id;
    private final static int __ID_text = Note_.text.id;
    private final static int __ID_wasSentByUser = Note_.wasSentByUser.id;
    private final static int __ID_wasRead = Note_.wasRead.id;
    private final static int __ID_readOn = Note_.readOn.id;
    private final static int __ID_createdOn = Note_.createdOn.id;

    /**
     * Each cursor has its own converters: readOn is stored as a string, and createdOn as a Date
     * held in a long slot.
     */
    private final OffsetDateTimeConverter readOnConverter = new OffsetDateTimeConverter();

    private final OffsetDateTimeConverterDate createdOnConverter = new OffsetDateTimeConverterDate();

    public NoteCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Note_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Note entity) {
        return ID_GETTER.getId(entity);
    }

    /** @see io.objectbox.Cursor#put(Object) */
    @SuppressWarnings("unused")
    @Override
    public final long put(Note entity) {
        ToOne<Request> request = entity.request;
        // A new, unsaved Request target is put first so it has an ID before requestId is read
        // below; its cursor is closed even if that put fails.
        if (request != null && request.internalRequiresPutTarget()) {
            Cursor<Request> targetCursor = getRelationTargetCursor(Request.class);
            try {
                request.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        String text = entity.getText();
        // A property ID of 0 makes collect skip the slot, so null fields are not written and their
        // converter is not called; e.g. null text gives 0, while "hi" gives ID 3.
        int __id3 = text != null ? __ID_text : 0;
        OffsetDateTime readOn = entity.getReadOn();
        int __id4 = readOn != null ? __ID_readOn : 0;
        Long serverId = entity.getServerId();
        int __id5 = serverId != null ? __ID_serverId : 0;
        OffsetDateTime createdOn = entity.getCreatedOn();
        int __id6 = createdOn != null ? __ID_createdOn : 0;
        Boolean wasSentByUser = entity.getWasSentByUser();
        int __id7 = wasSentByUser != null ? __ID_wasSentByUser : 0;
        // The argument pairs fill three string slots, one byte-array slot, three long, three int,
        // one float and one double slot, and the zero pairs mark unused slots. createdOn goes in
        // as epoch milliseconds, and wasSentByUser as 1 or 0 (skipped when null).
        long id = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id3, text,
                __id4, __id4 != 0 ? readOnConverter.convertToDatabaseValue(readOn) : null,
                0, null, 0, null,
                __id5, __id5 != 0 ?  serverId : 0,
                __ID_requestId, entity.getRequestId(),
                __id6, __id6 != 0 ? createdOnConverter.convertToDatabaseValue(createdOn).getTime() : 0,
                __id7, __id7 != 0 ? wasSentByUser ? 1 : 0 : 0,
                __ID_wasRead, entity.getWasRead() ? 1 : 0,
                0, 0, 0, 0, 0, 0);
        // Passing an entity ID of 0 makes the store assign one; writing it back means later puts
        // update the same object.
        entity.setId(id);
        attachEntity(entity);
        return id;
    }

    private void attachEntity(Note entity) {
        entity.__boxStore = boxStoreForEntities;
    }


    @Internal
    static final class Factory implements CursorFactory<Note> {
        @Override
        public Cursor<Note> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new NoteCursor(tx, cursor, boxStore);
        }
    }

}
