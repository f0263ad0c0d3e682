package com.ralralio.wanwo.event;

import com.ralralio.wanwo.data.UserData;

public class UserDataEvent {

    public final UserData userData;

    public UserDataEvent(UserData userData) {
        this.userData = userData;
    }
}
