package com.ralralio.wanwo.data;

import java.util.List;

/** A home category: its name, an optional background picture and its games. */
public class GameTypeData {

    private String type;
    private String bkgPic;
    private List<GameData> list;

    public GameTypeData(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getBkgPic() {
        return bkgPic;
    }

    public List<GameData> getList() {
        return list;
    }

    public void setList(List<GameData> list) {
        this.list = list;
    }
}
