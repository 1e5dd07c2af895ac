package com.zalletra.guestassistant.notifications;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Generated automatically. Do not edit.
 */
public final class PushToken_ implements EntityInfo<PushToken> {

    public static final String __DB_NAME = "PushToken";

    public static final int __ENTITY_ID = 7;

    public static final String __ENTITY_NAME = "PushToken";

    public static final Class<PushToken> __ENTITY_CLASS = PushToken.class;
    
    public static final CursorFactory<PushToken> __CURSOR_FACTORY = new PushTokenCursor.Factory();
    @Internal
    static final PushTokenIdGetter  __ID_GETTER = new PushTokenIdGetter();

    public final static PushToken_ __INSTANCE = new PushToken_();

    public final static Property<PushToken> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true,  "id");
    public final static Property<PushToken> token = new Property<>(__INSTANCE, 1, 2, String.class, "token");
    public final static Property<PushToken> appId = new Property<>(__INSTANCE, 2, 3, long.class, "appId");
    public final static Property<PushToken> entityId = new Property<>(__INSTANCE, 3, 4, long.class, "entityId");
    public final static Property<PushToken> userId = new Property<>(__INSTANCE, 4, 5, long.class, "userId");
    public final static Property<PushToken> serverId = new Property<>(__INSTANCE, 5, 6, String.class, "serverId");

    @SuppressWarnings("unchecked")
    public final static Property<PushToken>[] __ALL_PROPERTIES = new Property[]{
    id,
    token,
    appId,
    entityId,
    userId,
    serverId
    };

    public final static Property<PushToken> __ID_PROPERTY = id;

    @Override
    public Class<PushToken> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "PushToken";
    }

    @Override
    public int getEntityId() {
        return 7;
    }

    @Override
    public String getEntityName() {
        return "PushToken";
    }

    @Override
    public Property<PushToken>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PushToken> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PushToken> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PushToken> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

   @Internal
    static final class PushTokenIdGetter implements IdGetter<PushToken> {
        @Override
        public long getId(PushToken object) {
            return object.getId();
        }
    }
}
