/*
 * Models the detail of one order. The data object holds two parts: the order, with its number,
 * amount, time and goods, and the store, with name, logo, phone and coordinates. The goods carry a
 * list of coupon codes, each with its code text, a QR image as Base64 and a state. Gson's
 * @SerializedName maps a JSON key onto a field where the Java name differs. Code rows implement
 * MultiItemEntity, and their state doubles as the item type, so a list can lay out codes to use,
 * used codes and expired codes differently.
 */
package com.ralbenix.hnpuser.bean.responbean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of member/orderdetail: the order with its goods and coupon codes, and the store.
 */
public class OrderDetailResponBean extends BaseResponBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private OrderBean order;
        private StoreBean store;

        public OrderBean getOrder() {
            return order;
        }

        public StoreBean getStore() {
            return store;
        }

        public static class OrderBean {
            private String order_sn;
            private String order_amount;
            private String add_time;
            private GoodsBean goods;

            public String getOrder_sn() {
                return order_sn;
            }

            public String getOrder_amount() {
                return order_amount;
            }

            public String getAdd_time() {
                return add_time;
            }

            public GoodsBean getGoods() {
                return goods;
            }

            public static class GoodsBean {
                private String goods_Sub_title;
                private String goods_price;
                private String goods_num;
                /**
                 * The JSON key "code" holds the list of codes here and is mapped onto codeX.
                 * Inside each CodeBean the same key holds a single code string.
                 */
                @SerializedName("code")
                private List<CodeBean> codeX;

                public String getGoods_Sub_title() {
                    return goods_Sub_title;
                }

                public String getGoods_price() {
                    return goods_price;
                }

                public String getGoods_num() {
                    return goods_num;
                }

                public List<CodeBean> getCodeX() {
                    return codeX;
                }

                /**
                 * One coupon code with its QR as a Base64 PNG; state 0 to use, 1 used, 2 expired
                 * is also its item type.
                 */
                public static class CodeBean implements MultiItemEntity {
                    @SerializedName("code")
                    private String codeX;
                    private String qr;
                    /**
                     * state is an int here, unlike the string states of the list answers, so
                     * getItemType returns it unchanged: 0 to use, 1 used, 2 expired.
                     */
                    private int state;

                    public String getCodeX() {
                        return codeX;
                    }

                    public String getQr() {
                        return qr;
                    }

                    @Override
                    public int getItemType() {
                        return state;
                    }
                }
            }
        }

        public static class StoreBean {
            private String store_name;
            private String store_logo;
            private String store_phone;
            /**
             * Longitude and latitude arrive as strings; parse them before any numeric use.
             */
            private String store_longitude;
            private String store_latitude;

            public String getStore_name() {
                return store_name;
            }

            public String getStore_logo() {
                return store_logo;
            }

            public String getStore_phone() {
                return store_phone;
            }

            public String getStore_longitude() {
                return store_longitude;
            }

            public String getStore_latitude() {
                return store_latitude;
            }
        }
    }
}
