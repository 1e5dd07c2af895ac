/*
 * ORMLite row for a rating type that belongs to a Configuration. It holds a localized name code
 * and an icon path, and it maps its id to the matching SupportedRatingType constant.
 */
package com.zalletra.services;

import androidx.annotation.Nullable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import pt.beware.common.Localization;

@DatabaseTable(tableName = "ratingTypes")
public class RatingTypes extends BaseDaoEnabled {

    @DatabaseField(id = true)
    int id;

    @DatabaseField
    String name;

    @DatabaseField
    int maxRatingValue;

    @DatabaseField
    private String nameCode;

    @DatabaseField
    private String iconImagePath;

    @DatabaseField(foreign = true)
    transient Configuration configuration;

    public String getNameCode() {
        // Passes nameCode through Localization.t instead of returning the stored code.
        return Localization.t(nameCode);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconImagePath() {
        return iconImagePath;
    }

    @Nullable
    public SupportedRatingType getType() {
        // Scans the constants linearly, matching id against each one's type. It returns null when
        // none matches, for example for id 4.
        for (SupportedRatingType rt : SupportedRatingType.values()) {
            if (rt.getType() == id) return rt;
        }

        return null;
    }

    @Override
    public String toString() {
        return "RatingTypes(id=" + this.getId() + ", name=" + this.getName() + ")";
    }
}
