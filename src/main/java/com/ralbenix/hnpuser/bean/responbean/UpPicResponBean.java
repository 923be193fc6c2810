package com.ralbenix.hnpuser.bean.responbean;

import java.util.List;

/**
 * Answer of resource/image/upload: the URLs of the stored images.
 */
public class UpPicResponBean extends BaseResponBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
