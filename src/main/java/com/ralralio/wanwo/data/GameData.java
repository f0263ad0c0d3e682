package com.ralralio.wanwo.data;

import java.io.Serializable;

/** One game as the server lists it; tag is the name of its category. */
public class GameData implements Serializable {

    private String gameID;
    private String title;
    private String icon;
    private String url;
    private String star;
    private String hot;
    private String descrip;
    private String tag;

    public String getGameID() {
        return gameID;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getStar() {
        return star;
    }

    public String getHot() {
        return hot;
    }

    public String getDescrip() {
        return descrip;
    }

    public String getTag() {
        return tag;
    }
}
