/*
 * Holds the token the server returns after signing up, nested under data beside the common code
 * and message.
 */
package com.ralbenix.hnpuser.bean.responbean;

/**
 * Answer of auth/signup.
 */
public class RegisterResponBean extends BaseResponBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
