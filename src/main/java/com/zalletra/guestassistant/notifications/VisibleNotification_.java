package com.zalletra.guestassistant.notifications;

import com.zalletra.guestassistant.requests.OffsetDateTimeConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import org.threeten.bp.OffsetDateTime;

/**
 * Generated automatically. Do not edit.
 */
public final class VisibleNotification_ implements EntityInfo<VisibleNotification> {

    public static final String __DB_NAME = "VisibleNotification";

    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "VisibleNotification";

    public static final Class<VisibleNotification> __ENTITY_CLASS = VisibleNotification.class;
    
    public static final CursorFactory<VisibleNotification> __CURSOR_FACTORY = new VisibleNotificationCursor.Factory();
    @Internal
    static final VisibleNotificationIdGetter  __ID_GETTER = new VisibleNotificationIdGetter();

    public final static VisibleNotification_ __INSTANCE = new VisibleNotification_();

    public final static Property<VisibleNotification> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true,  "id");
    public final static Property<VisibleNotification> message = new Property<>(__INSTANCE, 1, 2, String.class, "message");
    public final static Property<VisibleNotification> title = new Property<>(__INSTANCE, 2, 6, String.class, "title");
    public final static Property<VisibleNotification> action = new Property<>(__INSTANCE, 3, 3, String.class, "action");
    public final static Property<VisibleNotification> time = new Property<>(__INSTANCE, 4, 4, String.class, "time", false,  "time", OffsetDateTimeConverter.class, OffsetDateTime.class);
    public final static Property<VisibleNotification> isRead = new Property<>(__INSTANCE, 5, 5, boolean.class, "isRead");

    @SuppressWarnings("unchecked")
    public final static Property<VisibleNotification>[] __ALL_PROPERTIES = new Property[]{
    id,
    message,
    title,
    action,
    time,
    isRead
    };

    public final static Property<VisibleNotification> __ID_PROPERTY = id;

    @Override
    public Class<VisibleNotification> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "VisibleNotification";
    }

    @Override
    public int getEntityId() {
        return 6;
    }

    @Override
    public String getEntityName() {
        return "VisibleNotification";
    }

    @Override
    public Property<VisibleNotification>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<VisibleNotification> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<VisibleNotification> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<VisibleNotification> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

   @Internal
    static final class VisibleNotificationIdGetter implements IdGetter<VisibleNotification> {
        @Override
        public long getId(VisibleNotification object) {
            return object.getId();
        }
    }
}
