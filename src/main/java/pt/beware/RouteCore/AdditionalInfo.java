/*
 * Holds one piece of extra information: an id, localization codes for name and description, and
 * optional multimedia and icon strings. It can be passed between Android components as a
 * Parcelable or written as a Serializable. Name and description are looked up through Localization
 * on each call instead of being stored as text, and the icon passes through trimToNull whenever it
 * is read.
 */
package pt.beware.RouteCore;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renleren.common.extensions.OtherExtensionsKt;

import java.io.Serializable;

import pt.beware.common.Localization;

public class AdditionalInfo implements Serializable, Parcelable {

    /**
     * Android rebuilds instances through the protected Parcel constructor; newArray only sizes an
     * empty array.
     */
    public static final Creator<AdditionalInfo> CREATOR = new Creator<AdditionalInfo>() {
        @Override public AdditionalInfo createFromParcel(Parcel in) { return new AdditionalInfo(in); }
        @Override public AdditionalInfo[] newArray(int size) { return new AdditionalInfo[size]; }
    };

    private int id;
    protected String nameCode;
    protected String descriptionCode;
    @Nullable private String multimedia;
    @Nullable private String icon;

    public String getName() { return Localization.tf(nameCode); }
    public String getDescription() { return Localization.tf(descriptionCode); }

    public @Nullable String getMultimedia() {
        return multimedia;
    }

    public @Nullable String getIcon() {
        return OtherExtensionsKt.trimToNull(icon);
    }

    public AdditionalInfo() {
        super();
    }

    public AdditionalInfo(int id, String nameCode, String descriptionCode, String multimedia, String icon) {
        super();
        this.id = id;
        this.nameCode = nameCode;
        this.descriptionCode = descriptionCode;
        this.multimedia = multimedia;
        this.icon = icon;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other would shift values into the wrong fields.
     */
    protected AdditionalInfo(Parcel in) {
        id = in.readInt();
        nameCode = in.readString();
        descriptionCode = in.readString();
        multimedia = in.readString();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nameCode);
        dest.writeString(descriptionCode);
        dest.writeString(multimedia);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        // The fields are only an int and strings, so there are no special contents such as file
        // descriptors to flag.
        return 0;
    }
}
