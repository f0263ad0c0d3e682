/*
 * Opens a game page for a cached game and checks several things: opening it records the game on
 * the server and broadcasts to home, a random-game start picks a cached title, and both game menus
 * collect, share, open the FAQ and quit. It also checks that the WeChat callback screen finishes.
 * setUp must call startApp before picking the game, because GameCache.gameTypes is filled only by
 * that start.
 */
package com.ralralio.wanwo;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.ralralio.wanwo.activity.WebviewActivity;
import com.ralralio.wanwo.common.AccountType.SourceType;
import com.ralralio.wanwo.common.GameCache;
import com.ralralio.wanwo.data.GameData;
import com.ralralio.wanwo.data.GameTypeData;
import com.ralralio.wanwo.net.HttpEngine;
import com.ralralio.wanwo.view.GameMenuPopup;
import com.ralralio.wanwo.view.GamePagePopup;
import com.ralralio.wanwo.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.ralralio.wanwo.TestSupport.waitFor;
import static com.ralralio.wanwo.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game page with its two menus and sharing, and the WeChat callback. */
@RunWith(RobolectricTestRunner.class)
public class WebviewTest extends TestSupport {

    private GameData game;
    private WebviewActivity page;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.startApp();
        // Needs at least three cached categories, and at least two games in the third one;
        // otherwise the get calls throw.
        game = GameCache.gameTypes.get(2).getList().get(1);
        // The page gets its title, URL and game as extras with SourceType.TYPE as the source, and
        // the tests compare against these same values.
        page = Robolectric.buildActivity(WebviewActivity.class, new Intent().putExtra("title", game.getTitle())
                .putExtra("url", game.getUrl()).putExtra("gameData", game)
                .putExtra("source", SourceType.TYPE.getValue())).setup().get();
    }

    @Test
    public void openingAGameRecordsItThenTellsHome() throws Exception {
        assertEquals(game.getTitle(), page.getTitle().toString());
        // The WebView's last loaded URL must be the one passed in the intent.
        assertEquals(game.getUrl(), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        final Application app = RuntimeEnvironment.getApplication();
        // waitFor idles the main looper and polls the sent broadcasts until one has this action,
        // failing after about ten seconds.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                    if ("broadcast_has_new_game_open".equals(sent.getAction())) {
                        return true;
                    }
                }
                return false;
            }
        });
        String userId = HttpEngine.getInstance().getUserData().getUserID();
        // openGame on the server removes any earlier copy of the ID and puts it first in recent,
        // so index 0 is the game opened last.
        assertEquals(game.getGameID(), TestSupport.server.users.get(userId).recent.get(0));
    }

    @Test
    public void randomGameComesFromTheCachedGames() {
        List<String> titles = new ArrayList<String>();
        for (GameTypeData type : GameCache.gameTypes) {
            for (GameData cached : type.getList()) {
                titles.add(cached.getTitle());
            }
        }
        // Built five times because the pick is random; each title must be among those of every
        // cached category's games.
        for (int i = 0; i < 5; i++) {
            WebviewActivity random = Robolectric.buildActivity(WebviewActivity.class,
                    new Intent().putExtra("randomGame", true)).setup().get();
            assertTrue(titles.contains(random.getTitle().toString()));
        }
    }

    @Test
    public void pageMenuCollectsSharesReportsAndQuits() throws Exception {
        // The popup is built directly rather than opened from the page.
        GamePagePopup popup = new GamePagePopup(page, game);
        popup.getContentView().findViewById(R.id.popup_collect_tv).performClick();
        waitForToast(page.getString(R.string.add_succ));
        // A second collect of the same game makes the server reply code 7 (already collected),
        // which the page shows as already_add.
        popup.getContentView().findViewById(R.id.popup_collect_tv).performClick();
        waitForToast(page.getString(R.string.already_add));
        popup.getContentView().findViewById(R.id.popup_share_tv).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent, so the shared text is read from its
        // EXTRA_INTENT.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(game.getTitle()) && text.contains("&url=" + Uri.encode(game.getUrl())));
        // Checked without waiting: ShareAction calls onResult right after starting the chooser, on
        // the same thread.
        assertEquals(page.getString(R.string.share_succ), ShadowToast.getTextOfLatestToast());
        popup.getContentView().findViewById(R.id.popup_faq_tv).performClick();
        assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra("url").endsWith("&gameID=" + game.getGameID()));
        popup.getContentView().findViewById(R.id.popup_quit_tv).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void gameMenuReportsToThePage() throws Exception {
        // Clicks the page's menu button, but then builds a GameMenuPopup directly and uses that
        // instance for the clicks that follow.
        page.findViewById(R.id.webview_menu_btn).performClick();
        GameMenuPopup menu = new GameMenuPopup(page, game, 1);
        menu.getContentView().findViewById(R.id.menu_collect).performClick();
        // add_succ is expected here, so this test's user must not already have the game in its
        // collection.
        waitForToast(page.getString(R.string.add_succ));
        menu.getContentView().findViewById(R.id.menu_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivity().getAction());
        assertEquals(page.getString(R.string.share_succ), ShadowToast.getTextOfLatestToast());
        menu.getContentView().findViewById(R.id.menu_faq).performClick();
        assertEquals(page.getString(R.string.game_faq), shadowOf(page).getNextStartedActivity().getStringExtra("title"));
        menu.getContentView().findViewById(R.id.game_close).performClick();
        assertTrue(page.isFinishing());
        // Runs the work queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weChatCallbackTakesItsIntentAndFinishes() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent("wx.callback")).setup().get();
        // Only checks that the callback screen finishes during setup when it gets this intent.
        assertTrue(entry.isFinishing());
    }
}
