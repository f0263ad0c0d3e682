/*
 * Robolectric tests for the weekly sign-in dialog that startApp leaves showing, run against a stub
 * server user whose week status, awards, params and make-up rights the tests edit directly. The
 * status string has one character per day from Monday, '1' meaning signed, and today is Thursday;
 * for example, making up Tuesday turns "0010000" into "0110000". Edits to the stub user reach the
 * dialog only after refreshWeek has home fetch the week again. Claims are checked through the
 * success dialog that appears and through the stub user's fields.
 */
package com.ralralio.wanwo;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralralio.wanwo.activity.MainActivity2;
import com.ralralio.wanwo.net.HttpEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static com.ralralio.wanwo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The weekly sign-in: the server's week is today = 3, status 1010000. */
@RunWith(RobolectricTestRunner.class)
public class SigninTest extends TestSupport {

    private MainActivity2 activity;
    private Dialog signin;
    /**
     * The stub server's record for the signed-in user; tests set up the week through it and read
     * claims back from it.
     */
    private StubServer.User user;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = TestSupport.startApp();
        // Right after startApp the latest dialog is the sign-in dialog, and it stays the target of
        // every click below.
        signin = ShadowDialog.getLatestDialog();
        user = TestSupport.server.users.get(HttpEngine.getInstance().getUserData().getUserID());
    }

    private int image(Dialog dialog, int id) {
        // Compares drawables by the resource id the shadow recorded, not by bitmap content.
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private Dialog waitForSuccess() throws Exception {
        return waitForSuccessAfter(null);
    }

    /**
     * A success dialog is any newer dialog holding award_name; passing the previous success dialog
     * lets a second claim be told from the first.
     */
    private Dialog waitForSuccessAfter(final Dialog earlier) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest != earlier && latest.findViewById(R.id.award_name) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Has home fetch the week again, as the new user sign check does, until a day shows a mark. */
    private void refreshWeek(final int statusId, final int drawable) throws Exception {
        // Waiting for a given day's image afterwards shows the refetched week has been drawn.
        activity.sendBroadcast(new Intent("broadcast_check_new_user_sign"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image(signin, statusId) == drawable;
            }
        });
    }

    @Test
    public void weekShowsPastTodayAndFutureDays() {
        // With status 1010000: Monday shows lingq, missed Tuesday shows buqian, Wednesday's reward
        // is done, Thursday shows qiand with a crystal reward, and Friday onward is faded to alpha
        // 0.5.
        assertEquals(R.drawable.lingq, image(signin, R.id.signin_status_1));
        assertEquals(R.drawable.buqian, image(signin, R.id.signin_status_2));
        assertEquals(R.drawable.reward_halo_done, image(signin, R.id.signin_reward_3));
        assertEquals(R.drawable.qiand, image(signin, R.id.signin_status_4));
        assertEquals(R.drawable.shuijing, image(signin, R.id.signin_reward_4));
        assertEquals(1f, signin.findViewById(R.id.thursday).getAlpha(), 0.01f);
        assertEquals(0.5f, signin.findViewById(R.id.friday).getAlpha(), 0.01f);
        assertEquals(R.drawable.jingbi_yellow, image(signin, R.id.signin_reward_5));
        assertEquals(R.drawable.reward_horn, image(signin, R.id.signin_reward_7));
    }

    @Test
    public void tappingTodayClaimsItsCrystals() throws Exception {
        signin.findViewById(R.id.thursday).performClick();
        Dialog success = waitForSuccess();
        assertEquals("30", text(success, R.id.award_name));
        assertEquals("个水晶", text(success, R.id.award_type));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image(signin, R.id.signin_status_4) == R.drawable.lingq;
            }
        });
        // The crystal count goes from 100 to 130 after the 30-crystal claim.
        assertEquals(130, user.crystal);
    }

    @Test
    public void missedDayNeedsAMakeUpRightAndMakesUpTheTappedDay() throws Exception {
        user.status = "0010000";
        // Monday is now unsigned, so the wait is for its buqian mark.
        refreshWeek(R.id.signin_status_1, R.drawable.buqian);
        user.makeUpRights = 0;
        // With no make-up rights the tap only shows the toast; with one right it claims 50 coins
        // and sets Tuesday's character.
        signin.findViewById(R.id.tuesday).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "暂无补签到权限，请在活动中心获取".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        user.makeUpRights = 1;
        signin.findViewById(R.id.tuesday).performClick();
        Dialog success = waitForSuccess();
        assertEquals("50", text(success, R.id.award_name));
        assertEquals("个金币", text(success, R.id.award_type));
        assertEquals("0110000", user.status);
    }

    @Test
    public void decorationRewardShowsItsDecorationAndAwardOneShowsNone() throws Exception {
        user.status = "0000000";
        // award and param are comma lists from Monday: Monday pairs award 2 with param 11 and
        // yields a decoration, Tuesday pairs award 1 with 0 and shows an empty award name.
        user.award = "2,1,0,3,3,1,2";
        user.param = "11,0,30,30,100,0,12";
        refreshWeek(R.id.signin_status_1, R.drawable.buqian);
        signin.findViewById(R.id.monday).performClick();
        Dialog success = waitForSuccess();
        assertEquals("天使光环", text(success, R.id.award_name));
        assertEquals(R.drawable.dress_halo, image(success, R.id.award_zhuangban_img));
        user.makeUpRights = 1;
        // Monday's lingq mark confirms the first claim is drawn before Tuesday is tapped.
        refreshWeek(R.id.signin_status_1, R.drawable.lingq);
        signin.findViewById(R.id.tuesday).performClick();
        assertEquals("", text(waitForSuccessAfter(success), R.id.award_name));
    }

    @Test
    public void weeklyGiftNeedsAllSevenDays() throws Exception {
        // With only Monday and Wednesday signed, the weekly tap takes no gift.
        signin.findViewById(R.id.weekly).performClick();
        assertFalse(user.weeklyGiftTaken);
        user.status = "1111111";
        // Thursday's lingq mark shows the all-signed week is drawn before the weekly tap.
        refreshWeek(R.id.signin_status_4, R.drawable.lingq);
        signin.findViewById(R.id.weekly).performClick();
        Dialog success = waitForSuccess();
        assertEquals("恶魔之角", text(success, R.id.award_name));
        assertEquals(R.drawable.dress_horn, image(success, R.id.award_zhuangban_img));
        // Claiming the weekly gift also closes the sign-in dialog.
        assertFalse(signin.isShowing());
    }

    @Test
    public void inviteOpensThePageAndCloseDismisses() {
        signin.findViewById(R.id.invite_friend).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://h5.gamehub.example/frontend/InviteFriend.html?userID=" + user.userID, intent.getStringExtra("url"));
        signin.findViewById(R.id.close_dialog).performClick();
        assertFalse(signin.isShowing());
        // Closing the dialog leaves the home content visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_content).getVisibility());
    }
}
