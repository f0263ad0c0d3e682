package com.ralralio.wanwo.common;

import android.content.Context;
import android.content.SharedPreferences;

/** Plain string settings of the app, such as the device id and the user id. */
public class PrefUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("wanwo_prefs", Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String getValue(Context context, String key) {
        return get(context, key, "");
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
