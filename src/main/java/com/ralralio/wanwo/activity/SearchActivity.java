/*
 * Shows hot games and past keywords, and searches for a typed keyword. The hot and history lists
 * go to the recommendation adapter inside two SearchRecData rows, and the results list goes to the
 * result adapter. Refilling these lists in place and notifying the adapters updates the screen.
 * Each search moves its keyword to the top of the history, saves the history, and then asks the
 * server. A search reply lands in results, while a hot-search reply lands in hotGames.
 */
package com.ralralio.wanwo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralralio.wanwo.R;
import com.ralralio.wanwo.adapter.GameSearchAdapter;
import com.ralralio.wanwo.adapter.SearchRecAdapter;
import com.ralralio.wanwo.common.AccountType;
import com.ralralio.wanwo.common.CommonUtils;
import com.ralralio.wanwo.common.PrefUtils;
import com.ralralio.wanwo.data.BaseData;
import com.ralralio.wanwo.data.GameData;
import com.ralralio.wanwo.data.GameDataList;
import com.ralralio.wanwo.data.SearchRecData;
import com.ralralio.wanwo.net.HttpEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Search: the hot games and the past keywords (newest first, no repeats, kept on the device as
 * "searchHistory"), then the games whose titles match a keyword.
 */
public class SearchActivity extends Activity implements HttpEngine.HttpCallback {

    /**
     * The most keywords kept; the oldest one beyond this is dropped.
     */
    private static final int MAX_HISTORY = 10;

    private EditText searchEdit;
    private final List<GameData> hotGames = new ArrayList<GameData>();
    private final List<String> history = new ArrayList<String>();
    private final List<GameData> results = new ArrayList<GameData>();
    private SearchRecAdapter recAdapter;
    private GameSearchAdapter resultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchEdit = (EditText) findViewById(R.id.search_edt);
        String saved = PrefUtils.getValue(this, "searchHistory");
        if (!CommonUtils.isEmpty(saved)) {
            // The history is stored as one string, with each keyword on its own line.
            history.addAll(Arrays.asList(saved.split("\n")));
        }
        List<SearchRecData> recList = new ArrayList<SearchRecData>();
        recList.add(new SearchRecData(getString(R.string.hot_search), hotGames, null));
        recList.add(new SearchRecData(getString(R.string.search_history), null, history));
        recAdapter = new SearchRecAdapter(this, recList);
        recAdapter.setListener(new SearchRecAdapter.OnKeywordClickListener() {
            @Override
            public void onKeywordClick(String keyword) {
                // A tapped keyword only fills the box; the search starts from the button.
                searchEdit.setText(keyword);
            }
        });
        ((ListView) findViewById(R.id.search_rec_list)).setAdapter(recAdapter);
        resultAdapter = new GameSearchAdapter(this, results);
        ((ListView) findViewById(R.id.search_result_list)).setAdapter(resultAdapter);
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are trimmed before the empty check in search.
                search(searchEdit.getText().toString().trim());
            }
        });
        HttpEngine.getInstance().getGameList(this, this, 0, 9, AccountType.GameListType.HOTSEARCH.getValue(), null);
    }

    private void search(String keyword) {
        if (CommonUtils.isEmpty(keyword)) {
            return;
        }
        // Removing first keeps each keyword once. A repeat moves to the front and the size stays
        // the same.
        history.remove(keyword);
        history.add(0, keyword);
        // At most one keyword can be over the limit. With ten kept, a new keyword makes eleven,
        // and index 10, the oldest, is removed.
        if (history.size() > MAX_HISTORY) {
            history.remove(MAX_HISTORY);
        }
        StringBuilder saved = new StringBuilder();
        for (String word : history) {
            // The separator goes before every word but the first, so ["b","a"] is saved as b, a
            // newline, then a.
            saved.append(saved.length() > 0 ? "\n" : "").append(word);
        }
        PrefUtils.save(this, "searchHistory", saved.toString());
        recAdapter.notifyDataSetChanged();
        HttpEngine.getInstance().getSearchList(this, this, keyword);
    }

    @Override
    public void onReceivedData(int apiId, Object data, int errorId, int flag) {
        // errorId 1 is shown as a network error, and the reply is not read further.
        if (errorId == 1) {
            CommonUtils.showToast(this, R.string.tip_network_error);
        } else if (apiId == HttpEngine.API_ID_ADD_GAME) {
            BaseData result = (BaseData) data;
            // Code 0 means added and code 7 means already there. Any other code, or a null body,
            // is a failure.
            CommonUtils.showToast(this, result == null ? R.string.add_failed : result.getCode() == 0 ? R.string.add_succ
                    : result.getCode() == 7 ? R.string.already_add : R.string.add_failed);
        } else if (data != null && ((GameDataList) data).getAppList() != null) {
            List<GameData> games = ((GameDataList) data).getAppList();
            // Any list reply that is not a search fills the hot list.
            List<GameData> target = apiId == HttpEngine.API_ID_SEARCH ? results : hotGames;
            target.clear();
            target.addAll(games);
            recAdapter.notifyDataSetChanged();
            // Both adapters are notified, since either list may have changed.
            resultAdapter.notifyDataSetChanged();
            if (apiId == HttpEngine.API_ID_SEARCH && games.isEmpty()) {
                CommonUtils.showToast(this, R.string.search_no_result);
            }
        }
    }

    @Override
    public void onRequestStart(int apiId) {
    }

    @Override
    public void onRequestEnd(int apiId) {
    }
}
