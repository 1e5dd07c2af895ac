/*
 * Keeps favourite point ids as a JSON integer array under the "favorites" metadata key, with a
 * static list cached after the first read. Every query goes through getFavorites, which parses the
 * stored JSON only once. Changes edit that cached list and write it back whole. clear drops both
 * the cache and the stored value, so the next read reloads from metadata. Points are matched by
 * getOriginalId.
 */
package com.zalletra.favorites;

import androidx.annotation.NonNull;

import com.renleren.common.utils.CFListUtils;
import com.renleren.common.utils.Log;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import pt.beware.RouteCore.Metadata;
import pt.beware.RouteCore.Point;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class FavoritesManager {
    private static final String TAG = FavoritesManager.class.getSimpleName();
    private FavoritesManager() { }

    private static final String FAVORITES_METADATA_KEY = "favorites";

    private static ArrayList<Integer> favorites;

    private static ArrayList<Integer> getFavoritesFromMetadata() {
        String json = (String) Metadata.getMetadata().get(FAVORITES_METADATA_KEY);

        ArrayList<Integer> l = null;
        try {
            // A null value makes Gson return null, and malformed JSON is logged, so both cases
            // yield an empty list. Null entries are stripped, so "[1,null,3]" loads as [1, 3].
            l = new Gson().fromJson(json, new TypeToken<ArrayList<Integer>>() { }.getType());
        } catch (JsonSyntaxException e) {
            Log.w(TAG, e.getMessage() + "");
        }

        if (l == null) {
            return new ArrayList<>();
        } else {
            return CFListUtils.removeNullElements(l);
        }
    }

    private static ArrayList<Integer> getFavorites() {
        if (favorites == null) {
            favorites = getFavoritesFromMetadata();
        }
        return favorites;
    }

    @SuppressWarnings("WeakerAccess")
    public static void clear() {
        favorites = null;
        Metadata.getMetadata().put(FAVORITES_METADATA_KEY, null);
    }

    private static void save(ArrayList<Integer> favs) {
        String s = new Gson().toJson(favs);
        Metadata.getMetadata().put(FAVORITES_METADATA_KEY, s);
    }

    // Set the favorite state of a point.
    private static void setFavorite(@NonNull Integer pointId, boolean favorite) {
        ArrayList<Integer> favs = getFavorites();
        if (favorite) {
            // Adding an id that is already present changes nothing and skips the write, so the
            // list never holds duplicates.
            if (!favs.contains(pointId)) {
                favs.add(pointId);
                save(favs);
            }
        } else {
            // pointId is an Integer, so this resolves to remove(Object) and deletes that value
            // rather than the element at that index; the write happens only when something was
            // removed.
            if (favs.remove(pointId)) save(favs);
        }
    }

    public static void setFavorite(@NonNull Point point, boolean favorite) {
        // A point with no original id throws NullPointerException here, so a null id is never
        // stored.
        setFavorite(Objects.requireNonNull(point.getOriginalId()), favorite);
    }

    public static boolean isFavorite(@NonNull Point point) {
        return getFavorites().contains(point.getOriginalId());
    }

    @NonNull
    public static List<Point> selectFavorites(@NonNull List<Point> list) {
        final List<Integer> favs = getFavorites();
        return CFListUtils.filter(list, point -> favs.contains(point.getOriginalId()));
    }

    public static boolean isEmpty() {
        return getFavorites().isEmpty();
    }

    public static boolean isNotEmpty() {
        return !getFavorites().isEmpty();
    }

}
