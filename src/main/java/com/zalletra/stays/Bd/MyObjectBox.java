/*
 * Builds the ObjectBox store configuration for the single Reservation entity. getModel describes
 * the entity and its 14 properties with their schema ids and unique ids, and builder registers
 * Reservation_ so the store can map objects to that model. The property ids here must match those
 * declared in Reservation_, which ReservationCursor reads as slot keys when writing.
 */
package com.zalletra.stays.Bd;

public class MyObjectBox {
    public static io.objectbox.BoxStoreBuilder builder() {
        io.objectbox.BoxStoreBuilder builder = new io.objectbox.BoxStoreBuilder(getModel());
        builder.entity(Reservation_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        io.objectbox.ModelBuilder modelBuilder = new io.objectbox.ModelBuilder();
        modelBuilder.lastEntityId(1, 6506728967147781863L);
        // The index and relation counters are 0 because this model declares neither an index nor a
        // relation.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        io.objectbox.ModelBuilder.EntityBuilder reservation = modelBuilder.entity("Reservation");
        // lastPropertyId is 14 (hotelCode), the highest property id. Properties are listed in
        // field order, not id order, so ids 1 to 14 appear shuffled.
        reservation.id(1, 6506728967147781863L).lastPropertyId(14, 923987163351940501L);
        reservation.property("id", io.objectbox.model.PropertyType.Long)
                .id(1, 577675199503519111L).flags(131);
        reservation.property("entityName", io.objectbox.model.PropertyType.String)
                .id(2, 8302900991811408445L);
        reservation.property("hotelCode", io.objectbox.model.PropertyType.String)
                .id(14, 923987163351940501L);
        // The date fields and rateDetails are declared as String. Converters in ReservationCursor
        // turn OffsetDateTime and List values into these strings.
        reservation.property("check_in_date", io.objectbox.model.PropertyType.String)
                .id(3, 3408108413882877836L);
        reservation.property("check_out_date", io.objectbox.model.PropertyType.String)
                .id(4, 5132922359886875638L);
        reservation.property("onlineCheckinStart", io.objectbox.model.PropertyType.String)
                .id(9, 7536831835901859608L);
        reservation.property("onlineCheckinEnd", io.objectbox.model.PropertyType.String)
                .id(10, 6168919789937920513L);
        reservation.property("reservation_code", io.objectbox.model.PropertyType.String)
                .id(5, 3727686774915979342L);
        reservation.property("lastName", io.objectbox.model.PropertyType.String)
                .id(13, 6315776760117501038L);
        reservation.property("numberGuests", io.objectbox.model.PropertyType.String)
                .id(6, 832833813204404621L);
        reservation.property("roomTypeName", io.objectbox.model.PropertyType.String)
                .id(7, 4055122665956421610L);
        reservation.property("roomNumber", io.objectbox.model.PropertyType.String)
                .id(11, 7864608992303869068L);
        reservation.property("stage", io.objectbox.model.PropertyType.String)
                .id(12, 4365241427100165390L);
        reservation.property("rateDetails", io.objectbox.model.PropertyType.String)
                .id(8, 6014607895074253588L);

        reservation.entityDone();

        // Returns the built model bytes that the BoxStoreBuilder constructor takes in builder.
        return modelBuilder.build();
    }
}
