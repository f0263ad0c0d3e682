/*
 * Robolectric tests that start the app, then drive the left drawer menu, its user header, the
 * discovery tiles and the shake, settings and user screens, checking the text they show and the
 * intents they launch. setUp resets and starts the app before every test and keeps the main
 * activity, the menu list and the signed-in user's id for the helpers. Started screens are read
 * from the shadow activity's queue of started intents, so each click is followed by one read, in
 * the order the screens were started.
 */
package com.ralralio.wanwo;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.ralralio.wanwo.activity.AccountActivity;
import com.ralralio.wanwo.activity.BrowerMarkActivity;
import com.ralralio.wanwo.activity.MainActivity2;
import com.ralralio.wanwo.activity.MyLevelActivity;
import com.ralralio.wanwo.activity.SettingActivity;
import com.ralralio.wanwo.activity.ShakeActivity;
import com.ralralio.wanwo.activity.UserActivity;
import com.ralralio.wanwo.activity.WebviewActivity;
import com.ralralio.wanwo.common.CacheUtil;
import com.ralralio.wanwo.data.GameTypeData;
import com.ralralio.wanwo.data.MainMenuData;
import com.ralralio.wanwo.data.UserData;
import com.ralralio.wanwo.event.UserDataEvent;
import com.ralralio.wanwo.fragment.FragmentLeft;
import com.ralralio.wanwo.fragment.SigninDialog;
import com.ralralio.wanwo.net.HttpEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static com.ralralio.wanwo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The side menu, discovery, and the shake, settings and user screens. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends TestSupport {

    private MainActivity2 activity;
    private ListView menu;
    /**
     * Id of the session the app started with, used to build the expected page addresses.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = TestSupport.startApp();
        menu = (ListView) activity.findViewById(R.id.listview);
        // Read after startApp so it matches the user the app is showing.
        userId = HttpEngine.getInstance().getUserData().getUserID();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each call takes the next queued intent, so a click whose intent is never read would shift
     * every later read by one.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Clicks the row at position, with no view and the position as id, and returns the intent that
     * click started.
     */
    private Intent clickEntry(int position) {
        menu.performItemClick(null, position, position);
        return nextStarted();
    }

    @Test
    public void headerShowsRankOnlyInItsBoundsAndFollowsUserData() {
        FragmentLeft left = activity.menuFragment;
        // Pairs of stored rank and expected label: 0 and 80000 show "--" while 1 and 79999 show
        // the number, so only 1 to 79999 inclusive is displayed.
        String[][] ranks = {{"0", "--"}, {"1", "1"}, {"79999", "79999"}, {"80000", "--"}};
        for (String[] rank : ranks) {
            HttpEngine.getInstance().getUserData().setRank(rank[0]);
            // Called after each setRank so the header is redrawn from the changed data before it
            // is checked.
            left.refreshUserInfo();
            assertEquals("排名：" + rank[1], text(R.id.user_level_tv));
        }
        UserData other = new UserData();
        other.setUserName("另一个账号");
        // The name assert comes right after the post with no refresh call, so it relies on the
        // header's subscriber running during post.
        EventBus.getDefault().post(new UserDataEvent(other));
        assertEquals("另一个账号", text(R.id.main_user_name_tv));
    }

    @Test
    public void menuEntriesOpenTheirScreensAndConfigEntriesSitAtTheirPositions() {
        assertEquals("每日福利", ((MainMenuData) menu.getAdapter().getItem(2)).getName());
        // Eight entries in all; position 2's name is checked before any click.
        assertEquals(8, menu.getAdapter().getCount());
        assertEquals(ShakeActivity.class.getName(), clickEntry(0).getComponent().getClassName());
        Intent web = clickEntry(1);
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        // The page address carries the user id and version=1.0 as query parameters.
        assertEquals("http://h5.gamehub.example/frontend/TaskList.html?userID=" + userId + "&version=1.0", web.getStringExtra("url"));
        assertEquals("http://h5.gamehub.example/frontend/Welfare.html?userID=" + userId + "&version=1.0",
                clickEntry(2).getStringExtra("url"));
        assertEquals(MyLevelActivity.class.getName(), clickEntry(6).getComponent().getClassName());
        // Entry 4 is flagged by its title, and the click on it clears the flag.
        activity.menuFragment.markNewsByTitle("消息中心");
        assertTrue(((MainMenuData) menu.getAdapter().getItem(4)).isHasNews());
        clickEntry(4);
        assertFalse(((MainMenuData) menu.getAdapter().getItem(4)).isHasNews());
    }

    @Test
    public void importAndAvatarCloseTheDrawer() {
        // Opened without animation so the drawer is visible at once, before the click that should
        // close it.
        activity.drawerLayout.openDrawer(Gravity.LEFT, false);
        assertEquals(BrowerMarkActivity.class.getName(), clickEntry(7).getComponent().getClassName());
        assertFalse(activity.drawerLayout.isDrawerVisible(Gravity.LEFT));
        activity.drawerLayout.openDrawer(Gravity.LEFT, false);
        // Makes the medal dot visible first, so the GONE check below shows the avatar click is
        // what hides it.
        activity.menuFragment.showMedalPointImg();
        activity.findViewById(R.id.main_user_img).performClick();
        assertEquals(UserActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.medal_point_img).getVisibility());
        activity.findViewById(R.id.user_shuijing_ll).performClick();
        // The crystal row opens the content page with a key parameter and the user id, but no
        // version parameter.
        assertEquals("http://h5.gamehub.example/frontend/ContentPage.html?key=水晶&userID=" + userId, nextStarted().getStringExtra("url"));
        activity.findViewById(R.id.user_level_ll).performClick();
        assertEquals("榜单", nextStarted().getStringExtra("title"));
        activity.findViewById(R.id.left_setting_tv).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.left_account_tv).performClick();
        assertEquals(AccountActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void discoveryTilesOpenTheirPages() {
        int[] tiles = {R.id.found_ad_image, R.id.found_huodongfanxian_tv, R.id.found_renwujishi_tv,
                R.id.found_huodongzhuanqu_tv, R.id.found_changjianwenti_tv, R.id.found_wentifankui_tv};
        for (int tile : tiles) {
            activity.findViewById(tile).performClick();
            String url = nextStarted().getStringExtra("url");
            assertTrue(url, url.endsWith("version=1.0"));
            // All six tiles end with version=1.0; found_changjianwenti_tv is the only one whose
            // address leaves out the user id.
            assertEquals(tile != R.id.found_changjianwenti_tv, url.contains("userID=" + userId));
        }
    }

    @Test
    public void shakeScreenTurnsShakeOffAndOn() {
        // setup drives the activity through create, start and resume so its views and listeners
        // exist.
        ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        CheckBox shakeSwitch = (CheckBox) shake.findViewById(R.id.shake_switch);
        // Each click stores the new switch state under "yaoyiyao"; each get passes the opposite
        // default, so the assert fails if nothing was stored.
        assertTrue(shakeSwitch.isChecked());
        shakeSwitch.performClick();
        assertEquals(false, CacheUtil.get(shake, "yaoyiyao", true));
        shakeSwitch.performClick();
        assertEquals(true, CacheUtil.get(shake, "yaoyiyao", false));
        // After the toggles the latest dialog is showing and is not the startup SigninDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SigninDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsDragReordersHomeCategories() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        DragSortListView sortList = (DragSortListView) setting.findViewById(R.id.setting_sort_list);
        assertEquals(3, sortList.getAdapter().getCount());
        // Moving item 0 to position 2 turns A, B, C into B, C, A; the stored "益智|动作|休闲" therefore
        // means the list started as 休闲, 益智, 动作.
        sortList.moveItem(0, 2);
        assertEquals("益智|动作|休闲", CacheUtil.get(setting, "gameTypeSort", ""));
        // Runs the main looper's queued work so the home list's update is done before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView types = (ListView) activity.findViewById(R.id.mylistview);
        // The home type list shows the new order from position 1, so 益智 is at 1 and 休闲 at 3.
        assertEquals("益智", ((GameTypeData) types.getAdapter().getItem(1)).getType());
        assertEquals("休闲", ((GameTypeData) types.getAdapter().getItem(3)).getType());
    }

    @Test
    public void userScreenRefreshesTheProfileAndTheMenu() throws Exception {
        // Renamed on the stub server before UserActivity starts, so the new name can only appear
        // through a fetch.
        TestSupport.server.users.get(userId).userName = "改过的名字";
        final UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) user.findViewById(R.id.user_name_tv)).getText().toString().equals("改过的名字");
            }
        });
        assertEquals("水晶：100", ((TextView) user.findViewById(R.id.user_crystal_tv)).getText().toString());
        // The invite code is "WU" followed by the user id without its first character.
        assertEquals("WU" + userId.substring(1), ((TextView) user.findViewById(R.id.user_invite_code_tv)).getText().toString());
        // The main activity's menu header also shows the fetched name, so the profile fetch
        // reaches the menu as well.
        assertEquals("改过的名字", text(R.id.main_user_name_tv));
    }
}
