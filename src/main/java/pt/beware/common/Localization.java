package pt.beware.common;

import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renleren.common.BaseDatabase;
import com.renleren.common.CFApp;
import com.renleren.common.extensions.StringUtils;
import com.renleren.common.utils.CodeUtils;
import com.renleren.common.utils.LocalizationUtils;
import com.renleren.common.utils.Log;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A static class for handling localization strings and functions.
 */
@SuppressWarnings("unused")
public final class Localization {

    private static final String TAG = "Localization";

    private static final String KEY_LANGUAGE = "LANGUAGE";
    private static String sCurrentLang;
    private static Locale sCurrentLocale;
    private static SharedPreferences s_preferences;
    private static String sDefaultLanguage;
    private static String sFutureLanguage;
    @NonNull
    private static final Map<String, String> STRINGS_CACHE = new HashMap<>();

    private static LocalizationUtils.Lang sLang;

    private Localization() {
    }

    public static void init() {
        // A language requested before the database was ready takes precedence over the stored
        // preference.
        if (sFutureLanguage != null) {
            setLanguage(sFutureLanguage);
            sFutureLanguage = null;
        } else {
            setLanguageCode(getLanguageCode());
        }
    }

    private static SharedPreferences getUserPreferences() {
        if (s_preferences == null) {
            s_preferences = CFApp.getUserPreferences("LangPrefs");
        }
        return s_preferences;
    }

    public static void setDefaultLanguage(String defaultLanguage) {
        sDefaultLanguage = defaultLanguage;
    }

    private static RuntimeExceptionDao<LocalizationEntry, String> getLocalizationDao() {
        return BaseDatabase.getRTDao(LocalizationEntry.class);
    }

    /**
     * Get the user or default language code
     *
     * @return user set language code or the default app language code (set by {@link
     * #setDefaultLanguage(String)}). Null if anything isn't set.
     */
    @Nullable
    public static String getLanguageCode() {
        // The stored preference wins; sDefaultLanguage is returned only when nothing was saved.
        return getUserPreferences().getString(KEY_LANGUAGE, sDefaultLanguage);
    }

    private static void clearLanguagePreference() {
        getUserPreferences().edit().remove(KEY_LANGUAGE).apply();
    }

    /**
     * Sets and stores the language, matching the code to one of the stored language codes
     * (e.g. 'pt' -> 'pt-br'). If the database isn't ready yet, the code is kept for later.
     *
     * @param languageCode The language code
     */
    public static void setLanguage(@NonNull String languageCode) {
        // Before the database exists, the code is kept raw and re-applied by init without the
        // fixCode step.
        if (BaseDatabase.tryGetHelper() == null) {
            sFutureLanguage = languageCode;
            return;
        }

        languageCode = fixCode(languageCode);

        Log.i(TAG, "Setting Language to " + languageCode);
        Log.put(TAG, "Language", languageCode);
        getUserPreferences().edit().putString(KEY_LANGUAGE, languageCode).apply();
        setLanguageCode(languageCode);
    }

    /**
     * Resets the current language settings.
     */
    public static void clearCurrentLanguage() {
        clearCache();
        clearLanguagePreference();
        sDefaultLanguage = null;
        sCurrentLang = null;
        sCurrentLocale = null;
        sFutureLanguage = null;
        sLang = null;
    }

    /**
     * Replaces the internal value for language.
     *
     * @param languageCode The language code
     */
    public static void setCorrectLanguage(String languageCode) {
        // Unlike setLanguage, the code is stored as given, without matching it to a stored
        // language.
        if (BaseDatabase.getHelper() == null) {
            sFutureLanguage = languageCode;
            return;
        }
        clearCache();
        getUserPreferences().edit().putString(KEY_LANGUAGE, languageCode).apply();
        setLanguageCode(languageCode);
    }

    private static String fixCode(String languageCode) {
        RuntimeExceptionDao<LocalizationEntry, String> dao = getLocalizationDao();
        String match = null;
        try {
            List<LocalizationEntry> query;
            QueryBuilder<LocalizationEntry, String> qb = dao.queryBuilder();
            qb.groupBy(LocalizationEntry.LANG);
            query = qb.query();
            for (LocalizationEntry localizationEntry : query) {
                // An exact case-insensitive match returns immediately. Otherwise the first stored
                // code starting with the given one is kept, e.g. "pt" -> "pt-br". Which code comes
                // first follows the query's row order.
                if (localizationEntry.lang.equalsIgnoreCase(languageCode)) return localizationEntry.lang;
                if (match == null && localizationEntry.lang.startsWith(languageCode))
                    match = localizationEntry.lang;
            }
        } catch (SQLException e) {
            Log.e(TAG, "Exception", e);
        }
        if (match == null) Log.w(TAG, "Could not match Lang " + languageCode);
        else languageCode = match;
        // If there is no match, the code is returned unchanged, so an unknown language is still
        // stored and set.
        return languageCode;
    }

    public static void setTemporaryLanguageCode(String code) {
        setLanguageCode(fixCode(code));
    }

    private static void setLanguageCode(@NonNull String languageCode) {
        if (languageCode == null) {
            Log.w(TAG, "setLanguageCode(null) does nothing\u2026");
            return;
        }
        if (BaseDatabase.tryGetHelper() == null) {
            sFutureLanguage = languageCode;
            return;
        }

        String lowerCode = languageCode.toLowerCase();
        Log.i(TAG, "Setting Language Code: " + lowerCode);

        // Work happens only when the lowercased code changes. Repeating the same code keeps the
        // cache and locale as they are.
        if (!lowerCode.equals(sCurrentLang)) {
            // The system language gets the code as passed, while the stored state uses the
            // lowercase form.
            LocalizationUtils.setSystemLanguage(languageCode);
            sLang = null;
            sCurrentLang = lowerCode;
            sCurrentLocale = LocalizationUtils.getLocale(lowerCode);
            clearCache();
            // Clear-then-fill order matters: fillCache replaces the contents, but the clear also
            // empties the cache if the query fails and fillCache returns early.
            fillCache();
        }
    }

    @Nullable
    public static String getCurrentLanguage() {
        if (sCurrentLang == null) {
            String languageCode = getLanguageCode();
            if (languageCode != null) setLanguageCode(languageCode);
        }
        return sCurrentLang;
    }

    @Nullable
    public static Locale getCurrentLocale() {
        if (sCurrentLocale == null) {
            String currentLanguage = getCurrentLanguage();
            if (currentLanguage != null) sCurrentLocale = LocalizationUtils.getLocale(currentLanguage);
        }
        return sCurrentLocale;
    }

    @Nullable
    public static LocalizationUtils.Lang getCurrentLang() {
        if (sLang == null) {
            String currentLanguage = getCurrentLanguage();
            if (currentLanguage != null) sLang = new LocalizationUtils.Lang(currentLanguage);
        }
        return sLang;
    }

    public static List<String> languagesForKey(String key) {
        RuntimeExceptionDao<LocalizationEntry, String> dao = getLocalizationDao();
        List<String> languages = new ArrayList<>();
        try {
            // Uses the literal column name "key", which is the value of LocalizationEntry.KEY.
            List<LocalizationEntry> entries = dao.queryForEq("key", key);
            for (LocalizationEntry entry : entries) {
                languages.add(entry.lang);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception @ languagesForKey", e);
            return new ArrayList<>();
        }
        return languages;
    }

    private static void clearCache() {
        Log.v(TAG, "Clearing language cache.");
        STRINGS_CACHE.clear();
    }

    private static void fillCache() {
        if (sCurrentLang == null) return;

        Log.v(TAG, "Will cache localization strings for " + sCurrentLang);
        RuntimeExceptionDao<LocalizationEntry, String> dao = getLocalizationDao();

        List<LocalizationEntry> translations;
        try {
            QueryBuilder<LocalizationEntry, String> builder = dao.queryBuilder();
            // A five-character code such as "pt-br" also loads the two-letter base "pt". Ordering
            // by language puts the regional rows after the base rows, so they replace them in the
            // cache.
            if (sCurrentLang.length() == 5) {
                builder.where()
                    .eq(LocalizationEntry.LANG, sCurrentLang)
                    .or()
                    .eq(LocalizationEntry.LANG, sCurrentLang.substring(0, 2));
                builder.orderBy(LocalizationEntry.LANG, true);
                builder.orderBy("id", true);
            } else {
                builder.where()
                    .eq(LocalizationEntry.LANG, sCurrentLang);
            }
            translations = builder.query();
        } catch (SQLException e) {
            Log.e(TAG, "Exception @ setCache", e);
            return;
        }

        // Clears again inside the lock, so entries added between clearCache and this point are
        // dropped before the fresh rows go in.
        synchronized (STRINGS_CACHE) {
            STRINGS_CACHE.clear();
            for (LocalizationEntry entry : translations) {
                STRINGS_CACHE.put(entry.key, entry.translation);
            }
        }
        Log.v(TAG, "Cached " + STRINGS_CACHE.size() + " strings : " + sCurrentLang);
    }

    /**
     * Tries to translate the given key in the given language.
     * <p>
     * If it doesn't exist, returns the fallback.
     * </p>
     *
     * @param key         Key.
     * @param language    Language
     * @param fallback    Optional fallback string.
     * @param forceLookup force lookup in database
     * @return translation
     */
    @NonNull
    public static String translate(@Nullable String key, @NonNull String language, @Nullable String fallback, boolean forceLookup) {
        if (key == null) {
            Log.w(TAG, "", new RuntimeException("key is null"));
            return "";
        }

        if (sCurrentLang != null) {
            if (STRINGS_CACHE.isEmpty()) fillCache();
        }

        // Cache hits only when the requested language equals the current one, including both being
        // null; other languages go to the branch below under a "language=>key" prefixed entry.
        if (CodeUtils.equals(language, sCurrentLang)) {
            String translation = STRINGS_CACHE.get(key);
            if (translation == null) {
                // The condition is only reached when language equals sCurrentLang, so the database
                // is consulted only when forceLookup is set, the cache is empty, or the current
                // language is null.
                if (forceLookup || sCurrentLang == null || !language.equals(sCurrentLang) || STRINGS_CACHE.isEmpty()) {
                    // Se a lingua for diferente da definida, ou se tivermos a cache vazia
                    translation = getTranslation(key, language, fallback);
                }
                if (translation == null) {
                    translation = fallback != null ? fallback : "";
                    // A miss stores the fallback (or "") under the bare key, so later calls with
                    // the same key return it from the cache without querying again, until the
                    // cache is cleared.
                    STRINGS_CACHE.put(key, translation);
                    Log.v(TAG, "Translation " + language + ":" + key + " wasn't found. Returning key/fallback.");
                }
            }
            return translation;
        } else {
            // Example: "fr=>title". The arrow prefix keeps entries for other languages apart from
            // the current-language entries, which use the bare key.
            String cacheKey = language + "=>" + key;
            String t = STRINGS_CACHE.get(cacheKey);
            if (t == null) {
                t = getTranslation(key, language, fallback);
                STRINGS_CACHE.put(cacheKey, t);
            }
            return t;
        }
    }

    /**
     * Tries to translate the given key in the given language, then in any language.
     * <p>
     * If it doesn't exist, returns the fallback. If the fallback is null, the key is returned.
     * </p>
     *
     * @param key      Key.
     * @param language Language code.
     * @param fallback Optional fallback string.
     * @return translation
     */
    private static String getTranslation(@NonNull String key, String language, @Nullable String fallback) {
        if (language == null) Log.w(TAG, "Please set the current Language!");
        Log.v(TAG, "Hitting the DB for the translation of '" + key + "' to " + language);
        RuntimeExceptionDao<LocalizationEntry, String> dao = getLocalizationDao();
        QueryBuilder<LocalizationEntry, String> builder = dao.queryBuilder();

        LocalizationEntry entry = null;
        try {
            // LIKE on the id with "key_lang%" matches the exact id and also ids with a connection
            // suffix or a longer language code, e.g. "title_pt" matches "title_pt-br" and
            // "title_pt_conn".
            builder.where().like("id", LocalizationEntry.makeSearchId(key, language));
            entry = builder.queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage(), e);
            // On a query error the key itself is returned, not the fallback.
            return key;
        }
        // If nothing matched in the requested language, any stored row for the key is used,
        // whatever its language.
        if (entry == null) {
            try {
                builder = dao.queryBuilder();
                builder.where().eq(LocalizationEntry.KEY, key);
                entry = builder.queryForFirst();
            } catch (SQLException e) {
                Log.e(TAG, "" + e.getMessage(), e);
                return key;
            }
        }

        if (entry != null) {
            Log.v(TAG, "Found " + entry.getId());
            return entry.translation;
        } else {
            return fallback != null ? fallback : key;
        }
    }

    /**
     * Tries to translate the given key in the given languages, in order.
     * <p>
     * If it doesn't exist, returns the fallback. If the fallback is null, the key is returned.
     * </p>
     *
     * @param key       Key.
     * @param languages Language codes.
     * @param fallback  Optional fallback string.
     * @return translation
     */
    private static String getTranslation(@NonNull String key, @Nullable String fallback, String... languages) {
        Log.v(TAG, "Hitting the DB for the translation of '" + key + "' to " + Arrays.toString(languages));
        RuntimeExceptionDao<LocalizationEntry, String> dao = getLocalizationDao();
        QueryBuilder<LocalizationEntry, String> builder = dao.queryBuilder();

        // Languages are tried in the given order and the first match wins; the same builder is
        // reused, so each pass replaces the previous where clause.
        for (String language : languages) {
            LocalizationEntry entry = null;
            try {
                builder.where().like("id", LocalizationEntry.makeSearchId(key, language));
                entry = builder.queryForFirst();
            } catch (SQLException e) {
                Log.e(TAG, "" + e.getMessage(), e);
                return key;
            }
            if (entry != null) {
                Log.v(TAG, "Found " + entry.getId());
                return entry.translation;
            }
        }
        return fallback != null ? fallback : key;
    }

    /**
     * Stores the translations in the standard format of {@code {"lang":{"key":"translation", ..}, ..}}.
     * <p>Notes: "{@code en-gb}" is converted to "{@code en}".</p>
     *
     * @param translations Localized strings.
     */

    static void storeTranslations(final Map<String, Map<String, String>> translations) {
        Localization.storeTranslations(translations, null);
    }

    /**
     * Stores the translations in the standard format of {@code {"lang":{"key":"translation", ..}, ..}}.
     * <p>Notes: "{@code en-gb}" is converted to "{@code en}".</p>
     *
     * @param translations Localized strings.
     * @param connection   Optional connection the translations are linked to.
     */

    public static void storeTranslations(@NonNull final Map<String, Map<String, String>> translations, @Nullable final String connection) {
        RuntimeExceptionDao<LocalizationEntry, String> dao = getLocalizationDao();
        // A one-element array lets the batch lambda set a flag that is read after the batch
        // finishes.
        final boolean[] currentLangChanged = new boolean[]{false};
        dao.callBatchTasks(() -> {
            int counter = 0;
            for (Map.Entry<String, Map<String, String>> languageEntry : translations.entrySet()) {
                String language = languageEntry.getKey().toLowerCase();
                // "en-gb" is stored as "en"; every language key is lowercased first so it compares
                // against the lowercase sCurrentLang.
                if (language.equals("en-gb")) language = "en";
                Log.d(TAG, "Storing translations for lang: " + language);
                // Only an exact match with the current language triggers the cache clear. Storing
                // "pt" while the current language is "pt-br" leaves cached strings in place.
                currentLangChanged[0] |= language.equals(sCurrentLang);
                for (Map.Entry<String, String> trans : languageEntry.getValue().entrySet()) {
                    counter += new LocalizationEntry(trans.getKey(), language, trans.getValue(), connection).store(dao);
                }
            }
            Log.v(TAG, counter + " localized texts entered for connection " + connection);
            return null;
        });

        if (currentLangChanged[0]) {
            STRINGS_CACHE.clear();
        }
    }

    public static boolean hasTranslations() {
        return !isEmpty();
    }

    public static boolean isEmpty() {
        return getLocalizationDao().countOf() == 0;
    }

    /**
     * Search in the database for an translation entry that is linked to the specified connection.
     *
     * @param connection name of the connection looking for
     * @return true if there is at least 1 entry linked to that connection
     */
    public static boolean hasTranslationsForConnection(@NonNull String connection) {
        Log.d(TAG, "DELETING " + connection);
        RuntimeExceptionDao<LocalizationEntry, String> dao = getLocalizationDao();
        QueryBuilder<LocalizationEntry, String> builder = dao.queryBuilder();
        try {
            builder.where().eq(LocalizationEntry.CONNECTION_CN, connection);
            builder.limit(1L);
            // Any count above zero means at least one entry exists, so this is a presence check.
            return builder.countOf() > 0L;
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Deletes all LocalizationEntries that have the specified connection
     * @param connection a String to identify translations linked to other entities
     */
    public static void deleteTranslationsForConnection(String connection) {
        Log.d(TAG, "DELETING " + connection);
        RuntimeExceptionDao<LocalizationEntry, String> dao = getLocalizationDao();
        DeleteBuilder<LocalizationEntry, String> builder = dao.deleteBuilder();
        try {
            builder.where().eq(LocalizationEntry.CONNECTION_CN, connection);
            builder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }
    }

    public static void deleteTranslationsForConnection(@NonNull List<String> connections) {
        Log.d(TAG, "DELETING " + connections);
        RuntimeExceptionDao<LocalizationEntry, String> dao = getLocalizationDao();
        DeleteBuilder<LocalizationEntry, String> builder = dao.deleteBuilder();
        try {
            builder.where().in(LocalizationEntry.CONNECTION_CN, connections);
            builder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }
    }

    /**
     * Convenience function to translate the TextViews inside the given ViewGroup.
     *
     * @param container View.
     * @param ids       IDs to apply
     */
    @Deprecated
    public static void t(ViewGroup container, int... ids) {
        for (int id : ids) {
            TextView view = container.findViewById(id);
            if (view != null) view.setText(Localization.t(String.valueOf(view.getText())));
        }
    }

    /**
     * Convenience function to translate the given TextViews.
     *
     * @param views Views to translate.
     */
    @Deprecated
    public static void t(TextView... views) {
        if (views == null) return;
        for (TextView view : views) {
            if (view != null) view.setText(Localization.t(String.valueOf(view.getText())));
        }

    }


    /**
     * Translate the given String using the current language setting.
     *
     * @param key base string.
     * @return Translated string
     */
    @Deprecated
    @NonNull
    public static String t(@NonNull String key) {
        return translate(key, sCurrentLang, null, false);
    }

    @NonNull
    public static String t(@NonNull String key, @NonNull String lang) {
        return translate(key, lang, null, false);
    }

    /**
     * Translate the given String using the current language setting.
     * If no translation is found, returns the given key.
     *
     * @param key base string.
     * @return Translated string
     */
    @NonNull
    public static String tf(@NonNull String key) {
        return sCurrentLang != null ? translate(key, sCurrentLang, key, false) : key;
    }

    /**
     * Translate the given String using the current language setting.
     * If no translation is found, returns the the English translation. If still not found, returns the given key.
     *
     * @param key base string.
     * @return Translated string
     */
    @NonNull
    public static String translateOrEnFallback(@NonNull String key) {
        String tf = tf(key);
        // The English lookup runs only when the current-language result equals the key itself,
        // which is also what tf returns on a miss.
        if (tf.equals(key)) tf = tfEN(key);
        return tf;
    }

    /**
     * Translate the given String using the current language setting.
     * If no translation is found, returns the given key.
     * <p>
     * If looks up to the database even if the current language is English.
     *
     * @param key base string.
     * @return Translated string
     */
    @NonNull
    public static String tfEN(@NonNull String key) {
        return translate(key, "en", key, true);
    }

    /**
     * Translates a key to the current lang, or if not found, to English
     *
     * @param key key
     * @return translation
     */
    @NonNull
    public static String tOtherLangs(@NonNull String key) {
        String tr = null;
        if (sCurrentLang != null) {
            if (STRINGS_CACHE.isEmpty()) fillCache();
            tr = STRINGS_CACHE.get(key);
            if (tr != null) return tr;

            if (sCurrentLang.length() >= 5) {
                // Lookup order is full code, then two-letter base, then English, then "". With "",
                // the search pattern becomes "key_%", which matches the key in any language.
                tr = getTranslation(key, null, sCurrentLang, sCurrentLang.substring(0, 2), "en", "");
            } else {
                tr = getTranslation(key, null, sCurrentLang, "en", "");
            }
        }
        if (tr == null) {
            // Reached only when there is no current language. A null fallback makes getTranslation
            // return the key, so tr is never null here.
            tr = getTranslation(key, null, "en", "");
        }
        // Results are stored under the bare key, the same slot translate uses for the current
        // language.
        STRINGS_CACHE.put(key, tr);
        return tr;
    }

    /**
     * Translates a key to the current lang, or if not found, to English
     *
     * @param key the key
     * @return the translation
     */
    @NonNull
    public static String tOtherLangs(String key, String defaultValue) {
        String tr = null;
        if (sCurrentLang != null) {
            if (STRINGS_CACHE.isEmpty()) fillCache();
            tr = STRINGS_CACHE.get(key);
            if (tr != null) return tr;

            if (sCurrentLang.length() >= 5) {
                // In this branch defaultValue is not passed, so a miss returns the key rather than
                // defaultValue.
                tr = getTranslation(key, null, sCurrentLang, sCurrentLang.substring(0, 2), "en", "");
            } else {
                tr = getTranslation(key, defaultValue, sCurrentLang, "en", "");
            }
        }
        if (tr == null) {
            tr = getTranslation(key, defaultValue, "en", "");
        }
        STRINGS_CACHE.put(key, tr);
        return tr;
    }

    /**
     * Translate the given String using the current language setting.
     * If no translation is found, returns the given fallback.
     *
     * @param key      key.
     * @param fallback fallback.
     * @return Translated string
     */
    @NonNull
    public static String tf(String key, @NonNull String fallback) {
        return sCurrentLang != null ? translate(key, sCurrentLang, fallback, false) : fallback;
    }

    /**
     * Translates by key and fallback, with a plain string as "ultimate" fallback
     *
     * @param key      Key
     * @param fallback Fallback.
     */
    public static String ttf(@Nullable String key, @NonNull String fallback) {
        String s = tOrNull(key);
        return s != null ? s : tf(fallback);
    }

    @NonNull
    public static String ttf(String key, @NonNull String fallback1, @NonNull String fallback2) {
        String s = tOrNull(key);
        return s != null ? s : tf(fallback1, fallback2);
    }

    /**
     * Translates, not giving any hints of what to translate to if the key doesn't exist
     */
    @Nullable
    public static String tOrNull(@Nullable String key) {
        // An empty or blank translation becomes null, because "" is passed as the fallback for a
        // miss.
        return key != null ? StringUtils.stripToNull(translate(key, sCurrentLang, "", false)) : null;
    }

    /**
     * Translates or returns a translation to English or the key itself if doesn't exist.
     * <strong>Does a DB query!</strong>
     */
    public static String anyTranslation(String key) {
        return translate(key, StringUtils.defaultString(sCurrentLang, "en"), null, true);
    }

    /**
     * Caches all the translations associated to the specified connection into the memory cache.
     *
     * @param connection a String used to identify the entities used
     */
    public static void cacheConnection(String connection) {
        for (LocalizationEntry entry : getTranslationsForConnection(connection)) {
            STRINGS_CACHE.put(entry.key, entry.translation);
        }
    }

    @NonNull
    private static List<LocalizationEntry> getTranslationsForConnection(String connection) {
        try {
            QueryBuilder<LocalizationEntry, String> entryStringQueryBuilder = getLocalizationDao().queryBuilder();
            // Loads only rows for the current language; the rows go into the cache under bare
            // keys.
            entryStringQueryBuilder.where().eq(LocalizationEntry.CONNECTION_CN, connection).and().eq(LocalizationEntry.LANG, Localization.sCurrentLang);
            return entryStringQueryBuilder.query();
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }
        return Collections.emptyList();
    }

    /**
     * Must receive an object that implements the Connection interface so that it can be removed
     * from the LocalizationEntries
     */
    public static void deleteByConnection(Collection<? extends Connection> localizedObjects) {
        ArrayList<String> connections = new ArrayList<>();
        for (Connection connection : localizedObjects) {
            connections.add(connection.getTranslationConnection());
        }
        deleteTranslationsForConnection(connections);
    }

    /**
     * Objects must implement this interface so that it is easier to access their connection string
     * independently
     */
    public interface Connection {
        String getTranslationConnection();
    }

}
