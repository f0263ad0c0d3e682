package com.ralralio.wanwo.event;

import com.ralralio.wanwo.data.UserData;

public class UserInfoEvent {

    public final UserData userData;

    public UserInfoEvent(UserData userData) {
        this.userData = userData;
    }
}
