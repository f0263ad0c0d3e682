/*
 * Builds the main screen either at once, for a share into the app, or only after the device
 * registers. A normal start keeps a random device id in preferences and sends it to register. On a
 * good reply it stores the returned user, saves the user's id, sends the home data requests
 * through one HomeDataCallback, and then builds the pages. Every reply other than the register one
 * is ignored here.
 */
package com.ralralio.wanwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.ralralio.wanwo.R;
import com.ralralio.wanwo.common.AccountType;
import com.ralralio.wanwo.common.CommonUtils;
import com.ralralio.wanwo.common.HomeDataCallback;
import com.ralralio.wanwo.common.PrefUtils;
import com.ralralio.wanwo.data.UserData;
import com.ralralio.wanwo.fragment.FoundFragment;
import com.ralralio.wanwo.fragment.FragmentLeft;
import com.ralralio.wanwo.fragment.MarketFragment;
import com.ralralio.wanwo.net.HttpEngine;

import java.util.UUID;

/**
 * The main screen: home (MarketFragment) and discovery (FoundFragment) as two pages, the side menu
 * (FragmentLeft) in the left drawer. A normal start registers the device first and then asks for
 * the home data; a share into the app shows home at once, and home registers by itself.
 */
public class MainActivity2 extends FragmentActivity implements HttpEngine.HttpCallback {

    /**
     * Public so other screens can reach the drawer. closeDrawer uses it, and onCreate sets it
     * right after the layout.
     */
    public DrawerLayout drawerLayout;
    /**
     * Null until showContent runs, which on a normal start is after the register reply.
     */
    public FragmentLeft menuFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            showContent();
        } else {
            String deviceId = PrefUtils.getValue(this, "deviceId");
            // An id is made only when none is saved, so later starts register with the same id.
            if (CommonUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                PrefUtils.save(this, "deviceId", deviceId);
            }
            HttpEngine.getInstance().register(this, this, deviceId);
        }
    }

    private void showContent() {
        menuFragment = new FragmentLeft();
        // commitNow attaches the menu at once rather than on a later pass of the main thread, so
        // menuFragment is already in the drawer when showContent returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.left_menu, menuFragment).commitNow();
        ViewPager pager = (ViewPager) findViewById(R.id.main_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page 0 is home and page 1 is discovery; getCount keeps it to these two.
                return position == 0 ? new MarketFragment() : new FoundFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }

    /** Closes the menu at once, for a screen that opens over it. */
    public void closeDrawer() {
        // false skips the closing animation.
        drawerLayout.closeDrawer(Gravity.LEFT, false);
    }

    @Override
    public void onReceivedData(int apiId, Object data, int errorId, int flag) {
        if (apiId != HttpEngine.API_ID_REGISTER) {
            return;
        }
        if (!CommonUtils.isReplyOk(this, data, errorId)) {
            return;
        }
        UserData userData = (UserData) data;
        HttpEngine.getInstance().setUserData(userData);
        PrefUtils.save(this, "userId", userData.getUserID());
        HomeDataCallback dataCallback = new HomeDataCallback(this, true);
        HttpEngine engine = HttpEngine.getInstance();
        engine.getGameType(this, dataCallback);
        engine.getBannerList(this, dataCallback);
        engine.getMenuConfig(this, dataCallback);
        // Opened and liked games are asked for with 0 and 15 as list bounds, and all games with 0
        // and 100.
        engine.getGameList(this, dataCallback, 0, 15, AccountType.GameListType.OPEN.getValue(), null);
        engine.getGameList(this, dataCallback, 0, 15, AccountType.GameListType.LIKE.getValue(), null);
        engine.getGameList(this, dataCallback, 0, 100, AccountType.GameListType.ALL.getValue(), null);
        showContent();
    }

    @Override
    public void onRequestStart(int apiId) {
    }

    @Override
    public void onRequestEnd(int apiId) {
    }
}
