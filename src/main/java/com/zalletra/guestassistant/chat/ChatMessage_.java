package com.zalletra.guestassistant.chat;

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
public final class ChatMessage_ implements EntityInfo<ChatMessage> {

    public static final String __DB_NAME = "ChatMessage";

    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "ChatMessage";

    public static final Class<ChatMessage> __ENTITY_CLASS = ChatMessage.class;
    
    public static final CursorFactory<ChatMessage> __CURSOR_FACTORY = new ChatMessageCursor.Factory();
    @Internal
    static final ChatMessageIdGetter  __ID_GETTER = new ChatMessageIdGetter();

    public final static ChatMessage_ __INSTANCE = new ChatMessage_();

    public final static Property<ChatMessage> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true,  "id");
    public final static Property<ChatMessage> serverId = new Property<>(__INSTANCE, 1, 2, Long.class, "serverId");
    public final static Property<ChatMessage> message = new Property<>(__INSTANCE, 2, 3, String.class, "message");
    public final static Property<ChatMessage> isFromUser = new Property<>(__INSTANCE, 3, 4, boolean.class, "isFromUser");
    public final static Property<ChatMessage> createdOn = new Property<>(__INSTANCE, 4, 5, String.class, "createdOn", false,  "createdOn", OffsetDateTimeConverter.class, OffsetDateTime.class);
    public final static Property<ChatMessage> isRead = new Property<>(__INSTANCE, 5, 6, boolean.class, "isRead");
    public final static Property<ChatMessage> didNotifyAsRead = new Property<>(__INSTANCE, 6, 7, boolean.class, "didNotifyAsRead");
    public final static Property<ChatMessage> isLocalOnly = new Property<>(__INSTANCE, 7, 8, boolean.class, "isLocalOnly");

    @SuppressWarnings("unchecked")
    public final static Property<ChatMessage>[] __ALL_PROPERTIES = new Property[]{
    id,
    serverId,
    message,
    isFromUser,
    createdOn,
    isRead,
    didNotifyAsRead,
    isLocalOnly
    };

    public final static Property<ChatMessage> __ID_PROPERTY = id;

    @Override
    public Class<ChatMessage> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "ChatMessage";
    }

    @Override
    public int getEntityId() {
        return 5;
    }

    @Override
    public String getEntityName() {
        return "ChatMessage";
    }

    @Override
    public Property<ChatMessage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ChatMessage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ChatMessage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ChatMessage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

   @Internal
    static final class ChatMessageIdGetter implements IdGetter<ChatMessage> {
        @Override
        public long getId(ChatMessage object) {
            return object.getId();
        }
    }
}
