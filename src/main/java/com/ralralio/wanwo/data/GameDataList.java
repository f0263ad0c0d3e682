package com.ralralio.wanwo.data;

import java.util.List;

/** A game list reply: "data" holds the games. */
public class GameDataList extends DataList<GameData> {

    /**
     * Returns null when data does not parse as a JSON object.
     */
    public static GameDataList create(String data) {
        GameDataList gameDataList = new GameDataList();
        return gameDataList.fill(data, GameData.class) ? gameDataList : null;
    }

    public List<GameData> getAppList() {
        return getList();
    }
}
