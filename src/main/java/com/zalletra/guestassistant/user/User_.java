/*
 * Describes the User entity to ObjectBox: its names, its entity id, one Property per stored field,
 * the id getter and the cursor factory. UserCursor writes values under these Property ids, and
 * queries on the user box use the same Property objects. Java sets the static fields in textual
 * order, and the instance and property declarations depend on that order.
 */
package com.zalletra.guestassistant.user;

import com.zalletra.guestassistant.CheckoutConverter;
import com.zalletra.guestassistant.CheckoutStatus;
import com.zalletra.guestassistant.Coord;
import com.zalletra.guestassistant.CoordConverter;
import com.zalletra.guestassistant.requests.OffsetDateTimeConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import org.threeten.bp.OffsetDateTime;

/**
 * User entity metadata, with the ids of the stored model (MyObjectBox).
 */
public final class User_ implements EntityInfo<User> {

    public static final String __DB_NAME = "User";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "User";

    public static final Class<User> __ENTITY_CLASS = User.class;

    /**
     * Gives the store the factory that builds UserCursor.
     */
    public static final CursorFactory<User> __CURSOR_FACTORY = new UserCursor.Factory();
    @Internal
    static final UserIdGetter __ID_GETTER = new UserIdGetter();

    /**
     * Declared before the properties because Java sets statics in textual order and each Property
     * takes this instance; placed later, it would still be null when they are built.
     */
    public final static User_ __INSTANCE = new User_();

    /**
     * The arguments are the entity, the position in __ALL_PROPERTIES, the property id, the stored
     * type and the name; true marks this as the id.
     */
    public final static Property<User> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * The property id need not follow the position: this is position 1 with id 13, and UserCursor
     * writes under the id.
     */
    public final static Property<User> accessToken = new Property<>(__INSTANCE, 1, 13, String.class, "accessToken");
    public final static Property<User> serverId = new Property<>(__INSTANCE, 2, 2, long.class, "serverId");
    public final static Property<User> userId = new Property<>(__INSTANCE, 3, 17, long.class, "userId");
    public final static Property<User> code = new Property<>(__INSTANCE, 4, 3, String.class, "code");
    public final static Property<User> name = new Property<>(__INSTANCE, 5, 4, String.class, "name");
    public final static Property<User> email = new Property<>(__INSTANCE, 6, 5, String.class, "email");
    public final static Property<User> phone = new Property<>(__INSTANCE, 7, 6, String.class, "phone");
    /**
     * Declared as boolean; UserCursor writes it as 1 or 0.
     */
    public final static Property<User> isDemo = new Property<>(__INSTANCE, 8, 7, boolean.class, "isDemo");
    public final static Property<User> countryIsoCode = new Property<>(__INSTANCE, 9, 8, String.class, "countryIsoCode");
    public final static Property<User> appId = new Property<>(__INSTANCE, 10, 14, long.class, "appId");
    public final static Property<User> entityId = new Property<>(__INSTANCE, 11, 9, long.class, "entityId");
    /**
     * Stored as a String; the converter class and the entity-side type let values pass between the
     * stored String and OffsetDateTime.
     */
    public final static Property<User> checkInDate = new Property<>(__INSTANCE, 12, 10, String.class, "checkInDate", false, "checkInDate", OffsetDateTimeConverter.class, OffsetDateTime.class);
    public final static Property<User> checkOutDate = new Property<>(__INSTANCE, 13, 11, String.class, "checkOutDate", false, "checkOutDate", OffsetDateTimeConverter.class, OffsetDateTime.class);
    public final static Property<User> checkinLocation = new Property<>(__INSTANCE, 14, 12, String.class, "checkinLocation", false, "checkinLocation", CoordConverter.class, Coord.class);
    public final static Property<User> room = new Property<>(__INSTANCE, 15, 15, String.class, "room");
    public final static Property<User> language = new Property<>(__INSTANCE, 16, 16, String.class, "language");
    public final static Property<User> modifiedLocally = new Property<>(__INSTANCE, 17, 18, boolean.class, "modifiedLocally");
    public final static Property<User> reservationName = new Property<>(__INSTANCE, 18, 22, String.class, "reservationName");
    public final static Property<User> reservationNumber = new Property<>(__INSTANCE, 19, 19, String.class, "reservationNumber");
    public final static Property<User> pmsReservationNumber = new Property<>(__INSTANCE, 20, 20, String.class, "pmsReservationNumber");
    public final static Property<User> roomValidated = new Property<>(__INSTANCE, 21, 21, boolean.class, "roomValidated");
    public final static Property<User> isPreCheckinValidated = new Property<>(__INSTANCE, 22, 23, boolean.class, "isPreCheckinValidated");
    public final static Property<User> accountId = new Property<>(__INSTANCE, 23, 24, String.class, "accountId");
    /**
     * A boxed Long, because the field may be null.
     */
    public final static Property<User> sessionId = new Property<>(__INSTANCE, 24, 25, Long.class, "sessionId");
    /**
     * A boxed Integer, because the field may be null.
     */
    public final static Property<User> numberOfGuests = new Property<>(__INSTANCE, 25, 26, Integer.class, "numberOfGuests");
    public final static Property<User> title = new Property<>(__INSTANCE, 26, 27, String.class, "title");
    public final static Property<User> checkoutStatus = new Property<>(__INSTANCE, 27, 28, String.class, "checkoutStatus", false, "checkoutStatus", CheckoutConverter.class, CheckoutStatus.class);

    /**
     * Listed in position order, 0 to 27, matching each Property's second argument.
     */
    @SuppressWarnings("unchecked")
    public final static Property<User>[] __ALL_PROPERTIES = new Property[]{
    id,
    accessToken,
    serverId,
    userId,
    code,
    name,
    email,
    phone,
    isDemo,
    countryIsoCode,
    appId,
    entityId,
    checkInDate,
    checkOutDate,
    checkinLocation,
    room,
    language,
    modifiedLocally,
    reservationName,
    reservationNumber,
    pmsReservationNumber,
    roomValidated,
    isPreCheckinValidated,
    accountId,
    sessionId,
    numberOfGuests,
    title,
    checkoutStatus
    };

    /**
     * The same object as id.
     */
    public final static Property<User> __ID_PROPERTY = id;

    /**
     * This getter and the ones below only return the static values above.
     */
    @Override
    public Class<User> getEntityClass() {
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
    public Property<User>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<User> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<User> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<User> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the id through the entity's getter; UserCursor uses this same object as its ID_GETTER.
     */
    @Internal
    static final class UserIdGetter implements IdGetter<User> {
        @Override
        public long getId(User object) {
            return object.getId();
        }
    }
}
