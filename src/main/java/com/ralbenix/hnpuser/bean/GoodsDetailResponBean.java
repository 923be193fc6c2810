/*
 * Gson fills these nested classes from the JSON by field name, so each field name must match the
 * server's key exactly, and the beans offer only getters. DataBean holds the store fields and its
 * goods_list. Each GoodsListBean is Serializable so it can travel whole in an Intent extra;
 * DataBean is not Serializable.
 */
package com.ralbenix.hnpuser.bean;

import com.ralbenix.hnpuser.bean.responbean.BaseResponBean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of goods/detail: the store, its goods list and whether the member favours the store
 * (is_fav "1"). Times are Unix seconds, distance is in metres.
 */
public class GoodsDetailResponBean extends BaseResponBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String store_id;
        private String sc_id;
        private String store_name;
        private String store_address;
        private String store_phone;
        private String store_logo;
        private String store_banner;
        /**
         * The coordinates and distance are strings, not numbers, so any maths on them needs
         * parsing first.
         */
        private String store_longitude;
        private String store_latitude;
        private String distance;
        private String is_fav;
        /**
         * Two tag lists; if a key is absent from the JSON, Gson leaves that list null.
         */
        private List<String> spread_tag1;
        private List<String> spread_tag2;
        private List<GoodsListBean> goods_list;

        public String getStore_id() {
            return store_id;
        }

        public String getSc_id() {
            return sc_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public String getStore_address() {
            return store_address;
        }

        public String getStore_phone() {
            return store_phone;
        }

        public String getStore_logo() {
            return store_logo;
        }

        public String getStore_banner() {
            return store_banner;
        }

        public String getStore_longitude() {
            return store_longitude;
        }

        public String getStore_latitude() {
            return store_latitude;
        }

        public String getDistance() {
            return distance;
        }

        public String getIs_fav() {
            return is_fav;
        }

        public List<String> getSpread_tag1() {
            return spread_tag1;
        }

        public List<String> getSpread_tag2() {
            return spread_tag2;
        }

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        /**
         * One voucher of the store; passed to PayOrderActivity in the Intent.
         */
        public static class GoodsListBean implements Serializable {
            private String goods_id;
            private String goods_name;
            private String goods_subhead;
            private String goods_subtitle;
            /**
             * Prices are strings, so they are shown as sent and must be parsed before any sum.
             */
            private String goods_price;
            private String goods_marketprice;
            /**
             * discount is a String here but a double in RecommendStore.GoodsBean, so the two
             * cannot share one type without converting.
             */
            private String discount;
            /**
             * The only int field. A JSON value that is not a number makes Gson's parse throw, and
             * a missing key leaves 0.
             */
            private int goods_inventory;
            /**
             * The verification window is held as strings and must be parsed to a long before any
             * date maths.
             */
            private String goods_verify_starttime;
            private String goods_verify_endtime;
            private String share_desc;
            /**
             * Both are lists of display lines, one rule or date note per entry.
             */
            private List<String> use_date_desc;
            private List<String> goods_use_rule;

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_subhead() {
                return goods_subhead;
            }

            public String getGoods_subtitle() {
                return goods_subtitle;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public String getGoods_marketprice() {
                return goods_marketprice;
            }

            public String getDiscount() {
                return discount;
            }

            public int getGoods_inventory() {
                return goods_inventory;
            }

            public String getGoods_verify_starttime() {
                return goods_verify_starttime;
            }

            public String getGoods_verify_endtime() {
                return goods_verify_endtime;
            }

            public String getShare_desc() {
                return share_desc;
            }

            public List<String> getUse_date_desc() {
                return use_date_desc;
            }

            public List<String> getGoods_use_rule() {
                return goods_use_rule;
            }
        }
    }
}
