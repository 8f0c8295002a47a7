/*
 * Keeps the promo library's UUID and its last screen and button dataset versions as strings in a
 * private SharedPreferences file, all through one shared instance. getInstance always reduces its
 * argument to the application context, so every activity shares the same instance.
 */
package com.quarito.promo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The UUID and the dataset versions, kept in SharedPreferences so they survive a restart. One per
 * application.
 */
class AdSettings {
    private static final String PREFS_NAME = "promo_settings";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_SCREEN_VERSION = "screen_version";
    private static final String KEY_BUTTON_VERSION = "button_version";

    private static AdSettings instance;

    private final Context context;
    private final SharedPreferences prefs;

    private AdSettings(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static synchronized AdSettings getInstance(Context context) {
        final Context application = context.getApplicationContext();
        // Contexts are compared by identity, so a different Application object gets a new instance
        // bound to its own preferences.
        if (instance == null || instance.context != application) {
            instance = new AdSettings(application);
        }
        return instance;
    }

    String getUuid() {
        // Null until setUuid has stored a value; hasUuid depends on that.
        return prefs.getString(KEY_UUID, null);
    }

    void setUuid(String uuid) {
        // apply writes to disk in the background, but the new value is visible to getUuid at once.
        prefs.edit().putString(KEY_UUID, uuid).apply();
    }

    boolean hasUuid() {
        return getUuid() != null;
    }

    String getScreenVersion() {
        return prefs.getString(KEY_SCREEN_VERSION, null);
    }

    void setScreenVersion(String version) {
        prefs.edit().putString(KEY_SCREEN_VERSION, version).apply();
    }

    String getButtonVersion() {
        return prefs.getString(KEY_BUTTON_VERSION, null);
    }

    void setButtonVersion(String version) {
        prefs.edit().putString(KEY_BUTTON_VERSION, version).apply();
    }
}
