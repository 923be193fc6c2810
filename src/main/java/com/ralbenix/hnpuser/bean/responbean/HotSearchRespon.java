package com.ralbenix.hnpuser.bean.responbean;

import java.util.List;

/**
 * Answer of system/hotsearch: the hot words.
 */
public class HotSearchRespon extends BaseResponBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
