package pt.beware.RouteCore;

import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renleren.common.utils.CFListUtils;
import com.renleren.common.utils.Log;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pt.beware.common.Localization;

/** Class used to organize the Multimedia HashMap from the Points */
public class Multimedia extends HashMap<String, ArrayList<String>> implements Serializable {

    private static final String TAG = Multimedia.class.getSimpleName();

    /**
     * Each value below is a regex alternation of file extensions, without dots.
     */
    static final String audio_exts = "mp3";

    static final String image_exts = "jpg|jpeg|gif|bmp|png";

    static final String video_exts = "mp4";

    /** File extensions of each multimedia type, as a regex alternation. */
    public enum Type {
        IMAGE, AUDIO, VIDEO;

        @Override
        public String toString() {
            switch (this) {
                case IMAGE:
                    return image_exts;
                case AUDIO:
                    return audio_exts;
                case VIDEO:
                    return video_exts;
            }
            // Reachable only if a constant is added without a case above.
            throw new UnsupportedOperationException("uh?");
        }
    }

    @Nullable
    private static String wrapWithBaseUrl(@Nullable String s) {
        // Relative names get the base multimedia URL prepended; anything starting with "http" is
        // left untouched.
        if (s == null) return null;
        return s.startsWith("http") ?
                s : RouteCore.getCore().getAnyBaseMultimediaUrl() + s;
    }

    public static final String kAUDIOS = "audios";
    static final String kGALLERY = "gallery";

    public void addAudioUrls(List<String> urls) {
        append(kAUDIOS, urls);
    }

    public void addGalleryUrls(List<String> urls) {
        append(kGALLERY, urls);
    }

    @NonNull private ArrayList<String> wrapWithBaseUrl(@Nullable ArrayList<String> urls) {
        if (urls == null) return new ArrayList<>();
        return CFListUtils.map(urls, item -> wrapWithBaseUrl(item));
    }

    /** Returns the first URL of the gallery. */
    @Nullable String getFirstGalleryUrl() {
        return CFListUtils.first(getGalleryUrls());
    }

    /**
     * Filled on the first call and never refreshed, so gallery URLs added afterwards through
     * addGalleryUrls or put do not show up.
     */
    private ArrayList<String> cachedGalleryUrls = null;

    /** Returns the URLs for the gallery. */
    public @NonNull ArrayList<String> getGalleryUrls() {
        if (cachedGalleryUrls == null) {
            cachedGalleryUrls = getUrls(kGALLERY);
        }
        return cachedGalleryUrls;
    }

    @NonNull private ArrayList<String> getUrls(String key) {
        // An absent key yields an empty list, never null.
        return wrapWithBaseUrl((ArrayList<String>) get(key));
    }

    static private Multimedia FromJSON(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, Multimedia.class);
    }

    @NonNull static Multimedia createMultimediaObject(String multimedia) {
        // The literal text "null" is treated like empty input; a parse failure is logged and also
        // yields an empty object, so the result is never null.
        if (multimedia == null || multimedia.isEmpty() || "null".equals(multimedia)) {
            return new Multimedia();  // Passing an empty `multimedia` to the `FromJSON` would just return `null`
        }
        try {
            return FromJSON(multimedia);
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage(), e);
            return new Multimedia();
        }
    }

    /** Grab the first multimedia file in the list. If the key is kAUDIOS and the file is not 
     * a network url, then we ask Localisation to get
     * the translation for that filename. For other types, we assume the translation was
     * already performed.
     */
    private @Nullable String getFirst(String key) {
        ArrayList<String> audioMultimedias = get(key);
        if (audioMultimedias != null && !audioMultimedias.isEmpty()) {
            String s = audioMultimedias.get(0);
            if (s != null) {
                // Only audio file names are passed through Localization, letting each language
                // point to its own file; network URLs skip that.
                return Utils.machinify(kAUDIOS.equals(key) && !URLUtil.isNetworkUrl(s) ? Localization.t(s) : s);
            }
        }
        return null;
    }

    /** Returns the local file for the first multimedia of the key, or null if there is none. */
    @Nullable File getFirstFile(String key) {
        String uuid = getFirst(key);
        if (uuid != null) {
            return Utils.getFullPath(uuid);
        } else {
            return null;
        }
    }

    /** Returns the first url of the key from this Point's multimedia, dealing with localisation. */
    public @Nullable String getFirstUrl(String key) {
        String s = getFirst(key);
        return s != null ? wrapWithBaseUrl(s) : null;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Appends to the existing list in place, creating it on first use.
     */
    private void append(String key, List<String> newPics) {
        ArrayList<String> existing = get(key);
        if (existing == null) {
            existing = new ArrayList<>();
            put(key, existing);
        }
        existing.addAll(newPics);
    }

    public interface Contains {
        Multimedia getMultimedia();
    }
}
