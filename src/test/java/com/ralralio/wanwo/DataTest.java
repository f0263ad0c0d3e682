/*
 * Tests the static create parsers of the reply data classes for three kinds of input: text that is
 * not JSON, replies with only the code and text envelope, and replies carrying fields. A last test
 * binds one parsed game to a GameAdapter cell to check how the star and hot values are shown.
 */
package com.ralralio.wanwo;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralralio.wanwo.adapter.GameAdapter;
import com.ralralio.wanwo.data.BaseData;
import com.ralralio.wanwo.data.GameDataList;
import com.ralralio.wanwo.data.SigninData;
import com.ralralio.wanwo.data.TagDataList;
import com.ralralio.wanwo.data.UserData;
import com.ralralio.wanwo.data.UserDataList;
import com.ralralio.wanwo.data.VersionData;
import com.ralralio.wanwo.data.WeeklySignData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The data classes' parse rules and the game cell's rating rule. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Test
    public void textThatIsNotJsonGivesNull() {
        // Every parser must give null for input it cannot read as a JSON object, including an
        // empty string and a bare array.
        assertNull(BaseData.create("<html>"));
        assertNull(UserData.create("oops"));
        assertNull(VersionData.create(""));
        assertNull(SigninData.create("[1]"));
        assertNull(WeeklySignData.create("x"));
        assertNull(TagDataList.create("x"));
        assertNull(UserDataList.create("x"));
        assertNull(GameDataList.create("x"));
    }

    @Test
    public void replyWithoutDataKeepsTheEnvelopeOnly() {
        // A reply with a code and text but no data still yields an object: getCode and getMsg read
        // the envelope, and the data fields stay null.
        UserData user = UserData.create("{\"code\":1,\"text\":\"用户不存在\"}");
        assertEquals(1, user.getCode());
        assertEquals("用户不存在", user.getMsg());
        assertNull(user.getUserID());
        // A missing, null, empty-string or empty-array data leaves defaults: isUpdate false, the
        // message and code kept, and null lists.
        assertFalse(VersionData.create("{\"code\":0}").isUpdate());
        assertEquals("请稍后再试", UserData.create("{\"code\":1,\"text\":\"请稍后再试\",\"data\":null}").getMsg());
        assertEquals(2, VersionData.create("{\"code\":2,\"data\":\"\"}").getCode());
        assertNull(TagDataList.create("{\"code\":0,\"data\":[]}").getDataList());
        assertNull(GameDataList.create("{\"code\":0}").getAppList());
    }

    @Test
    public void repliesParseTheirFields() {
        // Fields come from inside data and keep their JSON types: crystal stays the string "5" and
        // isSignedToday the boolean.
        UserData user = UserData.create("{\"code\":0,\"text\":\"\",\"data\":{\"userID\":\"u1\",\"isSignedToday\":true,\"crystal\":\"5\"}}");
        assertEquals("u1", user.getUserID());
        assertTrue(user.isSignedToday());
        assertEquals("5", user.getCrystal());
        // SigninData and WeeklySignData read their fields at the top level of the reply, beside
        // code, not under data.
        SigninData week = SigninData.create("{\"code\":0,\"status\":\"10\",\"award\":\"0,3\",\"param\":\"5,6\",\"today\":1}");
        assertEquals("10", week.getStatus());
        assertEquals(1, week.getToday());
        assertEquals("恶魔之角", WeeklySignData.create("{\"code\":0,\"name\":\"恶魔之角\"}").getName());
        assertTrue(VersionData.create("{\"code\":0,\"data\":{\"isUpdate\":true,\"url\":\"u\"}}").isUpdate());
        GameDataList games = GameDataList.create("{\"code\":0,\"data\":[{\"gameID\":\"3\",\"title\":\"数独\",\"star\":\"4.8\"}]}");
        assertEquals("数独", games.getAppList().get(0).getTitle());
        assertEquals("u2", UserDataList.create("{\"code\":0,\"data\":[{\"userID\":\"u2\"}]}").getDataList().get(0).getUserID());
    }

    @Test
    public void gameCellShowsAnUnratedGameAsDashes() {
        // A star of ".0" must show as "-.-" while a hot of "0.0" shows unchanged, so the dash rule
        // applies to the star value only.
        GameDataList games = GameDataList.create("{\"code\":0,\"data\":[{\"title\":\"a\",\"icon\":\"http://127.0.0.1:1/a.png\","
                + "\"star\":\".0\",\"hot\":\"0.0\"}]}");
        GameAdapter adapter = new GameAdapter(RuntimeEnvironment.getApplication(), games.getAppList(), false);
        // The cell is inflated against a new FrameLayout as its parent, and its text views are
        // read directly from it.
        View cell = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("-.-", ((TextView) cell.findViewById(R.id.item_game_start_tv)).getText().toString());
        assertEquals("0.0", ((TextView) cell.findViewById(R.id.item_game_hot_tv)).getText().toString());
    }
}
