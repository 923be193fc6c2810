package com.ralbenix.hnpuser.bean.responbean;

/**
 * Every server answer: code 200 on success, 405 when the token is no longer valid, msg to show.
 */
public class BaseResponBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
