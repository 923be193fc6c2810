/*
 * Carries the fields the WeChat SDK needs to build a PayReq, nested under data. The JSON key
 * "package" is a Java keyword, so @SerializedName maps it onto packageX. Every value, timestamp
 * included, stays a string, which is the form PayReq's fields take.
 */
package com.ralbenix.hnpuser.bean.responbean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of order/pay with driver wechat: the fields of a WeChat PayReq.
 */
public class OrderPayWithWechatInfo extends BaseResponBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        @SerializedName("package")
        private String packageX;
        private String sign;
        private String timestamp;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
