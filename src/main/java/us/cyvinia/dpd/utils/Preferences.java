package us.cyvinia.dpd.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import us.cyvinia.dpd.DPD;

/**
 * Static key/value store kept in the app's default SharedPreferences, so values outlive a restart.
 * It reaches the context through DPD, so it works only after DPD.onCreate has run.
 */
public class Preferences {

    /**
     * Returns null for a key that was never set.
     */
    public static String get(String key) {
        return getSharedPreferences().getString(key, null);
    }

    public static void set(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public static void set(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * Returns false for a key that was never set.
     */
    public static boolean getBoolean(String key) {
        return getSharedPreferences().getBoolean(key, false);
    }

    private static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(DPD.getContext());
    }
}
