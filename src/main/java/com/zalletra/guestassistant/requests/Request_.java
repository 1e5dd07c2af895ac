/*
 * Describes the Request entity to ObjectBox: its class, name and model ID, the twenty properties
 * used by queries and by RequestCursor, the ID getter and the cursor factory. Ten fields are
 * declared as String columns that name a converter class and the Java type it maps, so queries and
 * cursors agree on how maps, lists, timestamps, state and content are stored. The notes
 * RelationInfo describes the to-many list of Notes that point back to a Request through
 * Note.requestId.
 */
package com.zalletra.guestassistant.requests;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.threeten.bp.OffsetDateTime;

/**
 * Request entity metadata (properties and relations) used for type-safe queries and by cursors.
 */
public final class Request_ implements EntityInfo<Request> {

    public final static Class<Request> __ENTITY_CLASS = Request.class;

    public final static String __DB_NAME = "Request";

    public final static int __ENTITY_ID = 1;

    public final static String __ENTITY_NAME = "Request";

    /**
     * Returned by getCursorFactory so the store can create RequestCursor instances bound to a
     * transaction.
     */
    public final static CursorFactory<Request> __CURSOR_FACTORY = new RequestCursor.Factory();

    @Internal
    final static RequestIdGetter __ID_GETTER = new RequestIdGetter();

    /**
     * Created before the properties, because static fields initialise in source order and every
     * Property and RelationInfo takes __INSTANCE.
     */
    public final static Request_ __INSTANCE = new Request_();

    //all PROPERTIES here need to correspond to those in ENTITY..

    public final static io.objectbox.Property<Request> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * The index argument runs from 0 to 19 in declaration order, while property IDs are not
     * sequential; e.g. newData has index 3 but ID 26, and RequestCursor writes by ID.
     */
    public final static io.objectbox.Property<Request> serverId = new io.objectbox.Property<>(__INSTANCE, 1, 2, Long.class, "serverId");

    /**
     * Converted properties name the stored type first, here String, and the converter class and
     * Java type last.
     */
    public final static io.objectbox.Property<Request> oldData = new io.objectbox.Property<>(__INSTANCE, 2, 7, String.class, "oldData", false, "oldData", MapConverter.class, Map.class);
    public final static io.objectbox.Property<Request> newData = new io.objectbox.Property<>(__INSTANCE, 3, 26, String.class, "newData", false, "newData", RequestFieldConverter.class, List.class);
    public final static io.objectbox.Property<Request> updatedOn = new io.objectbox.Property<>(__INSTANCE, 4, 8, String.class, "updatedOn", false, "updatedOn", OffsetDateTimeConverter.class, OffsetDateTime.class);
    public final static io.objectbox.Property<Request> state = new io.objectbox.Property<>(__INSTANCE, 5, 9, String.class, "state", false, "state", RequestStateConverter.class, RequestState.class);
    public final static io.objectbox.Property<Request> createdOn = new io.objectbox.Property<>(__INSTANCE, 6, 10, String.class, "createdOn", false, "createdOn", OffsetDateTimeConverter.class, OffsetDateTime.class);
    /**
     * lastCheckForNotes is a plain Date with no converter; RequestCursor stores it as epoch
     * milliseconds in a long slot.
     */
    public final static io.objectbox.Property<Request> lastCheckForNotes = new io.objectbox.Property<>(__INSTANCE, 7, 17, Date.class, "lastCheckForNotes");

    /**
     * unreadNotes is an Integer, so it can be null, and then it is skipped on write.
     */
    public final static io.objectbox.Property<Request> unreadNotes = new io.objectbox.Property<>(__INSTANCE, 8, 18, Integer.class, "unreadNotes");
    public final static io.objectbox.Property<Request> typeId = new io.objectbox.Property<>(__INSTANCE, 9, 11, Long.class, "typeId");
    public final static io.objectbox.Property<Request> typeName = new io.objectbox.Property<>(__INSTANCE, 10, 12, String.class, "typeName");
    public final static io.objectbox.Property<Request> typeIcon = new io.objectbox.Property<>(__INSTANCE, 11, 13, String.class, "typeIcon");
    public final static io.objectbox.Property<Request> typeImage = new io.objectbox.Property<>(__INSTANCE, 12, 14, String.class, "typeImage");
    public final static io.objectbox.Property<Request> typeBackgroundImage = new io.objectbox.Property<>(__INSTANCE, 13, 15, String.class, "typeBackgroundImage");
    public final static io.objectbox.Property<Request> lastNoteCreatedOn = new io.objectbox.Property<>(__INSTANCE, 14, 19, String.class, "lastNoteCreatedOn", false, "lastNoteCreatedOn", OffsetDateTimeConverter.class, OffsetDateTime.class);
    public final static io.objectbox.Property<Request> mostRecentCachedNote = new io.objectbox.Property<>(__INSTANCE, 15, 20, String.class, "mostRecentCachedNote", false, "mostRecentCachedNote", OffsetDateTimeConverter.class, OffsetDateTime.class);
    /**
     * needsNotesUpdate is a primitive boolean, so it has no null case and is always written.
     */
    public final static io.objectbox.Property<Request> needsNotesUpdate = new io.objectbox.Property<>(__INSTANCE, 16, 21, boolean.class, "needsNotesUpdate");
    public final static io.objectbox.Property<Request> userFields = new io.objectbox.Property<>(__INSTANCE, 17, 22, String.class, "userFields", false, "userFields", StringListConverter.class, List.class);
    /**
     * content and uniworld are the two converted fields written in RequestCursor's final collect
     * call.
     */
    public final static io.objectbox.Property<Request> content = new io.objectbox.Property<>(__INSTANCE, 18, 23, String.class, "content", false, "content", RequestContentConverter.class, RequestContent.class);

    public final static io.objectbox.Property<Request> uniworld = new io.objectbox.Property<>(__INSTANCE, 19, 25, String.class, "uniworld", false, "uniworld", UniworldRequestConverter.class, UniworldRequest.class);

    /**
     * The array order must match each Property's index argument.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<Request>[] __ALL_PROPERTIES = new io.objectbox.Property[] {
            id,
            serverId,
            oldData,
            newData,
            updatedOn,
            state,
            createdOn,
            lastCheckForNotes,
            unreadNotes,
            typeId,
            typeName,
            typeIcon,
            typeImage,
            typeBackgroundImage,
            lastNoteCreatedOn,
            mostRecentCachedNote,
            needsNotesUpdate,
            userFields,
            content,
            uniworld
    };

    public final static io.objectbox.Property<Request> __ID_PROPERTY = id;

    /**
     * The EntityInfo getters below only return the static values defined above.
     */
    @Override
    public Class<Request> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public io.objectbox.Property<Request>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<Request> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Request> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Request> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Backlink to-many: a Request's notes are the Notes whose requestId holds this Request's ID.
     * The first getter exposes the Request's notes list, and the second exposes the Note's ToOne
     * holder.
     */
    @SuppressWarnings("unchecked")
    public final static RelationInfo<Request, Note> notes = new RelationInfo<>(__INSTANCE, Note_.__INSTANCE, new ToManyGetter<Request>() {
        @Override
        public List<Note> getToMany(Request entity) {
            return entity.notes;
        }
    }, Note_.requestId, new ToOneGetter<Note>() {
        @Override
        public ToOne<Request> getToOne(Note entity) {
            return entity.request;
        }
    });

    @Internal
    final static class RequestIdGetter implements IdGetter<Request> {
        @Override
        public long getId(Request entity) {
            return entity.getId();
        }
    }
}
