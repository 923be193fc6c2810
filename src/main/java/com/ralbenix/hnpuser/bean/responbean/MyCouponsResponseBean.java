/*
 * Models one page of coupon codes. The data object gives the page count and rows holding code id,
 * state, store name, paid and market price, and time. Each row implements MultiItemEntity, so a
 * multi-type list adapter picks its layout from getItemType.
 */
package com.ralbenix.hnpuser.bean.responbean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Answer of order/ordercodelist: one page of the member's coupon codes.
 */
public class MyCouponsResponseBean extends BaseResponBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int countPage;
        private List<DatalistBean> datalist;

        public int getCountPage() {
            return countPage;
        }

        public List<DatalistBean> getDatalist() {
            return datalist;
        }

        /**
         * state: "0" to use, "1" used, "2" expired.
         */
        public static class DatalistBean implements MultiItemEntity {
            private String code_id;
            private String state;
            private String store_name;
            /**
             * Prices are strings and are shown as given; parse them before doing any arithmetic.
             */
            private String pay_price;
            private String goods_marketprice;
            private String add_time;
            /**
             * itemType is separate from state and stays 0 until setItemType is called. The caller
             * must set it on every row before the adapter reads getItemType.
             */
            private int itemType;

            public String getCode_id() {
                return code_id;
            }

            public String getState() {
                return state;
            }

            public String getStore_name() {
                return store_name;
            }

            public String getPay_price() {
                return pay_price;
            }

            public String getGoods_marketprice() {
                return goods_marketprice;
            }

            public String getAdd_time() {
                return add_time;
            }

            @Override
            public int getItemType() {
                return itemType;
            }

            public void setItemType(int itemType) {
                this.itemType = itemType;
            }
        }
    }
}
