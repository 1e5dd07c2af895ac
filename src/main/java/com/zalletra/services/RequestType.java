/*
 * ORMLite row for a request type, holding images, localization codes and the form it opens. The
 * name and the button text are produced by passing the stored codes through Localization.
 * isImplemented checks whether formCode names a RequestsFormFragment.FormType constant and keeps
 * the answer in a field that is not stored in the database.
 */
package com.zalletra.services;

import androidx.annotation.Nullable;

import com.renleren.common.utils.Log;
import com.zalletra.requests.RequestsFormFragment;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import pt.beware.common.Localization;

@DatabaseTable(tableName = "requestTypes")
public class RequestType extends BaseDaoEnabled {

    private static final String TAG = "RequestType";
    @DatabaseField(id = true)
    int id;

    @DatabaseField
    String image;
    @DatabaseField
    String backgroundImage;
    @DatabaseField
    String icon;
    @DatabaseField
    String nameCode;
    @DatabaseField
    String requestButtonTextCode;
    @DatabaseField
    int formId;
    @DatabaseField
    String formCode;
    @DatabaseField
    String timeChange;
    @DatabaseField(foreign = true)
    transient Configuration configuration;
    /**
     * Stays null until isImplemented first runs. It has no DatabaseField annotation, so it is
     * never stored and is recomputed for each loaded instance.
     */
    @Nullable
    private Boolean isImplemented;

    public String getName() {
        return Localization.tf(nameCode);
    }

    public String getNameEN() {
        return Localization.tfEN(nameCode);
    }

    public String getRequestButtonText() {
        return Localization.tf(requestButtonTextCode);
    }

    @Override
    public String toString() {
        return "RequestType[id=" + id + ", name=" + nameCode + "]";
    }

    public boolean isImplemented() {
        // valueOf throws IllegalArgumentException for an unknown name. That exception marks the
        // type as not implemented and is logged only once per instance, because the result is
        // cached.
        if (isImplemented == null) {
            try {
                RequestsFormFragment.FormType.valueOf(formCode); // RequestsFormFragment forms
                isImplemented = true;
            } catch (IllegalArgumentException e) {
                Log.w(TAG, e);
                isImplemented = false;
            }
        }

        return isImplemented;
    }

    public int getId() {
        return id;
    }

    @Nullable
    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public int getFormId() {
        return formId;
    }

    public String getFormCode() {
        return formCode;
    }
}
