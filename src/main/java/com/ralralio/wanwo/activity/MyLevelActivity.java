/*
 * Loads the dress list into a grid and handles the wear-dress reply. Both replies arrive in
 * onReceivedData, told apart by apiId. A failed reply of either kind stops there.
 */
package com.ralralio.wanwo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.ralralio.wanwo.R;
import com.ralralio.wanwo.adapter.DressAdapter;
import com.ralralio.wanwo.common.CommonUtils;
import com.ralralio.wanwo.data.DataList;
import com.ralralio.wanwo.data.DressData;
import com.ralralio.wanwo.data.UserData;
import com.ralralio.wanwo.net.HttpEngine;

import java.util.ArrayList;
import java.util.List;

/** The server's dresses; a tap wears one, and the user data takes the new dress. */
public class MyLevelActivity extends Activity implements HttpEngine.HttpCallback {

    private final List<DressData> dresses = new ArrayList<DressData>();
    private DressAdapter dressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        // The adapter gets the current user's gender, read once here, so the engine's user data
        // must be set before this screen opens.
        dressAdapter = new DressAdapter(this, dresses, HttpEngine.getInstance().getUserData().getGender());
        ((GridView) findViewById(R.id.level_grid)).setAdapter(dressAdapter);
        HttpEngine.getInstance().getDressList(this, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onReceivedData(int apiId, Object data, int errorId, int flag) {
        if (!CommonUtils.isReplyOk(this, data, errorId)) {
            return;
        }
        if (apiId == HttpEngine.API_ID_DRESS_LIST) {
            dresses.clear();
            // The reply is taken as a DataList of DressData, which is why the cast is unchecked.
            dresses.addAll(((DataList<DressData>) data).getList());
            dressAdapter.notifyDataSetChanged();
        } else if (apiId == HttpEngine.API_ID_WEAR_DRESS) {
            // The wear reply carries the updated user, which replaces the engine's copy.
            HttpEngine.getInstance().setUserData((UserData) data);
            CommonUtils.showToast(this, R.string.dress_succ);
        }
    }

    @Override
    public void onRequestStart(int apiId) {
    }

    @Override
    public void onRequestEnd(int apiId) {
    }
}
