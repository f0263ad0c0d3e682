/*
 * Starts the app through TestSupport.startApp, which waits until home's category list is filled
 * and the sign-in dialog is showing. It then checks that list and the user header against what
 * registration returned.
 */
package com.ralralio.wanwo;

import android.widget.ListView;
import android.widget.TextView;

import com.ralralio.wanwo.activity.MainActivity2;
import com.ralralio.wanwo.data.GameTypeData;
import com.ralralio.wanwo.net.HttpEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {

    @Before
    public void setUp() throws Exception {
        // Clears GameCache and the engine's user data, so startup registers and loads the
        // categories again rather than reusing an earlier test's data.
        TestSupport.reset();
    }

    @Test
    public void startRegistersAndHomeShowsTheServersCategories() throws Exception {
        MainActivity2 activity = TestSupport.startApp();
        ListView types = (ListView) activity.findViewById(R.id.mylistview);
        assertEquals(4, types.getAdapter().getCount());
        // Position 0 holds the 猜你喜欢 entry ahead of the categories, so the first category is read
        // at position 1.
        assertEquals("猜你喜欢", ((GameTypeData) types.getAdapter().getItem(0)).getType());
        GameTypeData first = (GameTypeData) types.getAdapter().getItem(1);
        assertEquals("休闲", first.getType());
        assertEquals("跳一跳", first.getList().get(0).getTitle());
        // Read from HttpEngine rather than fixed. The server is static and started once, and
        // newUser names each account after a user number taken in registration order, so the name
        // changes from test to test.
        String userName = HttpEngine.getInstance().getUserData().getUserName();
        assertEquals(userName, ((TextView) activity.findViewById(R.id.main_user_name_tv)).getText().toString());
        assertEquals("水晶：100", ((TextView) activity.findViewById(R.id.user_shuijing_tv)).getText().toString());
        assertEquals("排名：120", ((TextView) activity.findViewById(R.id.user_level_tv)).getText().toString());
    }
}
