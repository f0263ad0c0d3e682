/*
 * Robolectric tests of the home screen that MarketFragment shows inside MainActivity2. They cover
 * banners, category rows, long-press collecting, clipboard and shared-text import, shake to play,
 * scroll behaviour, the update download, and the broadcasts that refresh the screen or mark the
 * menu. Each test starts from TestSupport.reset and a launched activity, then checks views,
 * started intents, dialogs, toasts and the stub server's records. Time moves on the main looper
 * through idle and idleFor, server work is awaited through waitFor and waitForToast, and only the
 * shake test uses the real clock.
 */
package com.ralralio.wanwo;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralralio.wanwo.activity.MainActivity2;
import com.ralralio.wanwo.activity.MoreGameActivity;
import com.ralralio.wanwo.activity.SearchActivity;
import com.ralralio.wanwo.activity.WebviewActivity;
import com.ralralio.wanwo.common.AccountType;
import com.ralralio.wanwo.common.CacheUtil;
import com.ralralio.wanwo.common.PrefUtils;
import com.ralralio.wanwo.data.GameData;
import com.ralralio.wanwo.data.GameTypeData;
import com.ralralio.wanwo.data.MainMenuData;
import com.ralralio.wanwo.event.ScrollTopEvent;
import com.ralralio.wanwo.fragment.MarketFragment;
import com.ralralio.wanwo.fragment.SigninDialog;
import com.ralralio.wanwo.net.HttpEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static com.ralralio.wanwo.TestSupport.waitFor;
import static com.ralralio.wanwo.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (MarketFragment) on the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends TestSupport {

    private MainActivity2 activity;
    /**
     * The MarketFragment of the started activity; tests call its lifecycle and sensor methods
     * directly to retrigger its work.
     */
    private MarketFragment home;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = TestSupport.startApp();
        home = TestSupport.fragment(activity, MarketFragment.class);
    }

    /**
     * Asks the adapter for a new view of one category row instead of reading a laid-out child.
     */
    private View categoryRow(int position) {
        ListView list = (ListView) activity.findViewById(R.id.mylistview);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Pops the next intent Robolectric recorded for a started activity, or gives null when there
     * is none. Each call consumes one, so an assertNull proves that nothing more was started.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void bannersTurnWithTheirDotsAndOpenTheirPageWithTheUser() {
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.market_point_ll);
        // Two dots stand for the two banners.
        assertEquals(2, dots.getChildCount());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.market_ad_viewpager);
        // Five seconds of looper time must turn the banner pager once, from page 0 to page 1, and
        // the second dot must then show the selected drawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.point_selected, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        // Clicking the first child of page 1 opens that banner. Its intent carries the banner's
        // title and a URL with the stored userId appended as a query parameter.
        LinearLayout page = (LinearLayout) pager.getChildAt(1);
        page.getChildAt(0).performClick();
        Intent intent = nextStarted();
        assertEquals("周末活动", intent.getStringExtra("title"));
        assertEquals("http://h5.gamehub.example/frontend/Weekend.html?userID=" + PrefUtils.getValue(activity, "userId"),
                intent.getStringExtra("url"));
    }

    @Test
    public void tappingAGameOpensItsPage() {
        // Clicking the game at position 1 in category row 1 must start WebviewActivity with the
        // game's title, the GameData itself and the source value for category lists.
        AdapterView<?> games = (AdapterView<?>) categoryRow(1).findViewById(R.id.horizontal_listview);
        games.performItemClick(null, 1, 1);
        Intent intent = nextStarted();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("消消乐", intent.getStringExtra("title"));
        assertEquals("消消乐", ((GameData) intent.getSerializableExtra("gameData")).getTitle());
        assertEquals(AccountType.SourceType.TYPE.getValue(), intent.getIntExtra("source", 0));
    }

    @Test
    public void longPressCollectsOnceAndFliesTheIcon() throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.mylistview);
        // Unlike categoryRow, this takes the drawn child at index 2, because the long press needs
        // a laid-out cell to aim real touch events at.
        AdapterView<?> games = (AdapterView<?>) list.getChildAt(2).findViewById(R.id.horizontal_listview);
        final List<View> flown = new ArrayList<>();
        ((FrameLayout) activity.findViewById(R.id.main_content)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        flown.add(child);
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
        // The first long press adds one view and shows the success toast but opens no game. A
        // second long press on the same game gets the already-added toast instead.
        longPress(games);
        assertEquals(1, flown.size());
        waitForToast(activity.getString(R.string.add_succ));
        assertNull(nextStarted());
        longPress(games);
        waitForToast(activity.getString(R.string.already_add));
    }

    /** Presses the first cell, holds it past the long-press timeout and lifts the finger. */
    private void longPress(AdapterView<?> games) {
        // Coordinates are the cell's centre in the list's own space: a cell at left 0 with width
        // 200 gives x = 100.
        View cell = games.getChildAt(0);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        games.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for the tap timeout plus the long-press timeout plus 100 ms lets the long press
        // fire before ACTION_UP arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        long up = SystemClock.uptimeMillis();
        games.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the up event posted, so the caller sees its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buttonsAndMoreOpenTheRightLists() {
        // Each pair maps a header button to the type extra MoreGameActivity must receive.
        int[][] buttons = {{R.id.main_collect_tv, AccountType.GameListType.COLLECT.getValue()},
                {R.id.main_jinpin_tv, AccountType.GameListType.JINPIN.getValue()},
                {R.id.main_type_tv, AccountType.GameListType.NEW.getValue()},
                {R.id.main_hot_search_tv, AccountType.GameListType.HOTSEARCH.getValue()}};
        for (int[] button : buttons) {
            activity.findViewById(button[0]).performClick();
            Intent intent = nextStarted();
            assertEquals(MoreGameActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(button[1], intent.getIntExtra("type", 0));
        }
        // Row 3's more link must send SUBTYPE with that category's name as the tag, while the more
        // link inside item_root_ll sends OPEN.
        categoryRow(3).findViewById(R.id.item_type_more_tv).performClick();
        Intent intent = nextStarted();
        assertEquals(AccountType.GameListType.SUBTYPE.getValue(), intent.getIntExtra("type", 0));
        assertEquals("动作", intent.getStringExtra("tag"));
        activity.findViewById(R.id.item_root_ll).findViewById(R.id.item_type_more_tv).performClick();
        assertEquals(AccountType.GameListType.OPEN.getValue(), nextStarted().getIntExtra("type", 0));
    }

    @Test
    public void searchBarOpensSearchAndFoldsWhileScrolled() {
        activity.findViewById(R.id.viewUpSearch).performClick();
        // Tapping the search bar must start SearchActivity.
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
        View round = activity.findViewById(R.id.round);
        // Scrolling to 200 must fade round to alpha 0 within one second of looper time, and
        // scrolling back to 0 must restore alpha 1. The 0.01 delta allows for float rounding.
        activity.findViewById(R.id.scrollView).scrollTo(0, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, round.getAlpha(), 0.01f);
        activity.findViewById(R.id.scrollView).scrollTo(0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, round.getAlpha(), 0.01f);
    }

    @Test
    public void clipboardUrlImportsAGameIntoTheCollection() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // A raw-URI clip of a .png address must not open the import dialog, so the latest dialog
        // is still a SigninDialog.
        clipboard.setPrimaryClip(ClipData.newRawUri("", Uri.parse("http://games.example/snake.png")));
        // Pausing and resuming makes the fragment check the clipboard again, and idle runs what
        // that posts.
        home.onPause();
        home.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SigninDialog);
        // A plain-text page URL must open the import dialog with the URL filled in and a tag grid
        // of three tags.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "http://games.example/snake.html"));
        home.onPause();
        home.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText url = (EditText) dialog.findViewById(R.id.dialog_import_url_tv);
        assertEquals("http://games.example/snake.html", url.getText().toString());
        GridView tags = (GridView) dialog.findViewById(R.id.dialog_import_gridview);
        assertEquals(3, tags.getAdapter().getCount());
        dialog.findViewById(R.id.dialog_import_btn).performClick();
        // Importing with an empty title is refused with the empty-field toast, and the dialog
        // stays open.
        assertEquals(activity.getString(R.string.tip_import_null), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.dialog_import_title_tv)).setText("贪吃蛇");
        // Tapping tag 1 must write its name followed by a comma into the tag field. Its view is
        // then reused for position 0, whose text must take the theme colour.
        View tag = tags.getAdapter().getView(1, null, tags);
        tag.findViewById(R.id.item_tag_tv).performClick();
        assertEquals("益智,", ((TextView) dialog.findViewById(R.id.dialog_import_tag_tv)).getText().toString());
        TextView reused = (TextView) tags.getAdapter().getView(0, tag, tags).findViewById(R.id.item_tag_tv);
        assertEquals(activity.getResources().getColor(R.color.theme_color), reused.getCurrentTextColor());
        // A complete import must toast success, close the dialog, and put a game with the typed
        // title first in the user's server collection.
        dialog.findViewById(R.id.dialog_import_btn).performClick();
        waitForToast(activity.getString(R.string.add_succ));
        assertFalse(dialog.isShowing());
        String userId = HttpEngine.getInstance().getUserData().getUserID();
        String gameID = TestSupport.server.users.get(userId).collection.get(0);
        assertEquals("贪吃蛇", TestSupport.server.games.get(gameID).get("title").getAsString());
    }

    @Test
    public void sharedTextOpensTheImportDialogWithTheServersTags() throws Exception {
        // The activity from setUp is not used: reset runs again and a fresh MainActivity2 is built
        // from an ACTION_SEND text intent.
        TestSupport.reset();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "快来玩 http://games.example/ball.html\n来自浏览器");
        Robolectric.buildActivity(MainActivity2.class, share).setup();
        // The tags arrive asynchronously, so the wait needs a showing dialog whose grid already
        // holds three tags.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                GridView tags = dialog == null ? null : (GridView) dialog.findViewById(R.id.dialog_import_gridview);
                return tags != null && dialog.isShowing() && tags.getAdapter().getCount() == 3;
            }
        });
        EditText url = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_import_url_tv);
        // Only the URL is kept from the shared text: the words before it and the line after the
        // newline are dropped.
        assertEquals("http://games.example/ball.html", url.getText().toString());
    }

    @Test
    public void shakeOverTheThresholdOpensOneRandomGame() throws Exception {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // With an accelerometer registered, the resume below must make the fragment a sensor
        // listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        home.onPause();
        home.onResume();
        assertTrue(shadowOf(sensors).hasListener(home));
        // Samples of 0 and 40 on x start nothing. A sample of 200 starts an intent flagged
        // randomGame and vibrates for 300 ms, and a calm sample after it starts nothing more.
        shake(0, 0, 0);
        shake(40, 0, 0);
        assertNull(nextStarted());
        shake(200, 0, 0);
        assertTrue(nextStarted().getBooleanExtra("randomGame", false));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        shake(0, 0, 0);
        assertNull(nextStarted());
        // With the cached yaoyiyao flag set to false, a pause and resume must leave the fragment
        // unregistered.
        CacheUtil.put(activity, "yaoyiyao", false);
        home.onPause();
        home.onResume();
        assertFalse(shadowOf(sensors).hasListener(home));
    }

    /** The fragment reads the real clock: samples come 100 ms apart. */
    private void shake(float x, float y, float z) throws InterruptedException {
        Thread.sleep(100);
        // Each sample goes straight to onSensorChanged with a new accelerometer, without passing
        // through SensorManager.
        home.onSensorChanged(SensorEventBuilder.newBuilder().setValues(new float[]{x, y, z})
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).build());
    }

    @Test
    public void scrollTopEventScrollsUpAndShowsTheGuide() {
        // Posting ScrollTopEvent must bring the scroll back to 0 within one second of looper time
        // and leave a dialog showing.
        activity.findViewById(R.id.scrollView).scrollTo(0, 300);
        EventBus.getDefault().post(new ScrollTopEvent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, activity.findViewById(R.id.scrollView).getScrollY());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
    @Test
    public void newVersionBroadcastDownloadsTheUpdateForTheInstaller() throws Exception {
        // The broadcast must lead to a dialog with update_btn that shows version 1.1 from the
        // server; it is polled because the version reply is asynchronous.
        activity.sendBroadcast(new Intent("broadcast_new_version"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.update_btn) != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.1", ((TextView) dialog.findViewById(R.id.update_name_tv)).getText().toString());
        // Pressing update downloads the package. Once an activity starts, it must be ACTION_VIEW
        // with the APK MIME type, and the progress bar must stand at 100.
        dialog.findViewById(R.id.update_btn).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent in place so nextStarted can take and inspect it below.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.update_progress)).getProgress());
    }

    @Test
    public void broadcastsRefreshUserRecentGamesAndSignIn() throws Exception {
        final String userId = HttpEngine.getInstance().getUserData().getUserID();
        // Each broadcast is checked against a change made on the server first: a new user name,
        // then a new recent game, then the sign-in check.
        TestSupport.server.users.get(userId).userName = "新名字";
        activity.sendBroadcast(new Intent("broadcast_user_info_update"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "新名字".equals(HttpEngine.getInstance().getUserData().getUserName());
            }
        });
        // After game 4 is added to the server's recent list, the broadcast must show item_root_ll
        // and grow the first category to two games, with the expected title first.
        TestSupport.server.users.get(userId).recent.add("4");
        activity.sendBroadcast(new Intent("broadcast_has_new_game_open"));
        final ListView types = (ListView) activity.findViewById(R.id.mylistview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                GameTypeData like = (GameTypeData) types.getAdapter().getItem(0);
                return activity.findViewById(R.id.item_root_ll).getVisibility() == View.VISIBLE && like.getList().size() == 2;
            }
        });
        assertEquals("华容道", ((GameTypeData) types.getAdapter().getItem(0)).getList().get(0).getTitle());
        // findViewById returns the first horizontal list in the tree; long-pressing its first cell
        // must collect game 4 without opening it.
        AdapterView<?> strip = (AdapterView<?>) activity.findViewById(R.id.horizontal_listview);
        longPress(strip);
        waitForToast(activity.getString(R.string.add_succ));
        assertNull(nextStarted());
        assertEquals("4", TestSupport.server.users.get(userId).collection.get(0));
        // The latest dialog is dismissed first, so the wait passes only if the broadcast shows a
        // SigninDialog of its own.
        ShadowDialog.getLatestDialog().dismiss();
        activity.sendBroadcast(new Intent("broadcast_check_new_user_sign"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof SigninDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    /**
     * Scans the drawer menu's adapter for the entry with this display name and returns null when
     * none matches.
     */
    private MainMenuData menuEntry(String name) {
        ListView menu = (ListView) activity.findViewById(R.id.listview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MainMenuData) menu.getAdapter().getItem(i)).getName().equals(name)) {
                return (MainMenuData) menu.getAdapter().getItem(i);
            }
        }
        return null;
    }

    @Test
    public void newsTaskAndMedalBroadcastsMarkTheMenu() {
        // The news and medal broadcasts must mark the news entry and both badges but not the task
        // entry, which only the task broadcast marks. Opening the menu then hides the menu badge.
        activity.sendBroadcast(new Intent("braodcast_new_news"));
        activity.sendBroadcast(new Intent("broadcast_has_medal"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menuEntry("消息中心").isHasNews());
        assertFalse(menuEntry("任务集市").isHasNews());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_menu_point_img).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.medal_point_img).getVisibility());
        activity.sendBroadcast(new Intent("broadcast_new_task"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menuEntry("任务集市").isHasNews());
        activity.findViewById(R.id.main_menu_fl).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.main_menu_point_img).getVisibility());
    }
    @Test
    public void sharedUrlIsCutAtTabReturnOrNewlineAndTextWithoutOneGivesNone() throws Exception {
        // parseSharedUrl is private and reached by reflection, so renaming it or changing its
        // parameter breaks this lookup at run time.
        Method parse = MarketFragment.class.getDeclaredMethod("parseSharedUrl", Intent.class);
        parse.setAccessible(true);
        for (String end : new String[]{"\t", "\r", "\n"}) {
            Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "试试 http://a.example/g" + end + "x\ny");
            assertEquals("http://a.example/g", parse.invoke(home, share));
        }
        // Text holding no URL and an intent with no text extra must both give null.
        assertNull(parse.invoke(home, new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "好玩的游戏")));
        assertNull(parse.invoke(home, new Intent(Intent.ACTION_SEND)));
    }

    @Test
    public void savedCategoryOrderIsApplied() throws Exception {
        // The saved order is a pipe-separated list of category names. After the refresh broadcast,
        // item 0 stays the fixed first entry, and the saved names follow in order at positions 1
        // and 3.
        CacheUtil.put(activity, "gameTypeSort", "动作|休闲|益智");
        activity.sendBroadcast(new Intent("broadcast_refresh_game_type_list"));
        shadowOf(Looper.getMainLooper()).idle();
        ListView types = (ListView) activity.findViewById(R.id.mylistview);
        assertEquals("猜你喜欢", ((GameTypeData) types.getAdapter().getItem(0)).getType());
        assertEquals("动作", ((GameTypeData) types.getAdapter().getItem(1)).getType());
        assertEquals("益智", ((GameTypeData) types.getAdapter().getItem(3)).getType());
    }
}
