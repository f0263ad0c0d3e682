package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng share SDK's share builder. Sharing to WeChat needs the WeChat app and the
 * Umeng service, so the content goes to the system's share chooser (ACTION_SEND) instead. The
 * listener hears onResult once the content was handed over, onError when nothing can take it.
 */
public class ShareAction {

    private final Activity activity;
    private String title;
    private String text;
    private String image;
    private String targetUrl;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withImage(String image) {
        this.image = image;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, title + "\n" + (text == null ? "" : text + "\n") + targetUrl)
                .putExtra("image", image);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            if (listener != null) {
                listener.onError(SHARE_MEDIA.MORE, new IllegalStateException("no app can share"));
            }
            return;
        }
        activity.startActivity(Intent.createChooser(intent, title));
        if (listener != null) {
            listener.onResult(SHARE_MEDIA.MORE);
        }
    }
}
