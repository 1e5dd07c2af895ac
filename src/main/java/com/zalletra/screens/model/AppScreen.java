/*
 * Serializable model of an app screen: its id, icon, image, type, order, code, localized name and
 * header, and its list of views. Some getters resolve values lazily: the image falls back to the
 * entity's multimedia background for entity screens, and the type is derived from the code when
 * absent. Names and headers are stored as localization keys and translated on read. The factory
 * methods build ad-hoc screens from a name key and views.
 */
package com.zalletra.screens.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renleren.common.utils.CFListUtils;
import com.google.gson.annotations.SerializedName;
import com.zalletra.services.EntityRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import pt.beware.common.Localization;

public class AppScreen implements Serializable {

    private int id;
    @Nullable String icon;
    @Nullable private String image;

    /**
     * Read from the JSON key "_a"; when missing, getType fills it from the code on first call.
     */
    @SerializedName("_a") @Nullable private ScreenType type;

    private int displayOrder;

    private @Nullable String code;
    private boolean isSystemScreen;
    private String timeChange;

    /**
     * Holds a localization key from the JSON "name" field, not the displayed text.
     */
    @SerializedName("name") @Nullable private String nameCode;
    @Nullable String headerText;

    private ArrayList<AppView> views;

    public int getId() {
        return id;
    }

    @Nullable
    public String getIcon() {
        return icon;
    }

    /**
     * If an image exists, uses it. Otherwise, eventually calls Entity.getMultimediaBackground
     *
     * @return the url to the image or null if no image available
     */
    @Nullable

    public String getImage() {
        // An explicit image wins; entity screens fall back to the repository's entity background;
        // any other type yields null.
        if (image != null) {
            return image;
        } else if (type == ScreenType.ENTITY) {
            return EntityRepository.getEntity().getMultimediaBackground();
        }
        return null;
    }

    @NonNull
    public ScreenType getType() {
        // Stores the derived type in the field, so later calls and equals see the same value.
        if (type == null) type = ScreenType.fromCode(getCode());
        return type;
    }

    public ArrayList<AppView> getViews() {
        return views;
    }

    @Nullable
    public AppView getView(int viewId) {
        // Returns the first view whose id matches, or null when none does.
        for (AppView v : getViews()) {
            if (v.getId() == viewId) return v;
        }
        return null;
    }

    @Nullable
    public AppView getView(ViewType viewType) {
        for (AppView v : getViews()) {
            if (v.getType() == viewType) return v;
        }
        return null;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    @Nullable
    public String getCode() {
        return code;
    }

    public String getName() {
        return Localization.tf(nameCode);
    }

    public String getNameEN() {
        return Localization.tfEN(nameCode);
    }

    public boolean isTranslated() {
        return Localization.tOrNull(nameCode) != null;
    }

    public String getHeader() {
        // Null when the header key has no translation.
        return Localization.tOrNull(headerText);
    }

    /**
     * Builds a screen with only a name key and one default view of the given type; id, code and
     * the other fields keep their defaults.
     */
    public static AppScreen makeScreen(String s, ViewType viewType) {
        AppScreen screen = new AppScreen();
        screen.nameCode = s;
        screen.views = CFListUtils.list(AppView.makeView(viewType));
        return screen;
    }

    public static AppScreen makeScreen(String s, AppView... viewTypes) {
        AppScreen screen = new AppScreen();
        screen.nameCode = s;
        screen.views = CFListUtils.list(viewTypes);
        return screen;
    }

    public static AppScreen makeScreen(AppView v) {
        AppScreen screen = new AppScreen();
        screen.nameCode = v.getNameCode();
        screen.views = CFListUtils.list(v);
        return screen;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AppScreen)) return false;
        AppScreen other = (AppScreen) o;
        // Asking the other object's canEqual keeps equality symmetric with subclasses that
        // override it. Views are not compared, so screens that differ only in their views are
        // equal.
        if (!other.canEqual(this)) return false;
        if (getId() != other.getId()) return false;
        if (!Objects.equals(getIcon(), other.getIcon())) return false;
        // Compares the resolved image, so for an entity screen without its own image this reads
        // the repository's entity.
        if (!Objects.equals(getImage(), other.getImage())) return false;
        if (!Objects.equals(getType(), other.getType())) return false;
        if (displayOrder != other.displayOrder) return false;
        if (isSystemScreen != other.isSystemScreen) return false;
        if (!Objects.equals(timeChange, other.timeChange)) return false;
        if (!Objects.equals(nameCode, other.nameCode)) return false;
        if (!Objects.equals(headerText, other.headerText)) return false;
        return Objects.equals(getCode(), other.getCode());
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, adding 43 for each null field and 79 or 97 for the
        // boolean, so equal screens hash alike.
        final int prime = 59;
        int result = 1;
        result = result * prime + getId();
        String icon = getIcon();
        result = result * prime + (icon == null ? 43 : icon.hashCode());
        String image = getImage();
        result = result * prime + (image == null ? 43 : image.hashCode());
        ScreenType type = getType();
        result = result * prime + (type == null ? 43 : type.hashCode());
        result = result * prime + displayOrder;
        result = result * prime + (isSystemScreen ? 79 : 97);
        result = result * prime + (timeChange == null ? 43 : timeChange.hashCode());
        result = result * prime + (nameCode == null ? 43 : nameCode.hashCode());
        result = result * prime + (headerText == null ? 43 : headerText.hashCode());
        String code = getCode();
        result = result * prime + (code == null ? 43 : code.hashCode());
        return result;
    }

    protected boolean canEqual(Object other) {
        return other instanceof AppScreen;
    }

    @Override
    public String toString() {
        return "AppScreen(" + getId() + ", " + getType() + ")";
    }
}
