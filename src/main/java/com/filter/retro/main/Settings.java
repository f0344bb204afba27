/*
 * Keeps the process-wide RealmDB and a private SharedPreferences file named by PREFERENCES, both
 * reached through static methods.
 */
package com.filter.retro.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.filter.retro.utils.RealmDB;

/**
 * App-wide state: the one RealmDB of the app and the preferences. init runs when the app starts.
 */
public class Settings {
    private static final String PREFERENCES = "settings";
    public static final String KEY_MESSAGE_URL = "KEY_MESSAGE_URL";
    public static final String KEY_MESSAGE_TEXT = "KEY_MESSAGE_TEXT";
    public static final String KEY_MESSAGE_TITLE = "KEY_MESSAGE_TITLE";
    public static final String KEY_MESSAGE_VERSION = "KEY_MESSAGE_VERSION";
    public static final String KEY_MESSAGE_PURCHASE = "KEY_MESSAGE_PURCHASE";
    private static Context context;
    private static RealmDB realm;

    public static void init(Context context) {
        // The application context is kept, not the one passed, so this static field never holds an
        // activity.
        Settings.context = context.getApplicationContext();
        realm = new RealmDB(Settings.context);
    }

    /**
     * Null until init has run.
     */
    public static RealmDB getRealm() {
        return realm;
    }

    /**
     * Keeps the last push message; a later one replaces it.
     */
    public static void saveMessage(String url, String text, String title, Integer version, String purchase) {
        // version must not be null, since putInt unboxes it; apply writes in the background and
        // returns at once.
        getPreferences().edit()
                .putString(KEY_MESSAGE_URL, url)
                .putString(KEY_MESSAGE_TEXT, text)
                .putString(KEY_MESSAGE_TITLE, title)
                .putInt(KEY_MESSAGE_VERSION, version)
                .putString(KEY_MESSAGE_PURCHASE, purchase)
                .apply();
    }

    private static SharedPreferences getPreferences() {
        // context is set only by init, so this needs init first.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
