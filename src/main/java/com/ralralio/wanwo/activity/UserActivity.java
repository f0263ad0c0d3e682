/*
 * Shows the cached user at once, then asks the server for fresh info and shows that too. A good
 * reply replaces the engine's user data before it is drawn and posted, so other screens that read
 * the engine see the same data.
 */
package com.ralralio.wanwo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ralralio.wanwo.R;
import com.ralralio.wanwo.common.CommonUtils;
import com.ralralio.wanwo.data.UserData;
import com.ralralio.wanwo.event.UserInfoEvent;
import com.ralralio.wanwo.net.HttpEngine;
import com.ralralio.wanwo.view.CircleImageView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

/** The current user's profile, refreshed from the server; the fresh data goes out as UserInfoEvent. */
public class UserActivity extends Activity implements HttpEngine.HttpCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        // Needs the engine's user data to be set already, because the screen fills from it before
        // the reply arrives.
        showUser(HttpEngine.getInstance().getUserData());
        HttpEngine.getInstance().getUserInfo(this, this);
    }

    /**
     * Gender "0" shows 女 and "1" shows 男, while anything else shows "--". The crystal count is
     * filled into the shuijing format string.
     */
    private void showUser(UserData userData) {
        // The user's own icon wins, and an empty one falls back to the other icon field. The
        // placeholder shows while the image loads.
        Picasso.with(this).load(CommonUtils.isEmpty(userData.getUserIcon()) ? userData.getWechatIcon() : userData.getUserIcon())
                .placeholder(R.drawable.avatar_default).into((CircleImageView) findViewById(R.id.user_head_img));
        ((TextView) findViewById(R.id.user_name_tv)).setText(userData.getUserName());
        ((TextView) findViewById(R.id.user_gender_tv)).setText("0".equals(userData.getGender()) ? "女"
                : "1".equals(userData.getGender()) ? "男" : "--");
        ((TextView) findViewById(R.id.user_birthday_tv)).setText(userData.getBirthday());
        ((TextView) findViewById(R.id.user_signature_tv)).setText(userData.getSignature());
        ((TextView) findViewById(R.id.user_invite_code_tv)).setText(userData.getInviteCode());
        ((TextView) findViewById(R.id.user_crystal_tv)).setText(String.format(getString(R.string.shuijing), userData.getCrystal()));
    }

    @Override
    public void onReceivedData(int apiId, Object data, int errorId, int flag) {
        if (CommonUtils.isReplyOk(this, data, errorId)) {
            UserData userData = (UserData) data;
            HttpEngine.getInstance().setUserData(userData);
            showUser(userData);
            EventBus.getDefault().post(new UserInfoEvent(userData));
        }
    }

    @Override
    public void onRequestStart(int apiId) {
    }

    @Override
    public void onRequestEnd(int apiId) {
    }
}
