package com.ralralio.wanwo.common;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;

public class ShareHelper {

    public static void share(Activity activity, String title, String text, String image, String url,
                             UMShareListener listener) {
        new ShareAction(activity).withTitle(title).withText(text).withImage(image)
                .withTargetUrl(url).setCallback(listener).share();
    }
}
