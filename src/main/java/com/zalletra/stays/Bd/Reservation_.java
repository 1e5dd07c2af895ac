/*
 * Describes the Reservation entity to ObjectBox: one Property per field, the ordered property
 * array, the id property and its getter, the names, the entity id and the cursor factory.
 * ReservationCursor reads the property ids from here, and queries can use these Property constants
 * to refer to fields. Each Property takes its ordinal in this class, its schema id, the stored
 * type and its name. Properties with a converter also name the converter and the Java type it
 * exposes.
 */
package com.zalletra.stays.Bd;

import com.zalletra.guestassistant.requests.OffsetDateTimeConverter;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * Properties for entity "Reservation". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Reservation_ implements EntityInfo<Reservation> {

    /**
     * Declared first because static fields initialize in order. Each Property below passes
     * __INSTANCE, which would still be null if it were declared later.
     */
    public static final Reservation_ __INSTANCE = new Reservation_();

    /**
     * Ordinal 0 with schema id 1, and the true argument marks it as the id property.
     */
    public static final Property<Reservation> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public static final Property<Reservation> entityName = new Property<>(__INSTANCE, 1, 2, String.class, "entityName");

    /**
     * Ordinal 2 with schema id 14, which must equal the hotelCode id in MyObjectBox.
     */
    public static final Property<Reservation> hotelCode = new Property<>(__INSTANCE, 2, 14, String.class, "hotelCode");

    /**
     * Stored as a String but exposed as an OffsetDateTime through OffsetDateTimeConverter. The
     * other three date properties follow the same pattern.
     */
    public static final Property<Reservation> check_in_date = new Property<>(__INSTANCE, 3, 3, String.class, "check_in_date", false, "check_in_date", OffsetDateTimeConverter.class, org.threeten.bp.OffsetDateTime.class);

    public static final Property<Reservation> check_out_date = new Property<>(__INSTANCE, 4, 4, String.class, "check_out_date", false, "check_out_date", OffsetDateTimeConverter.class, org.threeten.bp.OffsetDateTime.class);

    public static final Property<Reservation> onlineCheckinStart = new Property<>(__INSTANCE, 5, 9, String.class, "onlineCheckinStart", false, "onlineCheckinStart", OffsetDateTimeConverter.class, org.threeten.bp.OffsetDateTime.class);

    public static final Property<Reservation> onlineCheckinEnd = new Property<>(__INSTANCE, 6, 10, String.class, "onlineCheckinEnd", false, "onlineCheckinEnd", OffsetDateTimeConverter.class, org.threeten.bp.OffsetDateTime.class);

    public static final Property<Reservation> reservation_code = new Property<>(__INSTANCE, 7, 5, String.class, "reservation_code");

    public static final Property<Reservation> lastName = new Property<>(__INSTANCE, 8, 13, String.class, "lastName");

    public static final Property<Reservation> numberGuests = new Property<>(__INSTANCE, 9, 6, String.class, "numberGuests");

    public static final Property<Reservation> roomTypeName = new Property<>(__INSTANCE, 10, 7, String.class, "roomTypeName");

    public static final Property<Reservation> roomNumber = new Property<>(__INSTANCE, 11, 11, String.class, "roomNumber");

    public static final Property<Reservation> stage = new Property<>(__INSTANCE, 12, 12, String.class, "stage");

    /**
     * The whole list is stored as one String through StringListConverter.
     */
    public static final Property<Reservation> rateDetails = new Property<>(__INSTANCE, 13, 8, String.class, "rateDetails", false, "rateDetails", StringListConverter.class, List.class);

    /**
     * The array order follows the ordinals 0 to 13 given to each Property above.
     */
    @SuppressWarnings("unchecked")
    public static final Property<Reservation>[] __ALL_PROPERTIES = new Property[]{
            id,
            entityName,
            hotelCode,
            check_in_date,
            check_out_date,
            onlineCheckinStart,
            onlineCheckinEnd,
            reservation_code,
            lastName,
            numberGuests,
            roomTypeName,
            roomNumber,
            stage,
            rateDetails
    };

    public static final Property<Reservation> __ID_PROPERTY = id;

    @Internal
    static final ReservationIdGetter __ID_GETTER = new ReservationIdGetter();

    @Internal
    static final class ReservationIdGetter implements IdGetter<Reservation> {
        @Override
        public long getId(Reservation object) {
            // A null id, meaning the object has not been stored yet, becomes 0, which ObjectBox
            // treats as new.
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }

    @Override
    public Class<Reservation> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public static final Class<Reservation> __ENTITY_CLASS = Reservation.class;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    public static final String __ENTITY_NAME = "Reservation";

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    public static final String __DB_NAME = "Reservation";

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Must equal the entity id 1 given to Reservation in MyObjectBox's model.
     */
    public static final int __ENTITY_ID = 1;

    @Override
    public Property<Reservation>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Reservation> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Reservation> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Reservation> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * The store asks this factory for a ReservationCursor whenever it needs one within a
     * transaction.
     */
    public static final CursorFactory<Reservation> __CURSOR_FACTORY = new ReservationCursor.Factory();
}
