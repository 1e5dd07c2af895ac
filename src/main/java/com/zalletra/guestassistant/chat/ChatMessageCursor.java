package com.zalletra.guestassistant.chat;

import com.zalletra.guestassistant.requests.OffsetDateTimeConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import org.threeten.bp.OffsetDateTime;

/**
 * CURSOR class of the Object Box DB
 * Generated automatically. Do not edit.
 */
public final class ChatMessageCursor extends Cursor<ChatMessage> {
    public ChatMessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ChatMessage_.__INSTANCE, boxStore);
    }

    private final OffsetDateTimeConverter createdOnConverter = new OffsetDateTimeConverter();

    private static final ChatMessage_.ChatMessageIdGetter ID_GETTER = ChatMessage_.__ID_GETTER;

    private static final int __ID_message = ChatMessage_.message.id;
    private static final int __ID_isFromUser = ChatMessage_.isFromUser.id;
    private static final int __ID_createdOn = ChatMessage_.createdOn.id;
    private static final int __ID_isRead = ChatMessage_.isRead.id;
    private static final int __ID_didNotifyAsRead = ChatMessage_.didNotifyAsRead.id;
    private static final int __ID_isLocalOnly = ChatMessage_.isLocalOnly.id;
    private static final int __ID_serverId = ChatMessage_.serverId.id;

    @Override
    public final long getId(ChatMessage entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @see Cursor#put(Object)
     */
    @Override
    public final long put(ChatMessage entity) {
        String message = entity.getMessage();
        int __id3 = message != null ? __ID_message : 0;
        OffsetDateTime createdOn = entity.getCreatedOn();
        int __id5 = createdOn != null ? __ID_createdOn : 0;
        String __converted2 = __id5 != 0 ? createdOnConverter.convertToDatabaseValue(createdOn) : null;
        Long serverId = entity.getServerId();
        int __id2 = serverId != null ? __ID_serverId : 0;
        long __converted3 = __id2 != 0 ? serverId : 0;

        long id = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id3, message, __id5, __converted2, 0, null, 0, null, __id2, __converted3, __ID_isFromUser, entity.isFromUser() ? 1 : 0, __ID_isRead, entity.isRead() ? 1 : 0,
                __ID_didNotifyAsRead, entity.getDidNotifyAsRead() ? 1 : 0, __ID_isLocalOnly, entity.isLocalOnly() ? 1 : 0, 0, 0, 0, 0, 0, 0);

        entity.setId(id);
        return id;
    }


    /**
     * @hide
     */
    @Internal
    static final class Factory implements CursorFactory<ChatMessage> {
        @Override
        public Cursor<ChatMessage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ChatMessageCursor(tx, cursor, boxStore);
        }
    }
}
