/*
 * Models one page of orders. The data object carries countPage and data_list, whose rows hold
 * order id, state, amount, time, store name and logo, goods name and count, and the verify end
 * time. Rows implement MultiItemEntity so that one list can show different layouts for different
 * orders.
 */
package com.ralbenix.hnpuser.bean.responbean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Answer of member/orders: one page of the member's orders.
 */
public class MyOrderResponseBean extends BaseResponBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int countPage;
        /**
         * Unlike the coupon and favourite-store pages, this list sits under the key data_list, not
         * datalist.
         */
        private List<DataListBean> data_list;

        public int getCountPage() {
            return countPage;
        }

        public List<DataListBean> getData_list() {
            return data_list;
        }

        /**
         * order_state: 10 unpaid, 20 paid (to use), 30 used, 0 cancelled.
         */
        public static class DataListBean implements MultiItemEntity {
            private String order_id;
            /**
             * order_state is a string such as "10" or "20", so compare it with equals rather than
             * as a number.
             */
            private String order_state;
            private String order_amount;
            private String add_time;
            private String store_name;
            private String store_logo;
            private String goods_name;
            private String goods_num;
            private String goods_verify_endtime;
            /**
             * itemType is not derived from order_state. It remains 0 until setItemType runs, and
             * the adapter's layout choice reads only this field.
             */
            private int itemType;

            public String getOrder_id() {
                return order_id;
            }

            public String getOrder_state() {
                return order_state;
            }

            public String getOrder_amount() {
                return order_amount;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getStore_name() {
                return store_name;
            }

            public String getStore_logo() {
                return store_logo;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_num() {
                return goods_num;
            }

            public String getGoods_verify_endtime() {
                return goods_verify_endtime;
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
