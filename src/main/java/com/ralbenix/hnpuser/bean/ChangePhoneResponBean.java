package com.ralbenix.hnpuser.bean;

import com.ralbenix.hnpuser.bean.responbean.BaseResponBean;

/**
 * Answer of revisemobile: data is the newly bound mobile number.
 */
public class ChangePhoneResponBean extends BaseResponBean {
    private String data;

    public String getData() {
        return data;
    }
}
