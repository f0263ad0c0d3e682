package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platform list. Without the WeChat app, the only target here
 * is the system's share chooser.
 */
public enum SHARE_MEDIA {
    MORE
}
