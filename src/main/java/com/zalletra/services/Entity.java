/*
 * Stores an entity's settings and child data in an ORMLite table after Gson builds it from JSON.
 * The parsed object first goes through onFromJson, which copies a nested application block into
 * flat columns and turns lists into JSON text columns. The save methods then rewrite the child
 * tables. Objects read back from the database use lazy getters. These parse the JSON columns back
 * into lists, or call refresh when a foreign collection has not been loaded. Child lists come in
 * two forms: Gson fills the plain lists from the payload, and ORMLite fills the ForeignCollection
 * fields from the child tables.
 */
package com.zalletra.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renleren.common.extensions.ScalarExtensions;
import com.renleren.common.extensions.StringUtils;
import com.renleren.common.utils.CFListUtils;
import com.renleren.common.utils.CodeUtils;
import com.renleren.common.utils.JSONDeserializable;
import com.renleren.common.utils.Log;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalletra.app.IEntity;
import com.zalletra.app.MultimediaDownloader;
import com.zalletra.entity.EntityMember;
import com.zalletra.screens.model.ScreenType;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.annotation.ParametersAreNonnullByDefault;

import org.jetbrains.annotations.NotNull;

import pt.beware.RouteCore.RCLocation;
import pt.beware.common.Localization;
import pt.beware.common.TranslationsJSON;

/**
 * Rows are keyed by id. equals and hashCode also use the name, background and logo codes, but
 * compareTo uses only id. Two entities with the same id can therefore compare as 0 and still be
 * unequal.
 */
@DatabaseTable(tableName = Entity.TABLE_NAME)
@ParametersAreNonnullByDefault
public class Entity extends BaseDaoEnabled<Entity, Integer> implements Comparable<Entity>, IEntity {
    private static final                  String TAG        = "Entity";
    protected static final               String TABLE_NAME = "entity";
    /**
     * Filled by Gson from the "contentLevels" array. It is not a column, so after a database load
     * it is rebuilt from the contentLevels text column by getContentLevels.
     */
    @SerializedName("contentLevels") private ArrayList<Integer> contentLevels_list;
    @DatabaseField(id = true) private    int                    id;
    @DatabaseField String nameCode;
    @DatabaseField @Deprecated String shortNameCode;
    @DatabaseField String descriptionCode;
    @DatabaseField String logoBC;
    @DatabaseField String logoSC;
    @DatabaseField private int entityTypeId;
    /**
     * Stored as one serialized Java object in a single column, not as a child table.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE) private ArrayList<String> multimedias;
    @DatabaseField public   boolean                                                                 hasBrand;
    // region Contact
    @ForeignCollectionField @SerializedName("_contacts") ForeignCollection<Contact> contacts;
    /**
     * Gson fills this from the payload's "contacts" array. saveContacts writes it to the contact
     * table, while the foreign collection above is only set when the entity is loaded through
     * ORMLite.
     */
    @SerializedName("contacts") ArrayList<Contact>                                   contactsJSON;
    // endregion
    // region Facility
    @ForeignCollectionField @SerializedName("_facilities") public ForeignCollection<Facility> facilities;
    @SerializedName("facilities") ArrayList<Facility>                                   facilitiesJSON;
        // endregion
    // region Service
    @ForeignCollectionField @SerializedName("_services") public ForeignCollection<Service> services;
    @SerializedName("services") ArrayList<Service>                                   servicesJSON;
        // endregion
    // region EntityRequest
    @ForeignCollectionField @SerializedName("_requestTypesEntities") public ForeignCollection<EntityRequest> entityRequests;
        // endregion
    @DatabaseField(useGetSet = true) private String entityMembersStr;
    @DatabaseField @Nullable             String settingsLabelCode;
    @SerializedName("groupmembers") private ArrayList<EntityMember>                                             entityMembers;
    /**
     * With useGetSet, ORMLite reads and writes this column through getLocationsJson and
     * setLocationsJson, which keep it in step with the locations list.
     */
    @DatabaseField(useGetSet = true) String locationsJson;
    /**
     * Not a column. It holds the parsed location tree and is rebuilt from locationsJson on demand.
     */
    List<Location> locations;
    @DatabaseField @Nullable String locationNameCode;
    @DatabaseField @Nullable String measurementSystem;
    @DatabaseField boolean showContinents;
    @DatabaseField boolean showCountries;
    @DatabaseField boolean showCities;
    /**
     * The persisted JSON text of the content level list, for example "[1,3]". Its serialized name
     * starts with an underscore so it does not clash with the payload's "contentLevels" array.
     */
    @DatabaseField @SerializedName("_contentLevels") private   String      contentLevels;
    @DatabaseField private    boolean uberActive;
    @DatabaseField private    boolean cabifyActive;
    @DatabaseField private    boolean cityMapperActive;
    @DatabaseField private    boolean hasInAppConcierge;
    @DatabaseField private    boolean hasInAppRequests;
    @DatabaseField @Nullable public String  memberChangeLabel;
    @DatabaseField @Nullable public String  memberSelectLabel;
    @DatabaseField @Nullable public String  memberChangeConfirmationLabel;
    @DatabaseField public boolean isShortcutBarVisible;

    /**
     * Defaults to true, and keeps that value when the payload has no application block.
     */
    @DatabaseField boolean showMeteo                               = true;
    @DatabaseField String  multimediaBackground;
    @DatabaseField int appId;
    /**
     * The nested application object from the payload. It is only read by onFromJson and is never
     * stored itself.
     */
    EntityApplication application;

    /**
     * Must run after Gson parsing and before any save method, because the save methods and the
     * stored columns depend on the values copied here. Locations are serialized even without an
     * application block; everything else is copied only when that block is present.
     */
    public void onFromJson() {
        if (locations != null) locationsJson = new Gson().toJson(locations);
        if (application != null) {
            appId = application.id;
            hasInAppConcierge = application.hasInAppConcierge;
            hasInAppRequests = application.hasInAppRequests;
            multimediaBackground = application.multimediaBackground;
            if (contentLevels_list != null) contentLevels = new Gson().toJson(contentLevels_list);
            // Gives each child parsed from this payload a reference to this entity before the save
            // methods store them.
            for (Contact contact : contactsJSON) contact.setEntity(this);
            for (Facility facility : facilitiesJSON) facility.setEntity(this);
            for (Service service : servicesJSON) service.setEntity(this);
            for (EntityRequest entityRequest : application.entityRequests) entityRequest.setEntity(this);
            showMeteo = application.hasMeteo;
            settingsLabelCode = application.settingsLabel;
            measurementSystem = application.measurementSystem;
            showContinents = application.showContinents;
            showCountries = application.showCountries;
            showCities = application.showCities;
            isShortcutBarVisible = application.hasShortcutBarVisible;
            uberActive = application.activateUber;
            cabifyActive = application.activateCabify;
            cityMapperActive = application.activateCityMapper;
            hasBrand = application.hasBrand;
            memberChangeLabel = application.memberChangeLabel;
            memberSelectLabel = application.memberSelectLabel;
            memberChangeConfirmationLabel = application.memberChangeConfirmationLabel;
        }
    }

    /**
     * Mirrors the payload's nested application object. isNearbyInHome is parsed but never copied
     * into the entity.
     */
    private static class EntityApplication {
        int                  id;
        boolean              hasInAppConcierge;
        boolean              hasInAppRequests;
        String               multimediaBackground;
        boolean              isNearbyInHome;
        boolean              showContinents;
        boolean              showCountries;
        boolean              showCities;
        boolean              hasShortcutBarVisible;
        String               settingsLabel;
        String               measurementSystem;
        @SerializedName("requestTypes") ArrayList<EntityRequest> entityRequests;
        boolean hasMeteo;
        public boolean                     activateUber;
        public boolean                     activateCabify;
        public boolean                     activateCityMapper;
        public boolean                     hasBrand;
        public String                      memberChangeLabel;
        public String                      memberSelectLabel;
        public String                      memberChangeConfirmationLabel;
    }

    public Entity() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Entity)) return false;
        Entity entity = (Entity) o;
        // Compares the same five fields that hashCode hashes, so equal entities get equal hash
        // codes.
        return id == entity.id &&
               CodeUtils.equals(nameCode, entity.nameCode) &&
               CodeUtils.equals(multimediaBackground, entity.multimediaBackground) &&
               CodeUtils.equals(logoBC, entity.logoBC) &&
               CodeUtils.equals(logoSC, entity.logoSC);
    }

    @Override
    public int hashCode() {
        return CodeUtils.hash(id, nameCode, multimediaBackground, logoBC, logoSC);
    }

    @Override
    public int compareTo(@NonNull Entity other) {
        // Orders by id alone, ascending.
        return ScalarExtensions.compare(id, other.id);
    }

    public String getTranslatedName(@NonNull TranslationsJSON translations) {
        return translations.getSomeTranslation(nameCode);
    }

    @Override
    @NonNull public String getName() {
        return Localization.t(nameCode);
    }

    @NonNull @Override public String getNameEn() {
        return Localization.tfEN(nameCode);
    }

    public String getDescription() {
        return Localization.t(descriptionCode);
    }

    public int getAppId() {return appId;}

    public List<String> getMultimediaUrls() {
        return CFListUtils.emptyIfNull(multimedias);
    }

    public boolean hasInAppConcierge() {
        return hasInAppConcierge;
    }


    public String getLogoBC() {return logoBC;}

    @Override
    public String toString() {
        // Shows appId, not the row id, next to the name.
        return String.format("[Entity:%s %s]", appId, getName());
    }

    public void saveContacts() {
        try {
            // Ids are positions 0..n-1. This is possible because store deletes every contact row
            // first, so the ids restart on each save; a list of three contacts gets ids 0, 1 and
            // 2.
            for (int i = 0; i < contactsJSON.size(); i++) contactsJSON.get(i).setId(i);
            for (Contact contact : contactsJSON) contact.afterDeserialization();
            Log.d("ENTITY", "Save contacts: " + contactsJSON);
            store(AppDatabaseHelper.getContactDao(), contactsJSON);
        } catch (Exception e) {
            // Any failure, including a null list from a payload without contacts, is logged and
            // swallowed, so callers cannot tell whether the save worked.
            Log.e(TAG, "" + e.getMessage(), e);
        }
    }

    public void saveFacilities() {
        try {
            // Same positional ids as saveContacts, which store's delete-all makes free on each
            // save.
            for (int i = 0; i < facilitiesJSON.size(); i++) facilitiesJSON.get(i).setId(i);
            store(AppDatabaseHelper.getFacilityDao(), facilitiesJSON);
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }
    }

    public void saveServices() {
        try {
            // Same positional ids as saveContacts, which store's delete-all makes free on each
            // save.
            for (int i = 0; i < servicesJSON.size(); i++) servicesJSON.get(i).setId(i);
            store(AppDatabaseHelper.getServicesDao(), servicesJSON);
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }
    }

    public void saveEntityRequests() {
        try {
            // Request ids are kept as they came from the payload. This needs the application block
            // from onFromJson; without it the call fails and the failure is only logged.
            store(AppDatabaseHelper.getEntityRequestsDao(), application.entityRequests);
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }
    }

    /**
     * Reads the foreign collections, so call this on an entity loaded from the database, where
     * ORMLite has set them. The entity's own URLs are queued first, then contact, facility and
     * service media, and one download runs for all of them.
     */
    void downloadMultimedias() {
        MultimediaDownloader downloader = new MultimediaDownloader();
        for (String url : getMultimediaUrls()) downloader.addURL(url);
        for (Contact contact : contacts) downloader.addURL(contact.getMultimedia());
        for (Facility facility : facilities) downloader.addURL(facility.getIconURL());
        for (Service service : services) downloader.addURL(service.getMultimedia());
        downloader.download();
    }

    /**
     * Replaces the whole table with the list: every row is deleted, then each item is inserted.
     * The object cache is cleared so stale rows with reused ids are not returned. A failure is only
     * logged, and the old rows stay.
     */
    protected static <T> void store(RuntimeExceptionDao<T, Integer> dao,
                                    ArrayList<T> list) {
        try {
            dao.callBatchTasks((Callable<Void>) () -> {
                dao.deleteBuilder().delete();
                dao.clearObjectCache();
                for (T t : list) {
                    // The hook runs before each insert, so fields it derives are already set when
                    // the row is written.
                    if (t instanceof JSONDeserializable) ((JSONDeserializable) t).afterDeserialization();
                    Log.v(TAG, "Storing " + t);
                    dao.create(t);
                }
                return null;
            });
        } catch (RuntimeException e) {
            Log.w(TAG, e);
        }
    }

    @Nullable
    public ForeignCollection<Facility> getFacilities() { return facilities; }

    /**
     * contacts is null on an object built by Gson or not yet refreshed. refresh reloads this row
     * through its DAO, which sets the foreign collection. If the reload fails, an empty list is
     * returned instead.
     */
    public Collection<Contact> getContacts() {
        if (contacts == null) {
            try {
                refresh();
            } catch (SQLException e) {
                Log.w(TAG, e);
                return Collections.emptyList();
            }
        }
        return contacts;
    }

    @Override
    public boolean hasRequests() {
        return hasInAppRequests;
    }

    @Override
    public boolean hasEntityRequests() {
        return CFListUtils.isNotEmpty(getEntityRequests());
    }

    public ArrayList<EntityRequest> getEntityRequests() {
        // Same lazy reload as getContacts, but a failure here is only logged, and an empty list
        // follows.
        if (entityRequests == null) {
            try {
                refresh();
            } catch (SQLException e) {
                Log.w(TAG, e);
            }
        }

        // Filters a copy so the foreign collection itself is never changed.
        ArrayList<EntityRequest> entityRequests1 = entityRequests == null ? new ArrayList<EntityRequest>() : new ArrayList<>(entityRequests);

        // Drop requests that have no URL and no implemented request type
        List<EntityRequest> ignored = CFListUtils.selectAndRemove(entityRequests1, entityRequest -> {
            // A request is kept if it has a URL, or if its request type is not null and is
            // implemented. One with no URL and an unimplemented type is dropped.
            String url = entityRequest.getRequestURL();
            if (url != null) {
                return false;
            }
            RequestType requestType = entityRequest.getRequestType();
            if (requestType != null && requestType.isImplemented()) return false;
            return true;
        });
        Log.i(TAG, "Ignored requests: " + ignored);

        return entityRequests1;
    }

    @Override
    public boolean hasChat() {
        return hasInAppConcierge;
    }

    @Nullable
    public String getPhone() {
        Contact contact = getContact(Contact.Type.Phone);
        return contact == null ? null : StringUtils.stripToNull(contact.getContact());
    }

    @Nullable
    public Contact getContact(Contact.Type type) {
        // Returns the first match in collection order, or null if none matches.
        for (Contact contact : getContacts()) {
            if (contact.getType() == type) return contact;
        }
        return null;
    }

    public ArrayList<Integer> getContentLevels() {
        // The parsed list is cached, so the text column is parsed at most once per object that
        // succeeds.
        if (contentLevels_list == null) {
            // A stored list holding only an empty string, as well as a missing column, is read as
            // no content levels.
            if (contentLevels == null || "[\"\"]".equals(contentLevels)) {
                contentLevels_list = new ArrayList<>();
            } else {
                try {
                    contentLevels_list = new Gson().fromJson(contentLevels, new TypeToken<ArrayList<Integer>>() {}.getType());
                } catch (JsonSyntaxException e) {
                    Log.e(TAG, "" + e.getMessage(), e);
                    // After a parse failure this call returns null. Because the column is cleared,
                    // the next call takes the empty-list branch and returns an empty list.
                    contentLevels = null;
                }
            }
        }
        return contentLevels_list;
    }

    public boolean canShowMeteo() {
        return showMeteo;
    }

    public List<EntityMember> getEntityMembers() {
        // Parsed lazily from the stored JSON. A missing string, or JSON that parses to null,
        // throws "Not a group." instead of returning an empty list.
        if (entityMembers == null) {
            if (getEntityMembersStr() == null) throw new RuntimeException("Not a group.");
            entityMembers = new Gson().fromJson(getEntityMembersStr(), new TypeToken<ArrayList<EntityMember>>() {}.getType());
            if (entityMembers == null) throw new RuntimeException("Not a group.");
        }
        return entityMembers;
    }

    @Nullable
    public String getLocationsJson() {
        // Builds the column text from a Gson-parsed list when ORMLite asks for it before
        // onFromJson has stored it.
        if (locationsJson == null && locations != null) {
            locationsJson = new Gson().toJson(locations);
        }
        return locationsJson;
    }

    /**
     * Clearing locations makes the next getLocations parse this new text.
     */
    public void setLocationsJson(String locationsJson) {this.locationsJson = locationsJson; locations = null;}

    @Nullable
    List<Location> getLocations() {
        // Parses once, then sets levels by depth: top entries get 0, their children 1, and
        // grandchildren 2. Entries nested deeper keep whatever level they had.
        if (locations == null && locationsJson != null) {
            locations = new Gson().fromJson(locationsJson, new TypeToken<ArrayList<Location>>() {}.getType());

            for (Location continent : locations) {
                continent.level = 0;
                if (continent.locations != null) {
                    for (Location location : continent.locations) {
                        location.level = 1;
                        if (location.locations != null) {
                            for (Location location1 : location.locations) {
                                location1.level = 2;
                            }
                        }
                    }
                }
            }
        }
        return locations;
    }

    @Nullable
    public String getEntityMembersStr() {
        // Serializes the Gson-parsed member list the first time ORMLite reads this column.
        if (entityMembersStr == null && entityMembers != null) {
            entityMembersStr = new Gson().toJson(entityMembers);
        }
        return entityMembersStr;
    }

    public void setEntityMembersStr(String entityMembersStr) {
        // ORMLite calls this on load, so the member list is parsed right away along with the
        // stored text.
        this.entityMembers = new Gson().fromJson(entityMembersStr, new TypeToken<ArrayList<EntityMember>>() {}.getType());
        this.entityMembersStr = entityMembersStr;
    }

    public boolean isUberActive() {
        return uberActive;
    }

    public boolean isCabifyActive() {
        return cabifyActive;
    }

    public boolean isCityMapperActive() {
        return cityMapperActive;
    }

    @Nullable
    public String getSettingsLabel() {
        // Null when the entity defines no settings label code; otherwise the code is passed to
        // Localization.t.
        return settingsLabelCode == null ? null : Localization.t(settingsLabelCode);
    }

    public String getSettingsLabel(String defaultValue) {
        return getLabelOrFallback(getSettingsLabel(), defaultValue);
    }

    protected static String getLabelOrFallback(@Nullable String settingsLabel, String defaultValue) {
        // A null, empty or blank label falls back to the default value, which goes through
        // Localization.tf.
        if (StringUtils.isNotBlank(settingsLabel))
            return settingsLabel;
        else
            return Localization.tf(defaultValue);
    }

    public String getMultimediaBackground() { return multimediaBackground;}

    @Override
    public int getId() { return id; }

    /**
     * 0 is the int default, so an entity whose id was never set from JSON or the database reports
     * false.
     */
    public boolean isValid() {return id != 0;}

    public boolean isGroup() {
        // Calls getEntityMembers, so it throws when no member data exists; it returns false only
        // for an empty member list.
        return CFListUtils.isNotEmpty(getEntityMembers());
    }

    public boolean showCities() {
        return showCities;
    }

    public boolean showContinents() {
        return showContinents;
    }

    public boolean showCountries() {
        return showCountries;
    }

    public boolean showLocations() {
        // True if any one of the three location levels is enabled.
        return showContinents || showCountries || showCities;
    }

    /**
     * Calls getLocations twice. Its cache means the JSON is parsed at most once.
     */
    public boolean hasLocations() { return getLocations() != null && !getLocations().isEmpty();}

    public int getEntityTypeId() { return entityTypeId; }

    public boolean hasBrand() { return hasBrand; }

    @Nullable
    public RCLocation getLocation() {
        Contact coordinates = getContact(Contact.Type.Coordinates);
        //noinspection ConstantConditions
        return coordinates != null ? coordinates.getLocation() : null;
    }

    @NotNull @Override public String getImageUrlEntity() {
        try {
            // Any failure while looking up the configured entity screen image is logged, and an
            // empty string is returned to keep the non-null contract.
            return ConfigurationManager.getConfiguration().getScreen(ScreenType.ENTITY).getImage();
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage(), e);
            return "";
        }
    }
}
