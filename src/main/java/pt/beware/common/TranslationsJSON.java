/*
 * Holds translations as language code mapped to key-to-text maps, read from JSON in that shape.
 * Helpers pick some translation for a key, list or prune languages by the keys they carry or by
 * code, and hand the whole map to Localization.storeTranslations, with or without a connection to
 * tag the rows.
 */
package pt.beware.common;

import androidx.annotation.Nullable;

import com.renleren.common.utils.CFListUtils;
import com.renleren.common.utils.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * <p>Type: {@code {"lang":{"key":"translation", ..}, ..}}</p>
 */
@ParametersAreNonnullByDefault
public class TranslationsJSON extends HashMap<String, Map<String, String>> {

    @SuppressWarnings("StringConcatenationArgumentToLogCall")
    public static void checkTranslations(String tag, @Nullable Object origin, @Nullable TranslationsJSON translations) {
        // Only logs a warning; a null or empty map is not otherwise rejected, and origin is
        // appended only when given.
        if (translations == null || translations.isEmpty())
            Log.w(tag, "No Translations on JSON " + (origin == null ? "" : ("@ " + origin.toString())));
    }

    public void store() {
        Localization.storeTranslations(this);
    }

    public void store(String connection) {
        Localization.storeTranslations(this, connection);
    }

    /**
     * Tries every language in the order left by the two moveToTop calls and returns the first
     * non-null text. Falls back to the key itself when nothing matches or the map is empty.
     */
    public String getSomeTranslation(String key) {
        if (this.isEmpty()) return key;
        ArrayList<String> strings = new ArrayList<>(keySet());
        CFListUtils.moveToTop(strings, "pt");
        CFListUtils.moveToTop(strings, "en");
        for (String lang : strings) {
            String translation = getTranslation(key, lang);
            if (translation != null) return translation;
        }
        return key;
    }

    /**
     * Uses containsKey, so a language whose map holds the key with a null value still counts.
     */
    public ArrayList<String> languagesForKey(String originalKey) {
        ArrayList<String> languages = new ArrayList<>();
        Set<Entry<String, Map<String, String>>> entries = entrySet();
        for (Entry<String, Map<String, String>> entry : entries) {
            Map<String, String> value = entry.getValue();
            if (value.containsKey(originalKey)) {
                languages.add(entry.getKey());
            }
        }
        return languages;
    }

    @Nullable
    private String getTranslation(String originalKey, String lang) {
        Map<String, String> map = this.get(lang);
        if (map != null) {
            String s = map.get(originalKey);
            if (s != null) return s;
        }
        return null;
    }

    /**
     * Removes through the iterator, so the map can be changed while it is walked.
     */
    public void retainLanguagesThatTranslateKey(String key) {
        Iterator<Entry<String, Map<String, String>>> iterator = entrySet().iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().getValue().containsKey(key)) iterator.remove();
        }
    }

    public void retainLanguage(String language) {
        HashSet<String> languages = new HashSet<>();
        languages.add(language);
        retainLanguages(languages);
    }

    /**
     * A language is kept if its code is listed or, for codes longer than two characters, its
     * two-letter prefix is listed. For example {"pt"} keeps "pt" and "pt-br" but drops "en". A
     * null collection leaves the map as it is; an empty one removes every language.
     */
    public void retainLanguages(@Nullable Collection<String> languages) {
        if (languages == null) return;
        Iterator<Entry<String, Map<String, String>>> iterator = entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, Map<String, String>> next = iterator.next();
            String key = next.getKey();
            if (!languages.contains(key) &&
                (!(key.length() > 2) || !languages.contains(key.substring(0, 2))))
                iterator.remove();
        }
    }

    /**
     * Wrapper for JSON whose translations sit under a "translations" field.
     */
    public static class TranslationsContainerJSON {
        public TranslationsJSON translations;
    }

}
