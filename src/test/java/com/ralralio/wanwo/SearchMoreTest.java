/*
 * Robolectric tests for the search screen and for MoreGameActivity's game lists, run against the
 * stub server that TestSupport resets before each test. The search test covers the hot-games grid,
 * keyword results, search history, opening a game and collecting it. The list test opens
 * MoreGameActivity with each GameListType and a tag, then checks the counts and titles it loads,
 * before and after adding recent and collected games for the user. Results arrive asynchronously,
 * so checks wait on item counts and toasts instead of reading at once.
 */
package com.ralralio.wanwo;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ralralio.wanwo.activity.MoreGameActivity;
import com.ralralio.wanwo.activity.SearchActivity;
import com.ralralio.wanwo.common.AccountType.GameListType;
import com.ralralio.wanwo.common.AccountType.SourceType;
import com.ralralio.wanwo.data.GameData;
import com.ralralio.wanwo.net.HttpEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static com.ralralio.wanwo.TestSupport.waitFor;
import static com.ralralio.wanwo.TestSupport.waitForCount;
import static com.ralralio.wanwo.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search and the game lists. */
@RunWith(RobolectricTestRunner.class)
public class SearchMoreTest extends TestSupport {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Starts the app so the screens below run with a signed-in session; the activity itself is
        // not needed.
        TestSupport.startApp();
    }

    @Test
    public void searchListsMatchesKeepsHistoryAndCollects() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView rec = (ListView) search.findViewById(R.id.search_rec_list);
        // Row 0 of the recommendation list is built with getView and holds the hot-games grid.
        GridView hot = (GridView) rec.getAdapter().getView(0, null, rec).findViewById(R.id.item_rec_gridview);
        waitForCount(hot, 9);
        hot.performItemClick(null, 0, 0);
        assertEquals("跳一跳", shadowOf(search).getNextStartedActivity().getStringExtra("title"));

        EditText box = (EditText) search.findViewById(R.id.search_edt);
        ListView results = (ListView) search.findViewById(R.id.search_result_list);
        // The no-result toast comes from "zz"; after the repeated "数" the results hold one game,
        // and history keeps each keyword once, so it ends with two entries.
        String[] keywords = {"数", "zz", "数"};
        for (String keyword : keywords) {
            box.setText(keyword);
            search.findViewById(R.id.search_btn).performClick();
        }
        waitForToast(search.getString(R.string.search_no_result));
        waitForCount(results, 1);
        // Row 1 is built after the searches so its grid shows the history as it now stands.
        GridView history = (GridView) rec.getAdapter().getView(1, null, rec).findViewById(R.id.item_rec_gridview);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("数", ((android.widget.TextView) history.getAdapter().getView(0, null, history)
                .findViewById(R.id.item_rec_game_tv)).getText().toString());

        assertEquals("zz", history.getItemAtPosition(1));
        // Tapping a history entry puts it back in the box and searches again, which empties the
        // results for "zz".
        history.performItemClick(null, 1, 1);
        assertEquals("zz", box.getText().toString());
        waitForCount(results, 0);
        box.setText("飞机");
        search.findViewById(R.id.search_btn).performClick();
        waitForCount(results, 1);
        results.getAdapter().getView(0, null, results).performClick();
        Intent game = shadowOf(search).getNextStartedActivity();
        // The started game intent carries SourceType.SEARCH as its "source" extra.
        assertEquals(SourceType.SEARCH.getValue(), game.getIntExtra("source", 0));
        // The row is rebuilt for each tap; the first collect shows add_succ and the second, for
        // the same game, already_add.
        results.getAdapter().getView(0, null, results).findViewById(R.id.item_search_collect_btn).performClick();
        waitForToast(search.getString(R.string.add_succ));
        results.getAdapter().getView(0, null, results).findViewById(R.id.item_search_collect_btn).performClick();
        waitForToast(search.getString(R.string.already_add));
    }

    private GridView more(GameListType type, String tag, int count) throws Exception {
        // The tag extra becomes the activity's title, which the next assert checks.
        Intent intent = new Intent().putExtra("type", type.getValue()).putExtra("tag", tag);
        MoreGameActivity more = Robolectric.buildActivity(MoreGameActivity.class, intent).setup().get();
        assertEquals(tag, more.getTitle().toString());
        GridView grid = (GridView) more.findViewById(R.id.more_game_grid);
        // Waits until the grid holds exactly count games, then hands it back for title checks.
        waitForCount(grid, count);
        return grid;
    }

    private static String title(GridView grid, int position) {
        return ((GameData) grid.getAdapter().getItem(position)).getTitle();
    }

    @Test
    public void eachListTypeShowsItsGames() throws Exception {
        GridView sub = more(GameListType.SUBTYPE, "益智", 3);
        assertEquals("数独", title(sub, 0));
        sub.performItemClick(null, 0, 0);
        // The grid's context is the MoreGameActivity, so its shadow holds the intent the item
        // click started.
        assertEquals("数独", shadowOf((android.app.Activity) sub.getContext()).getNextStartedActivity().getStringExtra("title"));
        assertEquals("跳一跳", title(more(GameListType.HOTSEARCH, "热搜", 9), 0));
        assertEquals("飞机大战", title(more(GameListType.NEW, "最新", 9), 0));
        assertEquals("忍者跑酷", title(more(GameListType.JINPIN, "精品", 3), 2));
        assertEquals("数独", title(more(GameListType.LIKE, "猜你喜欢", 9), 0));
        // The collect list is empty before anything is collected.
        more(GameListType.COLLECT, "收藏", 0);
        String userId = HttpEngine.getInstance().getUserData().getUserID();
        // Adds a recent game and a collected game for the user on the stub server; afterwards the
        // recent list has one game, the like list two and the collect list one.
        TestSupport.server.users.get(userId).recent.add("8");
        TestSupport.server.users.get(userId).collection.add("2");
        assertEquals("坦克大战", title(more(GameListType.OPEN, "最近打开", 1), 0));
        assertEquals("飞机大战", title(more(GameListType.LIKE, "猜你喜欢", 2), 1));
        assertEquals("消消乐", title(more(GameListType.COLLECT, "收藏", 1), 0));
    }
}
