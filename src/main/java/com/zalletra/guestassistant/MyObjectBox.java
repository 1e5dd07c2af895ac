/*
 * Defines the on-device database schema for six entity types, ChatMessage, User, Note, Request,
 * VisibleNotification and PushToken, and returns a store builder that carries it. builder() passes
 * the serialized model from getModel to BoxStoreBuilder, then registers each entity's info
 * instance with it. getModel gives every entity and property a small numeric id paired with a long
 * uid. It also records the last entity, index and relation ids in use.
 */
package com.zalletra.guestassistant;

import com.zalletra.guestassistant.chat.ChatMessage_;
import com.zalletra.guestassistant.notifications.PushToken_;
import com.zalletra.guestassistant.notifications.VisibleNotification_;
import com.zalletra.guestassistant.requests.Note_;
import com.zalletra.guestassistant.requests.Request_;
import com.zalletra.guestassistant.user.User_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    /**
     * Returns the builder without building a store, so callers can finish configuring it and call
     * build themselves; the six entity() calls cover the same entities the model declares.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(ChatMessage_.__INSTANCE);
        builder.entity(User_.__INSTANCE);
        builder.entity(Note_.__INSTANCE);
        builder.entity(Request_.__INSTANCE);
        builder.entity(VisibleNotification_.__INSTANCE);
        builder.entity(PushToken_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // These last-used values equal the highest ones declared below: entity 7 with this uid is
        // PushToken, and index 4 with this uid is ChatMessage's serverId index.
        modelBuilder.lastEntityId(7, 1961401775557150345L);
        modelBuilder.lastIndexId(4, 2394977166298390918L);
        // Zero matches the model below, which declares no relation of its own; Note's link to
        // Request is declared as a property.
        modelBuilder.lastRelationId(0, 0L);

        // ChatMessage
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ChatMessage");
        // Each entity gets an id and uid, then a lastPropertyId that repeats the id and uid of its
        // highest-numbered property, as every entity here does; for ChatMessage that is
        // isLocalOnly, id 8.
        entityBuilder.id(5, 3000413348760867105L).lastPropertyId(8, 5947631387926249696L);
        // property takes a name and a numeric type code, then its own id and uid; flags and
        // indexId are chained on only where a property has them.
        entityBuilder.property("id", 6)
                .id(1, 7376475326492730677L)
                .flags(5);
        // Every serverId that carries an indexId, here and in Note and Request, also uses flags
        // 10; User's serverId has flags 4 and no index.
        entityBuilder.property("serverId", 6)
                .id(2, 2455039526167882990L)
                .flags(10)
                .indexId(4, 2394977166298390918L);
        entityBuilder.property("message", 9)
                .id(3, 6536688290756024853L);
        entityBuilder.property("isFromUser", 1)
                .id(4, 8485984676208901023L)
                .flags(4);
        entityBuilder.property("createdOn", 9)
                .id(5, 3450247102530956779L);
        entityBuilder.property("isRead", 1)
                .id(6, 1073898627097713432L)
                .flags(4);
        entityBuilder.property("didNotifyAsRead", 1)
                .id(7, 4507575276454921364L)
                .flags(4);
        entityBuilder.property("isLocalOnly", 1)
                .id(8, 5947631387926249696L)
                .flags(4);
        entityBuilder.entityDone();

        // User
        entityBuilder = modelBuilder.entity("User");
        // User's property ids run from 1 through 28 with each used once, but they are declared out
        // of numeric order; accessToken, id 13, comes second.
        entityBuilder.id(2, 2326611029684170151L).lastPropertyId(28, 3749427589007886499L);
        // User and PushToken mark their id property with flags 133, while the other four entities
        // use 5.
        entityBuilder.property("id", 6)
                .id(1, 5567464455146916468L)
                .flags(133);
        entityBuilder.property("accessToken", 9)
                .id(13, 2921557157894927582L);
        entityBuilder.property("serverId", 6)
                .id(2, 7017268648484641138L)
                .flags(4);
        entityBuilder.property("userId", 6)
                .id(17, 5800216975957229181L)
                .flags(4);
        entityBuilder.property("code", 9)
                .id(3, 2355689182120632596L);
        entityBuilder.property("name", 9)
                .id(4, 3871427712085573467L);
        entityBuilder.property("email", 9)
                .id(5, 6010380913818263092L);
        entityBuilder.property("phone", 9)
                .id(6, 8383451836709667826L);
        entityBuilder.property("isDemo", 1)
                .id(7, 2760580618114001094L)
                .flags(4);
        entityBuilder.property("countryIsoCode", 9)
                .id(8, 2413232608625621250L);
        entityBuilder.property("appId", 6)
                .id(14, 3017558594093995220L)
                .flags(4);
        entityBuilder.property("entityId", 6)
                .id(9, 4695368447092048497L)
                .flags(4);
        entityBuilder.property("checkInDate", 9)
                .id(10, 7750211489539346421L);
        entityBuilder.property("checkOutDate", 9)
                .id(11, 7963802383489377524L);
        entityBuilder.property("checkinLocation", 9)
                .id(12, 5530202617855362346L);
        entityBuilder.property("room", 9)
                .id(15, 8568207102310608076L);
        entityBuilder.property("language", 9)
                .id(16, 580371110419891347L);
        entityBuilder.property("modifiedLocally", 1)
                .id(18, 5534760405832855668L)
                .flags(4);
        entityBuilder.property("reservationName", 9)
                .id(22, 9009424807750301483L);
        entityBuilder.property("reservationNumber", 9)
                .id(19, 4405343093160704195L);
        entityBuilder.property("pmsReservationNumber", 9)
                .id(20, 4783326710687250727L);
        entityBuilder.property("roomValidated", 1)
                .id(21, 2365496312767497622L)
                .flags(4);
        entityBuilder.property("isPreCheckinValidated", 1)
                .id(23, 3788017481904838306L)
                .flags(4);
        entityBuilder.property("accountId", 9)
                .id(24, 6931551362425014222L);
        entityBuilder.property("sessionId", 6)
                .id(25, 6617766259499872331L)
                .flags(2);
        // numberOfGuests is the only User property with type code 5; Request's unreadNotes is the
        // only other property using that code.
        entityBuilder.property("numberOfGuests", 5)
                .id(26, 3943500965180144695L)
                .flags(2);
        entityBuilder.property("title", 9)
                .id(27, 978144127065909393L);
        entityBuilder.property("checkoutStatus", 9)
                .id(28, 3749427589007886499L);
        entityBuilder.entityDone();

        // Note
        entityBuilder = modelBuilder.entity("Note");
        entityBuilder.id(3, 4126355922868287922L).lastPropertyId(8, 2193456548780425692L);
        entityBuilder.property("id", 6)
                .id(1, 6057527820407889087L)
                .flags(5);
        // This form puts the target entity name, Request, between the property name and the type
        // code; requestId holds index 1, the lowest of the four index ids in the model.
        entityBuilder.property("requestId", "Request", 11)
                .id(7, 2184566852665647154L)
                .flags(524)
                .indexId(1, 6516496910047672598L);
        entityBuilder.property("serverId", 6)
                .id(2, 3293811192687432201L)
                .flags(10)
                .indexId(2, 1123257509695407411L);
        entityBuilder.property("text", 9)
                .id(3, 9040063803733137261L);
        entityBuilder.property("wasSentByUser", 1)
                .id(4, 346411888055056606L)
                .flags(2);
        entityBuilder.property("wasRead", 1)
                .id(5, 3051434521463316688L)
                .flags(4);
        entityBuilder.property("readOn", 9)
                .id(6, 3137753758105106447L);
        // Note's createdOn uses type code 10, as Request's lastCheckForNotes does, while the other
        // createdOn properties use 9.
        entityBuilder.property("createdOn", 10)
                .id(8, 2193456548780425692L);
        entityBuilder.entityDone();

        // Request
        entityBuilder = modelBuilder.entity("Request");
        // Request lists 20 properties but its lastPropertyId is 26; ids 3 to 6, 16 and 24 are not
        // declared.
        entityBuilder.id(1, 67722407813541471L).lastPropertyId(26, 8596259041085062253L);
        entityBuilder.property("id", 6)
                .id(1, 8579729406688179186L)
                .flags(5);
        // Index 3 with this uid belongs to Request's serverId; together with Note's 1 and 2 and
        // ChatMessage's 4, each index id up to lastIndexId is used once.
        entityBuilder.property("serverId", 6)
                .id(2, 4998633122795456167L)
                .flags(10)
                .indexId(3, 5392832337684951447L);
        entityBuilder.property("oldData", 9)
                .id(7, 7533802099893099993L);
        entityBuilder.property("newData", 9)
                .id(26, 8596259041085062253L);
        entityBuilder.property("updatedOn", 9)
                .id(8, 6254705886009878262L);
        entityBuilder.property("state", 9)
                .id(9, 989292816382295968L);
        entityBuilder.property("createdOn", 9)
                .id(10, 2466153777116981649L);
        entityBuilder.property("lastCheckForNotes", 10)
                .id(17, 2697513821695661551L);
        entityBuilder.property("unreadNotes", 5)
                .id(18, 7045018956238351132L)
                .flags(2);
        entityBuilder.property("typeId", 6)
                .id(11, 2004961958199858435L)
                .flags(2);
        entityBuilder.property("typeName", 9)
                .id(12, 1959057263210466018L);
        entityBuilder.property("typeIcon", 9)
                .id(13, 2477283700350463708L);
        entityBuilder.property("typeImage", 9)
                .id(14, 5155431167409855256L);
        entityBuilder.property("typeBackgroundImage", 9)
                .id(15, 2976557886523267992L);
        entityBuilder.property("lastNoteCreatedOn", 9)
                .id(19, 1892839670712755255L);
        entityBuilder.property("mostRecentCachedNote", 9)
                .id(20, 4827135618390933358L);
        entityBuilder.property("needsNotesUpdate", 1)
                .id(21, 2347748134783237216L)
                .flags(4);
        entityBuilder.property("userFields", 9)
                .id(22, 3886660208694981636L);
        entityBuilder.property("content", 9)
                .id(23, 808030012184203701L);
        entityBuilder.property("uniworld", 9)
                .id(25, 690996874227028949L);
        entityBuilder.entityDone();

        // VisibleNotification
        entityBuilder = modelBuilder.entity("VisibleNotification");
        // VisibleNotification declares title, id 6, second, and that id is the one repeated in
        // lastPropertyId.
        entityBuilder.id(6, 1514451033748165836L).lastPropertyId(6, 8636013286352148317L);
        entityBuilder.property("id", 6)
                .id(1, 824864415450507328L)
                .flags(5);
        entityBuilder.property("message", 9)
                .id(2, 7062352104831400388L);
        entityBuilder.property("title", 9)
                .id(6, 8636013286352148317L);
        entityBuilder.property("action", 9)
                .id(3, 4373488710803991981L);
        entityBuilder.property("time", 9)
                .id(4, 6557475296619040889L);
        entityBuilder.property("isRead", 1)
                .id(5, 8348396330414256675L)
                .flags(4);
        entityBuilder.entityDone();

        // PushToken
        entityBuilder = modelBuilder.entity("PushToken");
        // PushToken has entity id 7, the highest, so its id and uid reappear in lastEntityId;
        // entity ids 1, 2, 3, 5, 6 and 7 are used and 4 is not.
        entityBuilder.id(7, 1961401775557150345L).lastPropertyId(6, 1332565634240560840L);
        entityBuilder.property("id", 6)
                .id(1, 3188103809401352936L)
                .flags(133);
        entityBuilder.property("token", 9)
                .id(2, 8748449460729382470L);
        entityBuilder.property("appId", 6)
                .id(3, 7581814401184999596L)
                .flags(4);
        entityBuilder.property("entityId", 6)
                .id(4, 4633063791479103609L)
                .flags(4);
        entityBuilder.property("userId", 6)
                .id(5, 5302112661418796958L)
                .flags(4);
        // PushToken's serverId uses type code 9, unlike the 6 used by serverId in every other
        // entity.
        entityBuilder.property("serverId", 9)
                .id(6, 1332565634240560840L);
        entityBuilder.entityDone();

        // The serialized bytes returned here are what builder() hands to the BoxStoreBuilder
        // constructor.
        return modelBuilder.build();
    }
}
