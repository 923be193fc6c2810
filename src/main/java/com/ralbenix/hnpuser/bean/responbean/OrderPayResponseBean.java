/*
 * Holds the unpaid order created by a purchase, nested under data. It gives the order's id, order
 * number, amount and goods count, all as strings and all read through getters only.
 */
package com.ralbenix.hnpuser.bean.responbean;

/**
 * Answer of order/buy: the new unpaid order.
 */
public class OrderPayResponseBean extends BaseResponBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_id;
        private String order_sn;
        private String order_amount;
        private String goods_num;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getGoods_num() {
            return goods_num;
        }
    }
}
