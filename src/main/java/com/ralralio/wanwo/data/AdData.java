package com.ralralio.wanwo.data;

/** A home banner: its name, picture and the page it opens. */
public class AdData {

    private String name;
    private String icon;
    private String url;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
