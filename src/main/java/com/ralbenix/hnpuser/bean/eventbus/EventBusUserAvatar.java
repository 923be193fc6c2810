package com.ralbenix.hnpuser.bean.eventbus;

/**
 * Posted after the server took a new avatar URL.
 */
public class EventBusUserAvatar {
    private String userAvatar;

    public EventBusUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserAvatar() {
        return userAvatar;
    }
}
