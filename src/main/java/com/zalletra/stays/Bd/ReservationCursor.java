/*
 * Writes Reservation objects through an ObjectBox cursor. put reads each field, turns the dates
 * and the rate-details list into strings with this cursor's converters, and sends them in four
 * collect calls: three that carry four string values each, and a final one that carries the last
 * string and the id. Each value is paired with its property id, or with 0 when the value is null.
 * The id the store returns is written back into the entity. Factory lets Reservation_ create this
 * cursor for each transaction.
 */
package com.zalletra.stays.Bd;

import com.zalletra.guestassistant.requests.OffsetDateTimeConverter;
import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.List;

import org.threeten.bp.OffsetDateTime;

/**
 * Cursor for "Reservation".
 */
@SuppressWarnings("unused")
public final class ReservationCursor extends Cursor<Reservation> {
    @Override
    public final long getId(Reservation entity) {
        // Delegates to Reservation_'s getter, which maps a null id to 0.
        return ID_GETTER.getId(entity);
    }

    /**
     * Internal usage only.
     */
    @Internal
    static final class Factory implements CursorFactory<Reservation> {
        @Override
        public Cursor<Reservation> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ReservationCursor(tx, cursor, boxStore);
        }
    }

    private static final Reservation_.ReservationIdGetter ID_GETTER = Reservation_.__ID_GETTER;

    /**
     * Property ids are read from Reservation_ once and used as slot keys in put. The local names
     * such as __id2 and __id8 do not match these id values.
     */
    private static final int __ID_entityName = Reservation_.entityName.id;
    private static final int __ID_hotelCode = Reservation_.hotelCode.id;
    private static final int __ID_check_in_date = Reservation_.check_in_date.id;
    private static final int __ID_check_out_date = Reservation_.check_out_date.id;
    private static final int __ID_onlineCheckinStart = Reservation_.onlineCheckinStart.id;
    private static final int __ID_onlineCheckinEnd = Reservation_.onlineCheckinEnd.id;
    private static final int __ID_reservation_code = Reservation_.reservation_code.id;
    private static final int __ID_lastName = Reservation_.lastName.id;
    private static final int __ID_numberGuests = Reservation_.numberGuests.id;
    private static final int __ID_roomTypeName = Reservation_.roomTypeName.id;
    private static final int __ID_roomNumber = Reservation_.roomNumber.id;
    private static final int __ID_stage = Reservation_.stage.id;
    private static final int __ID_rateDetails = Reservation_.rateDetails.id;

    /**
     * Each date field gets its own converter instance, which turns an OffsetDateTime into the
     * stored string.
     */
    private final OffsetDateTimeConverter check_in_dateConverter = new OffsetDateTimeConverter();
    private final OffsetDateTimeConverter check_out_dateConverter = new OffsetDateTimeConverter();
    private final OffsetDateTimeConverter onlineCheckinStartConverter = new OffsetDateTimeConverter();
    private final OffsetDateTimeConverter onlineCheckinEndConverter = new OffsetDateTimeConverter();

    /**
     * Turns the rateDetails list into the single string the schema stores.
     */
    private final StringListConverter rateDetailsConverter = new StringListConverter();

    public ReservationCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Reservation_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(Reservation entity) {
        String entityName = entity.getEntityName();
        // A 0 slot id tells collect to skip that slot, so a null field writes nothing. The same
        // check keeps the converters from ever receiving null.
        int __id2 = entityName != null ? __ID_entityName : 0;
        String hotelCode = entity.getHotelCode();
        int __id8 = hotelCode != null ? __ID_hotelCode : 0;
        OffsetDateTime check_in_date = entity.getCheck_in_date();
        int __id3 = check_in_date != null ? __ID_check_in_date : 0;
        OffsetDateTime check_out_date = entity.getCheck_out_date();
        int __id4 = check_out_date != null ? __ID_check_out_date : 0;

        // PUT_FLAG_FIRST opens a put that spans several calls. The id argument stays 0 here
        // because only the final call passes the entity's id.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, entityName,
                __id8, hotelCode,
                __id3, __id3 != 0 ? check_in_dateConverter.convertToDatabaseValue(check_in_date) : null,
                __id4, __id4 != 0 ? check_out_dateConverter.convertToDatabaseValue(check_out_date) : null);

        OffsetDateTime onlineCheckinStart = entity.getOnlineCheckinStart();
        int __id6 = onlineCheckinStart != null ? __ID_onlineCheckinStart : 0;
        OffsetDateTime onlineCheckinEnd = entity.getOnlineCheckinEnd();
        int __id7 = onlineCheckinEnd != null ? __ID_onlineCheckinEnd : 0;
        String reservation_code = entity.getReservation_code();
        int __id5 = reservation_code != null ? __ID_reservation_code : 0;
        String lastName = entity.getLastName();
        int __id14 = lastName != null ? __ID_lastName : 0;

        // Flag 0 marks a middle call that continues the same put.
        collect400000(cursor, 0, 0,
                __id6, __id6 != 0 ? onlineCheckinStartConverter.convertToDatabaseValue(onlineCheckinStart) : null,
                __id7, __id7 != 0 ? onlineCheckinEndConverter.convertToDatabaseValue(onlineCheckinEnd) : null,
                __id5, reservation_code,
                __id14, lastName);

        String numberGuests = entity.getNumberGuests();
        int __id9 = numberGuests != null ? __ID_numberGuests : 0;
        String roomTypeName = entity.getRoomTypeName();
        int __id10 = roomTypeName != null ? __ID_roomTypeName : 0;
        String roomNumber = entity.getRoomNumber();
        int __id12 = roomNumber != null ? __ID_roomNumber : 0;
        String stage = entity.getStage();
        int __id13 = stage != null ? __ID_stage : 0;

        collect400000(cursor, 0, 0,
                __id9, numberGuests,
                __id10, roomTypeName,
                __id12, roomNumber,
                __id13, stage);

        Long id = entity.getId();
        List<String> rateDetails = entity.getRateDetails();
        int __id15 = rateDetails != null ? __ID_rateDetails : 0;

        // PUT_FLAG_COMPLETE ends the put. A null id is sent as 0, which makes the store assign a
        // new id. The trailing zero and null pairs fill the slots this entity does not use.
        long __assignedId = collect313311(cursor, id != null ? id : 0, PUT_FLAG_COMPLETE,
                __id15, __id15 != 0 ? rateDetailsConverter.convertToDatabaseValue(rateDetails) : null,
                0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        // Writing the id back makes a later put of the same object update that record instead of
        // inserting a new one.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
