/*
 * Loads a page in a WebView with JavaScript on, and adds game features when a game is known. The
 * game comes from the intent or, when asked for, is drawn at random from the games of every cached
 * category; its title and url then replace the intent's. With a game, the two menu buttons work
 * and an open-game report goes to the server, and a good reply to that report broadcasts that a
 * game was opened. Share results are passed on to the game menu.
 */
package com.ralralio.wanwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralralio.wanwo.R;
import com.ralralio.wanwo.common.CommonUtils;
import com.ralralio.wanwo.common.GameCache;
import com.ralralio.wanwo.data.BaseData;
import com.ralralio.wanwo.data.GameData;
import com.ralralio.wanwo.data.GameTypeData;
import com.ralralio.wanwo.net.HttpEngine;
import com.ralralio.wanwo.view.GameMenuPopup;
import com.ralralio.wanwo.view.GamePagePopup;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Shows "url" under "title". With "randomGame" it plays a random game of the cached categories.
 * A game ("gameData") is reported to the server as opened, with "source", and gets the page menu
 * and the game menu; the game menu reports its collect and share results to this activity.
 */
public class WebviewActivity extends Activity implements HttpEngine.HttpCallback, UMShareListener, View.OnClickListener {

    private GameData gameData;
    private GameMenuPopup menuPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        gameData = (GameData) getIntent().getSerializableExtra("gameData");
        if (getIntent().getBooleanExtra("randomGame", false)) {
            // If the cache holds no games, gameData ends up null, and the intent's title and url
            // stay in use.
            gameData = randomGame();
            if (gameData != null) {
                title = gameData.getTitle();
                url = gameData.getUrl();
            }
        }
        setTitle(title);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links inside this view instead of handing them to another
        // app.
        webView.setWebViewClient(new WebViewClient());
        // With no url, nothing is loaded.
        if (url != null) {
            webView.loadUrl(url);
        }
        if (gameData != null) {
            // The popup is made only when there is a game, so menuPopup stays null whenever the
            // buttons are hidden.
            menuPopup = new GameMenuPopup(this, gameData, 0);
            findViewById(R.id.webview_menu_btn).setOnClickListener(this);
            findViewById(R.id.webview_more_btn).setOnClickListener(this);
            // source defaults to 0 when the opener gave none.
            HttpEngine.getInstance().openGame(this, gameData.getGameID(), getIntent().getIntExtra("source", 0), this);
        } else {
            findViewById(R.id.webview_menu_btn).setVisibility(View.GONE);
            findViewById(R.id.webview_more_btn).setVisibility(View.GONE);
        }
    }

    private static GameData randomGame() {
        List<GameData> games = new ArrayList<GameData>();
        if (GameCache.gameTypes != null) {
            for (GameTypeData type : GameCache.gameTypes) {
                // Games are pooled across categories, so a game listed under two categories is
                // twice as likely to be picked. The pick itself is uniform over the pool.
                games.addAll(type.getList());
            }
        }
        // An empty pool gives null rather than calling nextInt(0), which throws.
        return games.isEmpty() ? null : games.get(new Random().nextInt(games.size()));
    }

    @Override
    public void onClick(View v) {
        // Any other click is the more button, the only other view given this listener.
        if (v.getId() == R.id.webview_menu_btn) {
            menuPopup.showAsDropDown(v);
        } else {
            new GamePagePopup(this, gameData).showAsDropDown(v);
        }
    }

    @Override
    public void onReceivedData(int apiId, Object data, int errorId, int flag) {
        if (apiId == HttpEngine.API_ID_OPEN_GAME) {
            BaseData baseData = (BaseData) data;
            if (errorId == 0 && baseData != null && baseData.getCode() == 0) {
                // Only a reply with no error and code 0 broadcasts; failures are dropped without
                // notice.
                sendBroadcast(new Intent("broadcast_has_new_game_open"));
            }
        } else {
            // The game menu collects with this activity as the callback; its own handler tells
            // the result.
            menuPopup.onReceivedData(apiId, data, errorId, flag);
        }
    }

    @Override
    public void onRequestStart(int apiId) {
    }

    @Override
    public void onRequestEnd(int apiId) {
    }

    @Override
    public void onResult(SHARE_MEDIA media) {
        menuPopup.onResult(media);
    }

    @Override
    public void onError(SHARE_MEDIA media, Throwable throwable) {
        CommonUtils.showToast(this, throwable.getMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA media) {
    }
}
