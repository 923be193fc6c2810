package com.ralbenix.hnpuser.bean.eventbus;

/**
 * Posted after the server renamed the member.
 */
public class EventBusNickName {
    private String nickName;

    public EventBusNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }
}
