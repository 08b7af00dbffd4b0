/*
 * Static wrappers over one private SharedPreferences file named lanbebex_sdk, for boolean and
 * string values. Reads return false or an empty string for missing keys, and writes use apply, so
 * they reach disk asynchronously.
 */
package com.lanbebex.sdk.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 轻量级存储
 */
public class SharePrefrenceUtils {

    private static final String FILE_NAME = "lanbebex_sdk";

    /**
     * The platform caches the instance per file name, so fetching it on every call is cheap.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanData(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static void saveBooleanData(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void saveStringPlat(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static String getStingPlat(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }
}
