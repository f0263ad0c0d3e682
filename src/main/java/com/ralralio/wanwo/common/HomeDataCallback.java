package com.ralralio.wanwo.common;

import android.content.Context;
import android.content.Intent;

import com.ralralio.wanwo.R;
import com.ralralio.wanwo.data.AdData;
import com.ralralio.wanwo.data.DataList;
import com.ralralio.wanwo.data.GameData;
import com.ralralio.wanwo.data.GameDataList;
import com.ralralio.wanwo.data.GameTypeData;
import com.ralralio.wanwo.data.MainMenuData;
import com.ralralio.wanwo.data.TagData;
import com.ralralio.wanwo.data.TagDataList;
import com.ralralio.wanwo.net.HttpEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the home data replies (categories, banners, menu config, the OPEN, LIKE and ALL game
 * lists), fills GameCache and tells the screens by broadcast. The ALL list is split into the
 * categories, so it must be asked for after the categories and the LIKE list.
 */
public class HomeDataCallback implements HttpEngine.HttpCallback {

    private final Context context;
    private final boolean showNetworkError;
    private List<GameData> likeGames = new ArrayList<GameData>();

    public HomeDataCallback(Context context, boolean showNetworkError) {
        this.context = context.getApplicationContext();
        this.showNetworkError = showNetworkError;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onReceivedData(int apiId, Object data, int errorId, int flag) {
        if (errorId == 1) {
            if (showNetworkError) {
                CommonUtils.showToast(context, R.string.tip_network_error);
            }
            return;
        }
        if (apiId == HttpEngine.API_ID_GAME_TYPE) {
            TagDataList tagList = (TagDataList) data;
            if (tagList != null && tagList.getCode() == 0 && tagList.getDataList() != null) {
                GameCache.tags = tagList.getDataList();
                GameCache.gameTags = tagList.getDataList();
                send("broadcast_get_game_type");
            }
        } else if (apiId == HttpEngine.API_ID_BANNER) {
            DataList<AdData> banners = (DataList<AdData>) data;
            if (banners != null && banners.getCode() == 0 && banners.getList() != null) {
                GameCache.banners = banners.getList();
                send("broadcast_get_banner_list");
            }
        } else if (apiId == HttpEngine.API_ID_MENU_CONFIG) {
            DataList<MainMenuData> menus = (DataList<MainMenuData>) data;
            if (menus != null && menus.getCode() == 0 && menus.getList() != null) {
                GameCache.menuConfig = menus;
                send("broadcast_get_menu_list");
            }
        } else if (apiId == HttpEngine.API_ID_GAME_LIST) {
            GameDataList list = (GameDataList) data;
            if (list == null || list.getCode() != 0 || list.getAppList() == null) {
                return;
            }
            if (flag == AccountType.GameListType.OPEN.getValue()) {
                GameCache.recentGames = list.getAppList();
                send("broadcast_refresh_open_list");
            } else if (flag == AccountType.GameListType.LIKE.getValue()) {
                likeGames = list.getAppList();
            } else if (flag == AccountType.GameListType.ALL.getValue() && GameCache.tags != null) {
                List<GameTypeData> types = new ArrayList<GameTypeData>();
                GameTypeData likeData = new GameTypeData(context.getString(R.string.your_like));
                likeData.setList(likeGames);
                types.add(likeData);
                for (TagData tag : GameCache.tags) {
                    GameTypeData typeData = new GameTypeData(tag.getName());
                    typeData.setList(new ArrayList<GameData>());
                    for (GameData game : list.getAppList()) {
                        if (tag.getName().equals(game.getTag())) {
                            typeData.getList().add(game);
                        }
                    }
                    types.add(typeData);
                }
                GameCache.gameTypes = types;
                send("broadcast_refresh_game_type_list");
            }
        }
    }

    private void send(String action) {
        context.sendBroadcast(new Intent(action));
    }

    @Override
    public void onRequestStart(int apiId) {
    }

    @Override
    public void onRequestEnd(int apiId) {
    }
}
