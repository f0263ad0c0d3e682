package com.ralralio.wanwo.data;

/** A browser bookmark. */
public class BookMark {

    private String title;
    private String url;

    public BookMark(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
