package com.ralbenix.hnpuser.bean.eventbus;

/**
 * Posted after a login; type 1 means a user is now stored.
 */
public class EventBusHavaLogin {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
