/*
 * Models one page of the member's favoured stores. The data object holds the page count and a list
 * of rows; each row gives a store's goods id, name, store_jingle text, banner image and a list of
 * tag strings. The type has getters only, so its values are read once the answer has been filled
 * in.
 */
package com.ralbenix.hnpuser.bean.responbean;

import java.util.List;

/**
 * Answer of goods/mystoredetail: one page of the stores the member favours.
 */
public class FavoritesStoreResponseBean extends BaseResponBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * countPage counts pages, not rows. datalist holds only the rows of the requested page.
         */
        private int countPage;
        private List<DatalistBean> datalist;

        public int getCountPage() {
            return countPage;
        }

        public List<DatalistBean> getDatalist() {
            return datalist;
        }

        public static class DatalistBean {
            private String goods_id;
            private String store_name;
            private String store_jingle;
            private String store_banner;
            private List<String> spread_tag1;

            public String getGoods_id() {
                return goods_id;
            }

            public String getStore_name() {
                return store_name;
            }

            public String getStore_jingle() {
                return store_jingle;
            }

            public String getStore_banner() {
                return store_banner;
            }

            public List<String> getSpread_tag1() {
                return spread_tag1;
            }
        }
    }
}
