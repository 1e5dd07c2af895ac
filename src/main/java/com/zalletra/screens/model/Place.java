/*
 * Point model for a place built from screen JSON that can also travel in a Parcel.
 * afterDeserialization maps the JSON field names onto the inherited Point fields. getMultimedia
 * builds gallery and audio data lazily from the image and audio URL lists. The parcel write and
 * read pair transfer the point's state in one fixed order.
 */
package com.zalletra.screens.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.renleren.common.utils.CFListUtils;
import com.renleren.common.utils.JSONDeserializable;

import java.util.ArrayList;
import java.util.List;

import pt.beware.RouteCore.AdditionalInfo;
import pt.beware.RouteCore.AdditionalInformation;
import pt.beware.RouteCore.Multimedia;
import pt.beware.RouteCore.Point;
import pt.beware.RouteCore.RatingPoints;

public class Place extends Point implements Parcelable, JSONDeserializable  {

    private String name;
    private String description;
    private String summary;
    private String subType;

    private String placeType;
    private double latitude;
    private double longitude;
    private String contentCategoryIcon;
    private String subTypeMultimedia;
    private String contentCategoryName;
    private Integer viewId;

    private List<String> images;
    private List<String> audios;
    private ArrayList<AdditionalInformation> additionalInformation;

    @Override public String getSubTypeMultimedia() {
        return subTypeMultimedia;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getNameEn() {
        return name;
    }

    @Override
    public void afterDeserialization() {
        // Copies JSON-named fields into the inherited Point fields: names, coordinates, subtype
        // icon and category, and point type, with the additional information converted item by
        // item.
        code_name = name;
        code_description = description;
        lat = latitude;
        lng = longitude;
        subTypeMultimedia = contentCategoryIcon;
        subTypeNameCode = contentCategoryName;
        point_type = placeType;
        additionalInfo = CFListUtils.map(additionalInformation, AdditionalInformation::toAdditionalInfo);
    }

    @Override public Multimedia getMultimedia() {
        // Built on first access and then cached, so later changes to images or audios are not
        // reflected.
        if (multimediaObj == null) {
            multimediaObj = new Multimedia();
            multimediaObj.addGalleryUrls(images);
            multimediaObj.addAudioUrls(audios);
        }
        return multimediaObj;
    }

    @Override public int describeContents() { return 0; }

    /**
     * Order must match the Parcel constructor field by field.
     */
    @Override public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(this.id);
        // A null view id is written as 0 and read back as 0, not null.
        dest.writeInt(viewId == null ? 0 : viewId);
        dest.writeString(this.name);
        dest.writeString(this.summary);
        dest.writeString(this.description);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeInt(this.radius);
        // The point type travels as its ordinal and is restored through PointType.values(), so
        // both sides need the same enum order.
        dest.writeInt(this.getType().ordinal());
        dest.writeString(this.link);
        dest.writeString(this.icon_link);
        dest.writeString(this.subTypeNameCode);
        dest.writeString(this.subTypeMultimedia);
        dest.writeString(this.subType);
        dest.writeStringList(this.images);
        dest.writeStringList(this.audios);
        dest.writeIntArray(intListToArray(this.tripProfiles_list));
        // isTop is written as 1 or 0 and read back as true only for 1.
        dest.writeInt(this.isTop ? 1 : 0);
        dest.writeTypedList(this.additionalInfo);
        // Sends ratingsJSON when present, else ratingsCache; either way the reader restores it
        // into ratingsCache.
        dest.writeTypedList(ratingsJSON != null ? ratingsJSON : ratingsCache);
        dest.writeInt(this.requestTypeId);
        dest.writeString(this.requestURL);
    }

    protected Place(Parcel in) {
        this.id = in.readInt();
        this.viewId = in.readInt();
        this.name = in.readString();
        this.summary = in.readString();
        this.description = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.radius = in.readInt();
        this.setPointType(PointType.values()[in.readInt()]);
        this.link = in.readString();
        this.icon_link = in.readString();
        this.subTypeNameCode = in.readString();
        this.subTypeMultimedia = in.readString();
        this.subType = in.readString();
        this.images = in.createStringArrayList();
        this.audios = in.createStringArrayList();
        this.tripProfiles_list = intArrayToList(in.createIntArray());
        this.isTop = in.readInt() == 1;
        this.additionalInfo = in.createTypedArrayList(AdditionalInfo.CREATOR);
        this.ratingsCache = in.createTypedArrayList(RatingPoints.CREATOR);
        this.requestTypeId = in.readInt();
        this.requestURL = in.readString();
    }

    /**
     * Boxes each int in order, e.g. {3, 7} becomes [3, 7].
     */
    private ArrayList<Integer> intArrayToList(int[] ints) {
        ArrayList<Integer> is = new ArrayList<>(ints.length);
        for (int i : ints) is.add(i);
        return is;
    }

    /**
     * Unboxes in order into an array of the list's size.
     */
    private int[] intListToArray(List<Integer> ints) {
        int[] is = new int[ints.size()];
        for (int i = 0; i < ints.size(); i++) is[i] = ints.get(i);
        return is;
    }

    public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel source) {
            return new Place(source);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
