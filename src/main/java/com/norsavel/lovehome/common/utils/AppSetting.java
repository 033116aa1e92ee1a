package com.norsavel.lovehome.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norsavel.lovehome.common.application.BaseApplication;

/**
 * The app's saved settings (login state, user values, first-run flags) in one SharedPreferences
 * file.
 */
public class AppSetting {

    private static final String NAME = "lovehome_setting";

    private static SharedPreferences getPreferences() {
        return BaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * false when the key was never set.
     */
    public static boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    /**
     * true when the key was never set.
     */
    public static boolean getBooleanT(String key) {
        return getPreferences().getBoolean(key, true);
    }

    /**
     * "" when the key was never set.
     */
    public static String getString(String key) {
        return getPreferences().getString(key, "");
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
