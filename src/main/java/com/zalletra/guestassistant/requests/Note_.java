/*
 * Describes the Note entity to ObjectBox: its class, name, model ID, the property list used by
 * queries and by NoteCursor, how to read an entity's ID, and the cursor factory. Each Property
 * carries its index in __ALL_PROPERTIES, its property ID, its Java type and name, and, for
 * converted fields, the converter class and custom type. The request RelationInfo ties each Note
 * to a Request through the requestId property and the Note's request holder.
 */
package com.zalletra.guestassistant.requests;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.Date;

import org.threeten.bp.OffsetDateTime;

/**
 * Note entity metadata (properties and relations) used by queries and cursors.
 */
public final class Note_ implements EntityInfo<Note> {

    public final static Class<Note> __ENTITY_CLASS = Note.class;

    public final static String __DB_NAME = "Note";

    public final static int __ENTITY_ID = 3;

    public final static String __ENTITY_NAME = "Note";

    /**
     * Returned by getCursorFactory so the store can create NoteCursor instances bound to a
     * transaction.
     */
    public final static CursorFactory<Note> __CURSOR_FACTORY = new NoteCursor.Factory();

    @Internal
    final static NoteIdGetter __ID_GETTER = new NoteIdGetter();

    /**
     * Must be created before the Property fields below, because static fields initialise in source
     * order and each Property takes __INSTANCE.
     */
    public final static Note_ __INSTANCE = new Note_();

    /**
     * The second argument is the index in __ALL_PROPERTIES and the third is the property ID that
     * NoteCursor writes under; e.g. requestId has index 1 but ID 7.
     */
    public final static io.objectbox.Property<Note> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * requestId is a primitive long, so NoteCursor always writes it, even when no Request is
     * linked.
     */
    public final static io.objectbox.Property<Note> requestId = new io.objectbox.Property<>(__INSTANCE, 1, 7, long.class, "requestId");

    public final static io.objectbox.Property<Note> serverId = new io.objectbox.Property<>(__INSTANCE, 2, 2, Long.class, "serverId");

    public final static io.objectbox.Property<Note> text = new io.objectbox.Property<>(__INSTANCE, 3, 3, String.class, "text");

    public final static io.objectbox.Property<Note> wasSentByUser = new io.objectbox.Property<>(__INSTANCE, 4, 4, Boolean.class, "wasSentByUser");

    public final static io.objectbox.Property<Note> wasRead = new io.objectbox.Property<>(__INSTANCE, 5, 5, boolean.class, "wasRead");

    /**
     * readOn is stored as a String through OffsetDateTimeConverter, while createdOn is stored as a
     * Date through OffsetDateTimeConverterDate, so the two timestamps use different column types.
     */
    public final static io.objectbox.Property<Note> readOn = new io.objectbox.Property<>(__INSTANCE, 6, 6, String.class, "readOn", false, "readOn", OffsetDateTimeConverter.class, OffsetDateTime.class);

    public final static io.objectbox.Property<Note> createdOn = new io.objectbox.Property<>(__INSTANCE, 7, 8, Date.class, "createdOn", false, "createdOn", OffsetDateTimeConverterDate.class, OffsetDateTime.class);

    /**
     * The array order must match each Property's index argument, 0 through 7.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<Note>[] __ALL_PROPERTIES = new io.objectbox.Property[] {
            id,
            requestId,
            serverId,
            text,
            wasSentByUser,
            wasRead,
            readOn,
            createdOn
    };

    public final static io.objectbox.Property<Note> __ID_PROPERTY = id;

    @Override
    public Class<Note> getEntityClass() {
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
    public io.objectbox.Property<Note>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<Note> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Note> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Note> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * To-one relation: requestId holds the target Request's ID, and the getter exposes the Note's
     * ToOne holder.
     */
    @SuppressWarnings("unchecked")
    public final static RelationInfo<Note, Request> request = new RelationInfo<>(__INSTANCE, Request_.__INSTANCE,
        requestId, new ToOneGetter<Note>() {
        @Override
        public ToOne<Request> getToOne(Note entity) {
            return entity.request;
        }
    });

    @Internal
    final static class NoteIdGetter implements IdGetter<Note> {
        @Override
        public long getId(Note entity) {
            return entity.getId();
        }
    }

}
