package com.ralralio.wanwo.common;

import com.ralralio.wanwo.data.AdData;
import com.ralralio.wanwo.data.DataList;
import com.ralralio.wanwo.data.GameData;
import com.ralralio.wanwo.data.GameTypeData;
import com.ralralio.wanwo.data.MainMenuData;
import com.ralralio.wanwo.data.TagData;

import java.util.List;
import java.util.Map;

/**
 * Home data as the server last sent it. Each field stays null until its reply arrives.
 * gameTypes holds "your like" in slot 0 and then one entry per category.
 */
public class GameCache {
    public static List<TagData> tags;
    public static List<TagData> gameTags;
    public static List<GameData> recentGames;
    public static List<GameTypeData> gameTypes;
    public static Map<String, GameTypeData> gameTypeMap;
    public static List<AdData> banners;
    public static DataList<MainMenuData> menuConfig;
}
