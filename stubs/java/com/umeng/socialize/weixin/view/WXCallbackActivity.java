package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Umeng share SDK's WeChat callback screen. WeChat itself can't be had here, so
 * the callback intent is taken and the screen finishes.
 */
public class WXCallbackActivity extends Activity {

    protected Intent callbackIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    protected void handleIntent(Intent intent) {
        callbackIntent = intent;
        finish();
    }
}
