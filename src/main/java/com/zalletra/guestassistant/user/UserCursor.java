/*
 * Writes a User through an ObjectBox cursor. put reads the nullable and converted fields once,
 * then passes every property as a property id and value pair over several collect calls. The first
 * call opens the record with PUT_FLAG_FIRST; the last closes it with PUT_FLAG_COMPLETE and returns
 * the stored id. Strings, longs and flags go in separate groups of calls, and slots that are not
 * needed get id 0. User_ supplies the property ids, and Factory lets the store build this cursor.
 */
package com.zalletra.guestassistant.user;

import com.zalletra.guestassistant.CheckoutConverter;
import com.zalletra.guestassistant.CheckoutStatus;
import com.zalletra.guestassistant.Coord;
import com.zalletra.guestassistant.CoordConverter;
import com.zalletra.guestassistant.requests.OffsetDateTimeConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import org.threeten.bp.OffsetDateTime;

/**
 * ObjectBox cursor for the User; writes its properties in a chain of collect calls, converted ones
 * through their converters, null ones left out (property id 0).
 */
public final class UserCursor extends Cursor<User> {
    /**
     * Binds to User_.__INSTANCE, so the store knows which entity this cursor writes.
     */
    public UserCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, User_.__INSTANCE, boxStore);
    }

    /**
     * One converter per converted property, kept for the life of the cursor.
     */
    private final OffsetDateTimeConverter checkInDateConverter = new OffsetDateTimeConverter();
    private final OffsetDateTimeConverter checkOutDateConverter = new OffsetDateTimeConverter();
    private final CoordConverter checkinLocationConverter = new CoordConverter();
    private final CheckoutConverter checkoutStatusConverter = new CheckoutConverter();

    /**
     * Reads the id straight from the entity.
     */
    private static final User_.UserIdGetter ID_GETTER = User_.__ID_GETTER;

    @Override
    public final long getId(User entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Returns 0 for a null value, which makes the collect call skip that slot: a null email, for
     * example, is left out instead of written.
     */
    private static int idIf(Object value, io.objectbox.Property<User> property) {
        return value != null ? property.id : 0;
    }

    /**
     * The locals keep each getter to one call, so each null check and its conversion see the same
     * value.
     */
    @Override
    public final long put(User entity) {
        OffsetDateTime checkInDate = entity.getCheckInDate();
        OffsetDateTime checkOutDate = entity.getCheckOutDate();
        Coord checkinLocation = entity.getCheckinLocation();
        CheckoutStatus checkoutStatus = entity.getCheckoutStatus();
        Long sessionId = entity.getSessionId();
        Integer numberOfGuests = entity.getNumberOfGuests();

        // PUT_FLAG_FIRST starts the record; the 0 after the cursor is the key slot, which only the
        // completing call uses.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                idIf(entity.getAccessToken(), User_.accessToken), entity.getAccessToken(),
                idIf(entity.getCode(), User_.code), entity.getCode(),
                idIf(entity.getName(), User_.name), entity.getName(),
                idIf(entity.getEmail(), User_.email), entity.getEmail());
        // Dates are passed as their converted strings, matching the String type declared for them
        // in User_.
        collect400000(cursor, 0, 0,
                idIf(entity.getPhone(), User_.phone), entity.getPhone(),
                idIf(entity.getCountryIsoCode(), User_.countryIsoCode), entity.getCountryIsoCode(),
                idIf(checkInDate, User_.checkInDate), checkInDate != null ? checkInDateConverter.convertToDatabaseValue(checkInDate) : null,
                idIf(checkOutDate, User_.checkOutDate), checkOutDate != null ? checkOutDateConverter.convertToDatabaseValue(checkOutDate) : null);
        collect400000(cursor, 0, 0,
                idIf(checkinLocation, User_.checkinLocation), checkinLocation != null ? checkinLocationConverter.convertToDatabaseValue(checkinLocation) : null,
                idIf(entity.getRoom(), User_.room), entity.getRoom(),
                idIf(entity.getLanguage(), User_.language), entity.getLanguage(),
                idIf(entity.getReservationName(), User_.reservationName), entity.getReservationName());
        collect400000(cursor, 0, 0,
                idIf(entity.getReservationNumber(), User_.reservationNumber), entity.getReservationNumber(),
                idIf(entity.getPmsReservationNumber(), User_.pmsReservationNumber), entity.getPmsReservationNumber(),
                idIf(entity.getAccountId(), User_.accountId), entity.getAccountId(),
                idIf(entity.getTitle(), User_.title), entity.getTitle());
        // Always written, even when 0, since these longs are never null.
        collect004000(cursor, 0, 0,
                User_.serverId.id, entity.getServerId(),
                User_.userId.id, entity.getUserId(),
                User_.appId.id, entity.getAppId(),
                User_.entityId.id, entity.getEntityId());
        // Booleans go as 1 or 0. A null sessionId gets id 0, so its 0 value is ignored rather than
        // stored.
        collect004000(cursor, 0, 0,
                idIf(sessionId, User_.sessionId), sessionId != null ? sessionId : 0,
                User_.isDemo.id, entity.isDemo() ? 1 : 0,
                User_.modifiedLocally.id, entity.getModifiedLocally() ? 1 : 0,
                User_.roomValidated.id, entity.getRoomValidated() ? 1 : 0);
        // The entity id is the key and PUT_FLAG_COMPLETE ends the record; the zeroed pairs fill
        // slots this entity does not use.
        long id = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                idIf(checkoutStatus, User_.checkoutStatus), checkoutStatus != null ? checkoutStatusConverter.convertToDatabaseValue(checkoutStatus) : null,
                0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                idIf(numberOfGuests, User_.numberOfGuests), numberOfGuests != null ? numberOfGuests : 0,
                User_.isPreCheckinValidated.id, entity.isPreCheckinValidated() ? 1 : 0,
                0, 0,
                0, 0, 0, 0);

        // Writes the returned id back, so the object matches its stored row.
        entity.setId(id);
        return id;
    }

    /**
     * Lets the store create a UserCursor for a given transaction.
     */
    @Internal
    static final class Factory implements CursorFactory<User> {
        @Override
        public Cursor<User> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserCursor(tx, cursor, boxStore);
        }
    }
}
