package com.ralralio.wanwo.data;

/** A dress of the dress-up page; status "-1" is locked. */
public class DressData {

    private String giftID;
    private String title;
    private String dress;
    private String status;

    public String getGiftID() {
        return giftID;
    }

    public String getTitle() {
        return title;
    }

    public String getDress() {
        return dress;
    }

    public String getStatus() {
        return status;
    }
}
