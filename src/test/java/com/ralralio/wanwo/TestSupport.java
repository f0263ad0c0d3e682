package com.ralralio.wanwo;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;

import com.ralralio.wanwo.activity.MainActivity2;
import com.ralralio.wanwo.common.GameCache;
import com.ralralio.wanwo.fragment.SigninDialog;
import com.ralralio.wanwo.net.HttpEngine;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The stub server, shared by all tests (each test registers a new device), and waiting for replies. */
public class TestSupport {

    public static StubServer server;

    /** Starts the server once and clears what the app keeps in memory between starts. */
    public static void reset() throws Exception {
        if (server == null) {
            server = new StubServer(StubServer.PORT, new File("stubs/seed.json"));
            server.start();
        }
        ShadowDialog.reset();
        ShadowToast.reset();
        GameCache.tags = null;
        GameCache.gameTags = null;
        GameCache.recentGames = null;
        GameCache.gameTypes = null;
        GameCache.gameTypeMap = null;
        GameCache.banners = null;
        GameCache.menuConfig = null;
        HttpEngine.getInstance().setUserData(null);
    }

    /** Each test ends once its requests are answered, so no late reply reaches the next test's start. */
    @After
    public void finishRequests() throws Exception {
        Field field = HttpEngine.class.getDeclaredField("executor");
        field.setAccessible(true);
        for (int round = 0; round < 3; round++) {
            ((ExecutorService) field.get(HttpEngine.getInstance())).submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds; replies come from another thread. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static void waitForCount(final AdapterView<?> view, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getAdapter().getCount() == count;
            }
        });
    }

    /** Starts the app as its launcher does; waits for home's categories and the sign-in prompt. */
    public static MainActivity2 startApp() throws Exception {
        final MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.mylistview);
                return list != null && list.getAdapter() != null && GameCache.recentGames != null
                        && ShadowDialog.getLatestDialog() instanceof SigninDialog;
            }
        });
        return activity;
    }

    public static <T extends Fragment> T fragment(MainActivity2 activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
