/*
 * Advertising response that extends BaseResponBean and adds a list of DataBean entries. Each entry
 * holds a picture, a picture URL and an integer URL type. Field names keep their underscores, so
 * any mapping by field name needs keys spelled exactly the same way.
 */
package com.ralbenix.hnpuser.bean.responbean;

import java.util.List;

public class AdvResponBean extends BaseResponBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String adv_pic;

        /**
         * adv_url_type is a primitive int, so an entry that never set it reads as 0 rather than
         * null.
         */
        public int getAdv_url_type() {
            return adv_url_type;
        }

        public void setAdv_url_type(int adv_url_type) {
            this.adv_url_type = adv_url_type;
        }

        private int adv_url_type;

        private String adv_pic_url;

        public String getAdv_pic_url() {
            return adv_pic_url;
        }

        public void setAdv_pic_url(String adv_pic_url) {
            this.adv_pic_url = adv_pic_url;
        }

        public String getAdv_pic() {
            return adv_pic;
        }

        public void setAdv_pic(String adv_pic) {
            this.adv_pic = adv_pic;
        }
    }
}
