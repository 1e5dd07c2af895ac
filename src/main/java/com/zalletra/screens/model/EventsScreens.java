/*
 * Event model built from screen JSON that can also be written to and read from a Parcel. After
 * deserialization its own fields are copied into the inherited event fields. The parcel write and
 * the parcel constructor move those fields in one fixed order.
 */
package com.zalletra.screens.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renleren.common.utils.JSONDeserializable;

import pt.beware.RouteCore.Event;
import pt.beware.RouteCore.Multimedia;

public class EventsScreens extends Event implements Parcelable, JSONDeserializable  {

    private String name;
    private String description;
    private String startTime;
    private String endTime;
    private String contentCategoryIcon;


    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getContentCategoryIcon() {
        return contentCategoryIcon;
    }

    @Override
    public String getNameEn() {
        return name;
    }

    /**
     * The JSON fills the private fields; after the superclass hook runs, their values are copied
     * into the inherited code_name, code_description, icon_link, StartTime and EndTime.
     */
    @Override
    public void afterDeserialization() {
        super.afterDeserialization();
        code_name = name;
        code_description = description;
        icon_link = contentCategoryIcon;
        StartTime = startTime;
        EndTime = endTime;
    }

    @Override public int describeContents() {return 0;}

    /**
     * Field order must match the Parcel constructor exactly, since reads are positional.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeString(this.link);
        dest.writeString(this.multimedia);
        dest.writeSerializable(this.multimediaObj);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.StartTime);
        dest.writeString(this.EndTime);
        dest.writeString(this.icon_link);
        dest.writeInt(this.requestTypeId);
        dest.writeString(this.requestURL);
    }

    /**
     * Only the private name and description are restored. startTime, endTime and
     * contentCategoryIcon stay null, while the inherited StartTime, EndTime and icon_link carry
     * those values.
     */
    protected EventsScreens(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.link = in.readString();
        this.multimedia = in.readString();
        this.multimediaObj = (Multimedia) in.readSerializable();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.StartTime = in.readString();
        this.EndTime = in.readString();
        this.icon_link = in.readString();
        this.requestTypeId = in.readInt();
        this.requestURL = in.readString();
    }

    /**
     * Typed as Event so it fits where an Event creator is expected; each created object is an
     * EventsScreens.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new EventsScreens(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
