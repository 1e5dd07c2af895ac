/*
 * Describes one stay of an end user. The client builds it with chained fluent setters and nests it
 * in a user as its session. It links the stay to an entity (hospitality) and an application
 * through models that hold only an id. It also records platform, mobile OS, position, check-in/out
 * dates, room and device identifier. Only id has a getter, and it has no setter, so it is filled
 * when Gson reads a server reply.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.threeten.bp.OffsetDateTime;

/**
 * A stay of an end user: where, from which app and device, and the check-in/out dates and room.
 */
public class ChatUserHistoryRecordDTO {

    /**
     * With Gson's default enum handling, a platform string not listed here reads as null.
     */
    public enum PlatformEnum {
        @SerializedName("GuestUPhone") GUESTUPHONE,
        @SerializedName("B2BApp") B2BAPP
    }

    /**
     * Android is the only OS that can be named; a record from any other OS must leave mobileOS
     * null.
     */
    public enum MobileOSEnum {
        @SerializedName("Android") ANDROID
    }

    @SerializedName("id")
    private Long id = null;

    @SerializedName("hospitality")
    private EntityDTO hospitality = null;

    @SerializedName("application")
    private ApplicationDTO application = null;

    @SerializedName("platform")
    private PlatformEnum platform = null;

    @SerializedName("mobileOS")
    private MobileOSEnum mobileOS = null;

    @SerializedName("coordinates")
    private GeoPointDTO coordinates = null;

    /**
     * Check-in and check-out are independent fields; nothing here checks that check-out comes
     * after check-in.
     */
    @SerializedName("checkInDate")
    private OffsetDateTime checkInDate = null;

    @SerializedName("checkOutDate")
    private OffsetDateTime checkOutDate = null;

    @SerializedName("room")
    private String room = null;

    /**
     * A free-form string passed through as given, with no format check.
     */
    @SerializedName("deviceIdentifier")
    private String deviceIdentifier = null;

    public ChatUserHistoryRecordDTO hospitality(EntityDTO hospitality) {
        this.hospitality = hospitality;
        return this;
    }

    public ChatUserHistoryRecordDTO application(ApplicationDTO application) {
        this.application = application;
        return this;
    }

    public ChatUserHistoryRecordDTO platform(PlatformEnum platform) {
        this.platform = platform;
        return this;
    }

    public ChatUserHistoryRecordDTO mobileOS(MobileOSEnum mobileOS) {
        this.mobileOS = mobileOS;
        return this;
    }

    public ChatUserHistoryRecordDTO coordinates(GeoPointDTO coordinates) {
        this.coordinates = coordinates;
        return this;
    }

    public ChatUserHistoryRecordDTO checkInDate(OffsetDateTime checkInDate) {
        this.checkInDate = checkInDate;
        return this;
    }

    public ChatUserHistoryRecordDTO checkOutDate(OffsetDateTime checkOutDate) {
        this.checkOutDate = checkOutDate;
        return this;
    }

    public ChatUserHistoryRecordDTO room(String room) {
        this.room = room;
        return this;
    }

    public ChatUserHistoryRecordDTO deviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
        return this;
    }

    public Long getId() {
        return id;
    }
}
