package com.ralralio.wanwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mobeta.android.dslv.DragSortListView;
import com.ralralio.wanwo.R;
import com.ralralio.wanwo.adapter.TagAdapter;
import com.ralralio.wanwo.common.CacheUtil;
import com.ralralio.wanwo.common.GameCache;
import com.ralralio.wanwo.data.GameTypeData;
import com.ralralio.wanwo.data.TagData;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders the home categories by drag. The order is saved as "gameTypeSort" (names joined by
 * '|'), GameCache.gameTypes follows it after its "your like" slot, and home is told.
 */
public class SettingActivity extends Activity {

    private TagAdapter tagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The list starts in home's order, which follows the saved sort, so that row i is home's
        // category i + 1.
        List<TagData> ordered = new ArrayList<TagData>();
        for (GameTypeData type : GameCache.gameTypes.subList(1, GameCache.gameTypes.size())) {
            for (TagData tag : GameCache.tags) {
                if (tag.getName().equals(type.getType())) {
                    ordered.add(tag);
                }
            }
        }
        GameCache.tags = ordered;
        DragSortListView sortList = (DragSortListView) findViewById(R.id.setting_sort_list);
        tagAdapter = new TagAdapter(this);
        sortList.setAdapter(tagAdapter);
        // Set after the adapter, which the list would otherwise take as its drop listener.
        sortList.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                moveCategory(from, to);
            }
        });
    }

    /** Moves a category in the list and, a slot after "your like", in home's list. */
    private void moveCategory(int from, int to) {
        GameCache.tags.add(to, GameCache.tags.remove(from));
        GameCache.gameTypes.add(to + 1, GameCache.gameTypes.remove(from + 1));
        tagAdapter.notifyDataSetChanged();
        StringBuilder sort = new StringBuilder();
        for (TagData tag : GameCache.tags) {
            sort.append(sort.length() == 0 ? "" : "|").append(tag.getName());
        }
        CacheUtil.put(this, "gameTypeSort", sort.toString());
        sendBroadcast(new Intent("broadcast_game_type_sort"));
    }
}
