/*
 * Stores the home company, the favorites, the downloads and the cached product photos in one
 * private preferences file. The home company is a plain int, and each product photo is its own
 * string under a key made from a prefix and the product id. Favorites and downloads are each a
 * single JSON string holding a whole map keyed by getIndex(). Every add or remove reads that map,
 * changes it and writes the whole string back. Writes go through apply, so a later read through
 * the same preferences sees the change at once.
 */
package com.talvalio.pev2.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvalio.pev2.model.Download;
import com.talvalio.pev2.model.Downloadable;
import com.talvalio.pev2.model.Favoritable;
import com.talvalio.pev2.model.Favorite;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the home company, the favorites, the downloads and the cached product photos in the
 * app's SharedPreferences. Favorites and downloads are Gson maps keyed by each item's getIndex().
 */
public class SharedPreferencesHelper {

    /**
     * Every value lives in this one file, so a different name would start from empty preferences.
     */
    private static final String PREFERENCES_NAME = "com.talvalio.pev2.preferences";
    private static final String KEY_COMPANY_HOME = "company_home";
    private static final String KEY_FAVORITES = "favorites";
    private static final String KEY_DOWNLOADS = "downloads";
    /**
     * The product id is appended, so product 12 is cached under "product_photo_12".
     */
    private static final String KEY_PRODUCT_PHOTO = "product_photo_";

    private SharedPreferences mPreferences;
    /**
     * Turns the favorite and download maps into JSON strings and back.
     */
    private Gson mGson = new Gson();

    public SharedPreferencesHelper(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 when no home company is set.
     */
    public int getCompanyHome() {
        // 0 doubles as "no home", so a company with id 0 could not be told apart from none.
        return mPreferences.getInt(KEY_COMPANY_HOME, 0);
    }

    public void setCompanyHome(int idCompany) {
        mPreferences.edit().putInt(KEY_COMPANY_HOME, idCompany).apply();
    }

    public Map<String, Favorite> getFavorites() {
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds a LinkedHashMap
        // of Favorite values and not of raw maps; the favorites come back in the order they were
        // first added.
        return readMap(KEY_FAVORITES, new TypeToken<LinkedHashMap<String, Favorite>>(){}.getType());
    }

    public boolean isFavorited(Favoritable favoritable) {
        // Only the index is compared, so two items with the same index count as the same favorite.
        return getFavorites().containsKey(favoritable.getIndex());
    }

    public void addFavorite(Favoritable favoritable) {
        Map<String, Favorite> favorites = getFavorites();
        // Putting an index that is already stored replaces its entry and keeps its place in the
        // order.
        favorites.put(favoritable.getIndex(), new Favorite(favoritable.getClassName(), favoritable.getId(),
                favoritable.getIdCompany(), favoritable.getTitle(), favoritable.getFilepath()));
        writeMap(KEY_FAVORITES, favorites);
    }

    public void removeFavorite(Favoritable favoritable) {
        Map<String, Favorite> favorites = getFavorites();
        // Removing an index that is not stored changes nothing but still rewrites the string.
        favorites.remove(favoritable.getIndex());
        writeMap(KEY_FAVORITES, favorites);
    }

    public Map<String, Download> getDownloads() {
        return readMap(KEY_DOWNLOADS, new TypeToken<LinkedHashMap<String, Download>>(){}.getType());
    }

    public boolean isDownloaded(Downloadable downloadable) {
        return getDownloads().containsKey(downloadable.getIndex());
    }

    public void addDownload(Downloadable downloadable) {
        Map<String, Download> downloads = getDownloads();
        downloads.put(downloadable.getIndex(), new Download(downloadable.getClassName(), downloadable.getId(),
                downloadable.getIdCompany(), downloadable.getTitle(), downloadable.getFilepath()));
        writeMap(KEY_DOWNLOADS, downloads);
    }

    /**
     * The path stored when the item was downloaded; call only for a downloaded item.
     */
    public Uri getDownloadUri(Downloadable downloadable) {
        // For an item that was never downloaded, get returns null and the call throws a
        // NullPointerException.
        return Uri.parse(getDownloads().get(downloadable.getIndex()).getFilepath());
    }

    public boolean isProductCached(int idProduct) {
        // True once addProduct has stored a photo for this id, whatever the stored value.
        return mPreferences.contains(KEY_PRODUCT_PHOTO + idProduct);
    }

    public String getProductPhoto(int idProduct) {
        // null when no photo is cached for this id.
        return mPreferences.getString(KEY_PRODUCT_PHOTO + idProduct, null);
    }

    public void addProduct(int idProduct, String photoUri) {
        mPreferences.edit().putString(KEY_PRODUCT_PHOTO + idProduct, photoUri).apply();
    }

    private <T> Map<String, T> readMap(String key, Type type) {
        // A key never written reads as "{}", an empty map, so callers can put into the result
        // without a null check.
        return mGson.fromJson(mPreferences.getString(key, "{}"), type);
    }

    private void writeMap(String key, Map<String, ?> map) {
        // The whole map replaces the earlier string; nothing is merged.
        mPreferences.edit().putString(key, mGson.toJson(map)).apply();
    }
}
