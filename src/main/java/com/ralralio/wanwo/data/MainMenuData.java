package com.ralralio.wanwo.data;

/**
 * A side menu entry. icon is a drawable id in decimal or a picture URL; position is where a
 * configured entry is inserted.
 */
public class MainMenuData {

    private String name;
    private String icon;
    private String url;
    private boolean hasNews;
    private int position;

    public MainMenuData(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    public MainMenuData(String name, String icon, String url) {
        this(name, icon);
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHasNews() {
        return hasNews;
    }

    public void setHasNews(boolean hasNews) {
        this.hasNews = hasNews;
    }

    public int getPosition() {
        return position;
    }
}
