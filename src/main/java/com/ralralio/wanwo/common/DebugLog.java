package com.ralralio.wanwo.common;

import android.util.Log;

public class DebugLog {

    public static void debug(String tag, String msg) {
        Log.d(CommonUtils.isEmpty(tag) ? "wanwo" : tag, msg);
    }
}
