/*
 * Maps one stored translation row to the database: a key, a language, the translated text and an
 * optional connection string. The id joins key, language and connection, so one key can have a row
 * per language and per connection, while makeSearchId gives a LIKE pattern that finds a key's rows
 * in a language whatever their connection.
 */
package pt.beware.common;

import androidx.annotation.Nullable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = LocalizationEntry.TABLE_NAME)
public class LocalizationEntry extends BaseSync<LocalizationEntry, String> {

    public static final String TABLE_NAME = "LocalizationEntry";
    public static final String KEY = "key";
    public static final String LANG = "lang";
    @DatabaseField(id = true)
    public String id;
    @DatabaseField(index = true, canBeNull = false)
    public String key;
    @DatabaseField(index = true, canBeNull = false)
    public String lang;
    @DatabaseField(dataType = DataType.LONG_STRING)
    public String translation;
    @DatabaseField(columnName = CONNECTION_CN)
    public String connection;

    public static final String CONNECTION_CN = "connection";

    /**
     * No-argument constructor for ORMLite to build rows read from the table.
     */
    LocalizationEntry() {
        super();
    }

    @Deprecated
    public LocalizationEntry(String key, String lang, String translation) {
        this(key, lang, translation, null);
    }

    /**
     * The key is trimmed before the id is built, so the id and the key column agree; a null key or
     * translation throws NullPointerException.
     */
    public LocalizationEntry(String key, String lang, String translation, @Nullable String connection) {
        key = key.trim();
        id = makeId(key, lang, connection);
        this.key = key;
        this.lang = lang;
        this.translation = translation.trim();
        this.connection = connection;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * For example "title", "pt", "c1" gives "title_pt_c1", and a null connection gives "title_pt".
     */
    static String makeId(String key, String lang, @Nullable String connection) {
        return key + "_" + lang + (connection != null ? "_" + connection : "");
    }

    public LocalizationEntry(String lang) {
        this.lang = lang;
    }

    /**
     * The trailing % makes "title_pt%" match "title_pt" and "title_pt_c1", and also "title_pt-br".
     */
    public static String makeSearchId(String key, String lang) {
        return key + "_" + lang + "%";
    }
}
