/*
 * Gson fills data with the server's version fields, all strings. v_code is a string too, so
 * comparing it with the installed version needs parsing first.
 */
package com.ralbenix.hnpuser.bean;

import com.ralbenix.hnpuser.bean.responbean.BaseResponBean;

/**
 * Answer of system/version: version name, description and download URL.
 */
public class VersionResponBean extends BaseResponBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String v_code;
        private String v_desc;
        private String v_url;

        public String getV_code() {
            return v_code;
        }

        public String getV_desc() {
            return v_desc;
        }

        public String getV_url() {
            return v_url;
        }
    }
}
