package com.ralralio.wanwo.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Typed values kept on the device. get returns the stored value in the type of its default
 * (Boolean or String); objects are kept as JSON.
 */
public class CacheUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("wanwo_cache", Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defValue) {
        if (defValue instanceof Boolean) {
            return prefs(context).getBoolean(key, (Boolean) defValue);
        }
        return prefs(context).getString(key, (String) defValue);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    public static Object getObject(Context context, String key, Object defValue) {
        String json = prefs(context).getString(key, null);
        return json == null ? defValue : new Gson().fromJson(json, defValue.getClass());
    }

    public static void putObject(Context context, String key, Object value) {
        put(context, key, new Gson().toJson(value));
    }
}
