/*
 * Shows a category's games in a grid and opens a tapped game in WebviewActivity. The grid's
 * adapter shares the games list, and the single list reply refills that list in full. A failed
 * reply leaves the list as it was.
 */
package com.ralralio.wanwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralralio.wanwo.R;
import com.ralralio.wanwo.adapter.GameAdapter;
import com.ralralio.wanwo.common.AccountType;
import com.ralralio.wanwo.common.CommonUtils;
import com.ralralio.wanwo.data.GameData;
import com.ralralio.wanwo.data.GameDataList;
import com.ralralio.wanwo.net.HttpEngine;

import java.util.ArrayList;
import java.util.List;

/** A whole game list: the games of "type" (a GameListType; "tag" names the category) in a grid. */
public class MoreGameActivity extends Activity implements HttpEngine.HttpCallback {

    private final List<GameData> games = new ArrayList<GameData>();
    private GameAdapter gameAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_game);
        // tag is both the screen title and the category filter sent with the request; it may be
        // null.
        String tag = getIntent().getStringExtra("tag");
        setTitle(tag);
        GridView gridView = (GridView) findViewById(R.id.more_game_grid);
        gameAdapter = new GameAdapter(this, games, false);
        gridView.setAdapter(gameAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes games directly, since the adapter shows that same list.
                GameData data = games.get(position);
                startActivity(new Intent(MoreGameActivity.this, WebviewActivity.class)
                        .putExtra("title", data.getTitle())
                        .putExtra("url", data.getUrl())
                        .putExtra("gameData", data)
                        .putExtra("source", AccountType.SourceType.TYPE.getValue()));
            }
        });
        // A missing type falls back to ALL, and the list is asked for with 0 and 100 as its
        // bounds.
        HttpEngine.getInstance().getGameList(this, this, 0, 100,
                getIntent().getIntExtra("type", AccountType.GameListType.ALL.getValue()), tag);
    }

    @Override
    public void onReceivedData(int apiId, Object data, int errorId, int flag) {
        if (CommonUtils.isReplyOk(this, data, errorId)) {
            games.clear();
            games.addAll(((GameDataList) data).getAppList());
            gameAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestStart(int apiId) {
    }

    @Override
    public void onRequestEnd(int apiId) {
    }
}
