/*
 * Robolectric tests for the account list, the dress grid and the bookmark import screen, run
 * against the in-process StubServer. Each test checks both what the views show and what the server
 * and HttpEngine hold afterward. setUp resets, launches MainActivity2 and looks up the server
 * record of the signed-in user. Server replies land asynchronously, so checks go through waitFor,
 * waitForCount and waitForToast instead of asserting at once.
 */
package com.ralralio.wanwo;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralralio.wanwo.activity.AccountActivity;
import com.ralralio.wanwo.activity.BrowerMarkActivity;
import com.ralralio.wanwo.activity.MainActivity2;
import com.ralralio.wanwo.activity.MyLevelActivity;
import com.ralralio.wanwo.common.PrefUtils;
import com.ralralio.wanwo.net.HttpEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.BookmarkProvider;
import stubserver.StubServer;

import static com.ralralio.wanwo.TestSupport.waitFor;
import static com.ralralio.wanwo.TestSupport.waitForCount;
import static com.ralralio.wanwo.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Accounts, dress-up and the import from the browser's bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class AccountDressBookmarkTest extends TestSupport {

    private MainActivity2 activity;
    /**
     * The server's record of the user HttpEngine reports after startup; the dress and collection
     * checks compare against it.
     */
    private StubServer.User user;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = TestSupport.startApp();
        // This lookup needs startApp to have run first, since it takes the user ID from
        // HttpEngine's user data.
        user = TestSupport.server.users.get(HttpEngine.getInstance().getUserData().getUserID());
    }

    /**
     * Asks the adapter for a new row view instead of reading a laid-out child, so any position can
     * be checked whether or not the list has drawn it.
     */
    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void accountsSwitchUpgradeAndDeleteButNotTheLast() throws Exception {
        // Two more users on the same device ID, plus the one from startup, give the account list
        // its expected three rows.
        StubServer.User second = TestSupport.server.newUser(PrefUtils.getValue(activity, "deviceId"));
        final StubServer.User third = TestSupport.server.newUser(PrefUtils.getValue(activity, "deviceId"));
        AccountActivity accounts = Robolectric.buildActivity(AccountActivity.class).setup().get();
        final ListView list = (ListView) accounts.findViewById(R.id.account_list);
        waitForCount(list, 3);
        // Row 0 carries the current marker and row 1 does not, so the startup user is listed
        // first.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_account_current_tv).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.item_account_current_tv).getVisibility());

        // Clicking position 1 switches to the second user. The wait polls until that row shows the
        // marker, and only then must HttpEngine and the drawer's name label both name that user.
        list.performItemClick(null, 1, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, 1).findViewById(R.id.item_account_current_tv).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(second.userID, HttpEngine.getInstance().getUserData().getUserID());
        assertEquals(second.userName, ((TextView) activity.findViewById(R.id.main_user_name_tv)).getText().toString());

        // Deleting the current account first offers a cloud upgrade. The upgrade dialog refuses
        // empty fields, then refuses the five-character password 12345, and accepts 123456.
        row(list, 0).findViewById(R.id.item_account_delete_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_update_clound_btn).performClick();
        Dialog upgrade = ShadowDialog.getLatestDialog();
        upgrade.findViewById(R.id.dialog_login_btn).performClick();
        assertEquals(accounts.getString(R.string.tip_account_psw_null), ShadowToast.getTextOfLatestToast());
        ((EditText) upgrade.findViewById(R.id.dialog_account_edt)).setText("player1");
        ((EditText) upgrade.findViewById(R.id.dialog_psw_edt)).setText("12345");
        upgrade.findViewById(R.id.dialog_login_btn).performClick();
        assertEquals(accounts.getString(R.string.tip_account_psw_length), ShadowToast.getTextOfLatestToast());
        ((EditText) upgrade.findViewById(R.id.dialog_psw_edt)).setText("123456");
        upgrade.findViewById(R.id.dialog_login_btn).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The upgraded row's label changes once the asynchronous reply arrives, so it is
                // polled rather than asserted.
                return ((TextView) row(list, 0).findViewById(R.id.item_account_tv)).getText().toString().equals("云账号");
            }
        });

        // After the upgrade, deleting row 0 leaves two rows with row 0 again marked current.
        row(list, 0).findViewById(R.id.item_account_delete_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_sure_btn).performClick();
        waitForCount(list, 2);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_account_current_tv).getVisibility());
        // Deleting once more leaves one row, and the wait checks that the session has moved to the
        // third user, the only one left.
        row(list, 0).findViewById(R.id.item_account_delete_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_sure_btn).performClick();
        waitForCount(list, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return third.userID.equals(HttpEngine.getInstance().getUserData().getUserID());
            }
        });
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_account_current_tv).getVisibility());
        // With a single account left, the delete is refused with a toast, and the server still
        // lists exactly one user for this device ID.
        row(list, 0).findViewById(R.id.item_account_delete_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_sure_btn).performClick();
        assertEquals("当前只有一个账号,不允许被删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TestSupport.server.devices.get(PrefUtils.getValue(activity, "deviceId")).size());
    }

    @Test
    public void dressesShowLocksAndWearingNeedsTheDress() throws Exception {
        // The level grid is expected to hold three dresses: the first shows no lock and the third
        // shows one.
        MyLevelActivity level = Robolectric.buildActivity(MyLevelActivity.class).setup().get();
        final GridView grid = (GridView) level.findViewById(R.id.level_grid);
        waitForCount(grid, 3);
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_suo).getVisibility());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.item_suo).getVisibility());
        // Tapping the locked dress only toasts and leaves the user's dress null. Tapping the
        // unlocked one must make HttpEngine hold the dress the server records for the user.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.item_level_img).performClick();
        waitForToast("这个装扮还没有解锁");
        assertNull(HttpEngine.getInstance().getUserData().getDress());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_level_img).performClick();
        waitForToast(level.getString(R.string.dress_succ));
        assertEquals(user.dress, HttpEngine.getInstance().getUserData().getDress());
    }

    @Test
    public void selectedBookmarksAreImportedIntoTheCollection() throws Exception {
        // Registers BookmarkProvider under its authority, so the activity's query of BOOKMARKS_URI
        // reads the rows inserted below.
        BookmarkProvider browser = Robolectric.setupContentProvider(BookmarkProvider.class, BookmarkProvider.AUTHORITY);
        // Two rows have bookmark 1 and one has 0. The list is expected to show 2 entries, matching
        // the two flagged rows.
        String[][] rows = {{"弹球", "http://games.example/ball.html", "1"}, {"新闻", "http://news.example/", "0"},
                {"赛车", "http://games.example/car.html", "1"}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("title", row[0]);
            values.put("url", row[1]);
            values.put("bookmark", Integer.valueOf(row[2]));
            browser.insert(BrowerMarkActivity.BOOKMARKS_URI, values);
        }
        BrowerMarkActivity marks = Robolectric.buildActivity(BrowerMarkActivity.class).setup().get();
        ListView list = (ListView) marks.findViewById(R.id.bookmark_list);
        assertEquals(2, list.getAdapter().getCount());
        // Importing with nothing selected must show no toast once the main looper has run
        // everything posted.
        marks.findViewById(R.id.bookmark_import_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // After row 1 is selected, its view is reused for row 0. The checkbox must return to the
        // default drawable, so a recycled view carries no stale selection.
        View marked = row(list, 1);
        marked.findViewById(R.id.item_mark_rb).performClick();
        View reused = list.getAdapter().getView(0, marked, list);
        assertEquals(R.drawable.cbx_default, shadowOf(reused.findViewById(R.id.item_mark_rb).getBackground()).getCreatedFromResId());
        // The import then sends only the selected bookmark, so the first game in the user's server
        // collection has that row's title.
        marks.findViewById(R.id.bookmark_import_btn).performClick();
        waitForToast("已导入1个游戏");
        assertEquals("赛车", TestSupport.server.games.get(user.collection.get(0)).get("title").getAsString());
    }
}
