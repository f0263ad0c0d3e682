package com.ralralio.wanwo.data;

import java.util.List;

/** A row of the search page: hot games (recommend) or, when that is null, past keywords. */
public class SearchRecData {

    private String title;
    private List<GameData> recommend;
    private List<String> history;

    public SearchRecData(String title, List<GameData> recommend, List<String> history) {
        this.title = title;
        this.recommend = recommend;
        this.history = history;
    }

    public String getTitle() {
        return title;
    }

    public List<GameData> getRecommend() {
        return recommend;
    }

    public List<String> getHistory() {
        return history;
    }
}
