package com.ralralio.wanwo.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralralio.wanwo.R;
import com.ralralio.wanwo.common.CacheUtil;
import com.ralralio.wanwo.common.CommonUtils;
import com.ralralio.wanwo.common.PrefUtils;
import com.ralralio.wanwo.data.AdData;
import com.ralralio.wanwo.data.BaseData;
import com.ralralio.wanwo.data.DataList;
import com.ralralio.wanwo.data.DressData;
import com.ralralio.wanwo.data.GameData;
import com.ralralio.wanwo.data.GameDataList;
import com.ralralio.wanwo.data.MainMenuData;
import com.ralralio.wanwo.data.SigninData;
import com.ralralio.wanwo.data.TagDataList;
import com.ralralio.wanwo.data.UserData;
import com.ralralio.wanwo.data.UserDataList;
import com.ralralio.wanwo.data.VersionData;
import com.ralralio.wanwo.data.WeeklySignData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the app's server, whose address is the string resource server_url. Requests run one
 * after another off the main thread, in the order they were made; replies are parsed there and
 * handed to the callback on the main thread. errorId 1 means the server could not be reached.
 */
public class HttpEngine {

    public interface HttpCallback {
        void onReceivedData(int apiId, Object data, int errorId, int flag);

        void onRequestStart(int apiId);

        void onRequestEnd(int apiId);
    }

    public static final int API_ID_GAME_TYPE = 1;
    public static final int API_ID_REGISTER = 2;
    public static final int API_ID_GAME_LIST = 3;
    public static final int API_ID_BANNER = 4;
    public static final int API_ID_MENU_CONFIG = 5;
    public static final int API_ID_SEARCH = 6;
    public static final int API_ID_ADD_GAME = 8;
    public static final int API_ID_DELETE_ACCOUNT = 9;
    public static final int API_ID_UPDATE_ACCOUNT = 10;
    public static final int API_ID_ACCOUNT_LIST = 11;
    public static final int API_ID_SWITCH_ACCOUNT = 12;
    public static final int API_ID_DRESS_LIST = 13;
    public static final int API_ID_WEAR_DRESS = 14;
    public static final int API_ID_OPEN_GAME = 16;
    public static final int API_ID_VERSION = 23;
    public static final int API_ID_USER_INFO = 25;
    public static final int API_ID_WEEKLY_ATTENDANCE = 44;
    public static final int API_ID_SIGN_TODAY = 45;
    public static final int API_ID_WEEKLY_AWARD = 46;
    public static final int API_ID_MAKE_UP = 47;

    private static HttpEngine instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context appContext;
    private UserData userData;

    public static synchronized HttpEngine getInstance() {
        if (instance == null) {
            instance = new HttpEngine();
        }
        return instance;
    }

    public UserData getUserData() {
        return userData;
    }

    /** Also kept in the cache as "userData", where the game page popup reads it. */
    public void setUserData(UserData userData) {
        this.userData = userData;
        if (appContext != null) {
            CacheUtil.putObject(appContext, "userData", userData);
        }
    }

    public void register(Context context, HttpCallback callback, String deviceId) {
        request(context, API_ID_REGISTER, "register", callback, 0, "deviceId", deviceId);
    }

    public void getUserInfo(Context context, HttpCallback callback) {
        request(context, API_ID_USER_INFO, "userInfo", callback, 0);
    }

    public void getGameType(Context context, HttpCallback callback) {
        request(context, API_ID_GAME_TYPE, "gameType", callback, 0);
    }

    public void getBannerList(Context context, HttpCallback callback) {
        request(context, API_ID_BANNER, "banner", callback, 0);
    }

    public void getMenuConfig(Context context, HttpCallback callback) {
        request(context, API_ID_MENU_CONFIG, "menuConfig", callback, 0);
    }

    /** The reply's flag is the list type. tag names the category for SUBTYPE. */
    public void getGameList(Context context, HttpCallback callback, int start, int count, int type, String tag) {
        request(context, API_ID_GAME_LIST, "gameList", callback, type, "start", String.valueOf(start),
                "count", String.valueOf(count), "type", String.valueOf(type), "tag", tag);
    }

    public void getSearchList(Context context, HttpCallback callback, String keyword) {
        request(context, API_ID_SEARCH, "search", callback, 0, "keyword", keyword);
    }

    /** Collects a listed game (gameData), or imports a new one from title, url and tag. */
    public void addGame(Context context, String title, String url, String tag, GameData gameData, HttpCallback callback) {
        request(context, API_ID_ADD_GAME, "addGame", callback, 0, "title", title, "url", url, "tag", tag,
                "gameID", gameData == null ? null : gameData.getGameID());
    }

    /** Tells the server a game was opened, so that it heads the recently opened list. */
    public void openGame(Context context, String gameID, int source, HttpCallback callback) {
        request(context, API_ID_OPEN_GAME, "openGame", callback, 0, "gameID", gameID, "source", String.valueOf(source));
    }

    public void checkVersion(Context context, HttpCallback callback) {
        request(context, API_ID_VERSION, "version", callback, 0, "version", CommonUtils.getVersion(context));
    }

    public void getWeeklyAttendance(Context context, HttpCallback callback) {
        request(context, API_ID_WEEKLY_ATTENDANCE, "weekly", callback, 0);
    }

    public void getSigninAward(Context context, String award, String param, String today, HttpCallback callback, int flag) {
        request(context, API_ID_SIGN_TODAY, "signToday", callback, flag, "award", award, "param", param, "today", today);
    }

    public void makeUpSignin(Context context, String day, HttpCallback callback, int flag) {
        request(context, API_ID_MAKE_UP, "makeUp", callback, flag, "day", day);
    }

    public void getWeeklyAward(Context context, HttpCallback callback) {
        request(context, API_ID_WEEKLY_AWARD, "weeklyGift", callback, 0);
    }

    public void getAccountList(Context context, HttpCallback callback) {
        request(context, API_ID_ACCOUNT_LIST, "accounts", callback, 0, "deviceId", deviceId(context));
    }

    /** The reply's flag is the account's row. */
    public void switchAccount(Context context, String userID, int position, HttpCallback callback) {
        request(context, API_ID_SWITCH_ACCOUNT, "switchAccount", callback, position, "deviceId", deviceId(context),
                "accountID", userID);
    }

    public void deleteAccount(Context context, String userID, int position, HttpCallback callback) {
        request(context, API_ID_DELETE_ACCOUNT, "deleteAccount", callback, position, "deviceId", deviceId(context),
                "accountID", userID);
    }

    public void updateAccount(Context context, String account, String psw, String userID, int position, HttpCallback callback) {
        request(context, API_ID_UPDATE_ACCOUNT, "updateAccount", callback, position, "account", account,
                "password", psw, "accountID", userID);
    }

    public void getDressList(Context context, HttpCallback callback) {
        request(context, API_ID_DRESS_LIST, "dresses", callback, 0);
    }

    public void wearDress(Context context, String giftID, HttpCallback callback) {
        request(context, API_ID_WEAR_DRESS, "wearDress", callback, 0, "giftID", giftID);
    }

    private static String deviceId(Context context) {
        return PrefUtils.getValue(context.getApplicationContext(), "deviceId");
    }

    private static Object parse(int apiId, String text) {
        switch (apiId) {
            case API_ID_REGISTER:
            case API_ID_USER_INFO:
            case API_ID_SWITCH_ACCOUNT:
            case API_ID_UPDATE_ACCOUNT:
            case API_ID_WEAR_DRESS:
                return UserData.create(text);
            case API_ID_GAME_TYPE:
                return TagDataList.create(text);
            case API_ID_GAME_LIST:
            case API_ID_SEARCH:
                return GameDataList.create(text);
            case API_ID_BANNER:
                return DataList.create(text, AdData.class);
            case API_ID_MENU_CONFIG:
                return DataList.create(text, MainMenuData.class);
            case API_ID_ACCOUNT_LIST:
                return UserDataList.create(text);
            case API_ID_DRESS_LIST:
                return DataList.create(text, DressData.class);
            case API_ID_VERSION:
                return VersionData.create(text);
            case API_ID_WEEKLY_ATTENDANCE:
                return SigninData.create(text);
            case API_ID_WEEKLY_AWARD:
                return WeeklySignData.create(text);
            default:
                return BaseData.create(text);
        }
    }

    /** params are name, value pairs; a null value is left out. The current user goes as userID. */
    private void request(Context context, final int apiId, String action, final HttpCallback callback,
                         final int flag, String... params) {
        appContext = context.getApplicationContext();
        final String url = appContext.getString(R.string.server_url) + action;
        final StringBuilder body = new StringBuilder();
        try {
            if (userData != null && userData.getUserID() != null) {
                body.append("userID=").append(URLEncoder.encode(userData.getUserID(), "UTF-8"));
            }
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (params[i + 1] != null) {
                    body.append(body.length() > 0 ? "&" : "").append(params[i]).append('=')
                            .append(URLEncoder.encode(params[i + 1], "UTF-8"));
                }
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        if (callback != null) {
            callback.onRequestStart(apiId);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String reply = post(url, body.toString());
                final Object data = reply == null ? null : parse(apiId, reply);
                final int errorId = reply == null ? 1 : 0;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onRequestEnd(apiId);
                            callback.onReceivedData(apiId, data, errorId, flag);
                        }
                    }
                });
            }
        });
    }

    /** Returns the reply's text, or null when the server can't be reached. */
    private static String post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } catch (java.io.IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
