/*
 * Holds the store categories as a plain list rather than a paged object. Each entry pairs a gc_id
 * string with the gc_name text to show.
 */
package com.ralbenix.hnpuser.bean.responbean;

import java.util.List;

/**
 * Answer of goods/goodsclass: the store categories.
 */
public class StoreTypeResponBean extends BaseResponBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String gc_id;
        private String gc_name;

        public String getGc_id() {
            return gc_id;
        }

        public String getGc_name() {
            return gc_name;
        }
    }
}
