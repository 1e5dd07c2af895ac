package com.zalletra.guestassistant.notifications;

import com.zalletra.guestassistant.requests.OffsetDateTimeConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import org.threeten.bp.OffsetDateTime;

/**
 * CURSOR class of the Database
 * Generated automatically. Do not edit.
 */
public final class VisibleNotificationCursor extends Cursor<VisibleNotification> {
    public VisibleNotificationCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VisibleNotification_.__INSTANCE, boxStore);
    }

    private final OffsetDateTimeConverter timeConverter = new OffsetDateTimeConverter();

    private static final VisibleNotification_.VisibleNotificationIdGetter ID_GETTER = VisibleNotification_.__ID_GETTER;

    private static final int __ID_message = VisibleNotification_.message.id;
    private static final int __ID_time = VisibleNotification_.time.id;
    private static final int __ID_isRead = VisibleNotification_.isRead.id;
    private static final int __ID_title = VisibleNotification_.title.id;
    private static final int __ID_action = VisibleNotification_.action.id;

    @Override
    public final long getId(VisibleNotification entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @see Cursor#put(Object)
     */
    @Override
    public final long put(VisibleNotification entity) {
        String message = entity.getMessage();
        int __id1 = message != null ? __ID_message : 0;
        String title = entity.getTitle();
        int __id6 = title != null ? __ID_title : 0;
        String action = entity.getAction();
        int __id3 = action != null ? __ID_action : 0;
        OffsetDateTime time = entity.getTime();
        int __id4 = time != null ? __ID_time : 0;

        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, message, __id6, title, __id3, action, __id4, time != null ? timeConverter.convertToDatabaseValue(time) : null);
        long id = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __ID_isRead, entity.isRead() ? 1 : 0, 0, 0, 0, 0, 0, 0);

        entity.setId(id);
        return id;
    }


    /**
     * @hide
     */
    @Internal
    static final class Factory implements CursorFactory<VisibleNotification> {
        @Override
        public Cursor<VisibleNotification> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VisibleNotificationCursor(tx, cursor, boxStore);
        }
    }
}
