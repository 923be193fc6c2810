/*
 * Gson fills this bean from a paged store list answer. countPage gives the number of pages, and
 * datalist holds the stores of the current page. Each store carries its tags and one goods
 * summary.
 */
package com.ralbenix.hnpuser.bean;

import com.ralbenix.hnpuser.bean.responbean.BaseResponBean;

import java.util.List;

/**
 * Answer of store/recommend and store/searchstore: one page of stores, each with its leading goods.
 * distance is in metres.
 */
public class RecommendStore extends BaseResponBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This counts pages, not stores.
         */
        private int countPage;
        /**
         * Holds the stores of this page only.
         */
        private List<DatalistBean> datalist;

        public int getCountPage() {
            return countPage;
        }

        public List<DatalistBean> getDatalist() {
            return datalist;
        }

        public static class DatalistBean {
            private String store_name;
            private String store_jingle;
            private String store_logo;
            /**
             * A string like the other numbers here, so sorting or comparing by distance needs
             * parsing first.
             */
            private String distance;
            private List<String> spread_tag1;
            private List<String> spread_tag2;
            /**
             * A single object, not a list, so each store row carries one leading offer.
             */
            private GoodsBean goods;

            public String getStore_name() {
                return store_name;
            }

            public String getStore_jingle() {
                return store_jingle;
            }

            public String getStore_logo() {
                return store_logo;
            }

            public String getDistance() {
                return distance;
            }

            public List<String> getSpread_tag1() {
                return spread_tag1;
            }

            public List<String> getSpread_tag2() {
                return spread_tag2;
            }

            public GoodsBean getGoods() {
                return goods;
            }

            public static class GoodsBean {
                private String goods_id;
                private String goods_price;
                private String goods_marketprice;
                /**
                 * The only numeric field of the goods: Gson reads it as a double, and a missing
                 * key leaves 0.0. The prices stay strings.
                 */
                private double discount;

                public String getGoods_id() {
                    return goods_id;
                }

                public String getGoods_price() {
                    return goods_price;
                }

                public String getGoods_marketprice() {
                    return goods_marketprice;
                }

                public double getDiscount() {
                    return discount;
                }
            }
        }
    }
}
