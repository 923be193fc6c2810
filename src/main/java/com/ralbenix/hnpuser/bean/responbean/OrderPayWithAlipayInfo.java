package com.ralbenix.hnpuser.bean.responbean;

/**
 * Answer of order/pay with driver alipay: the order string handed to PayTask.
 */
public class OrderPayWithAlipayInfo extends BaseResponBean {
    private String data;

    public String getData() {
        return data;
    }
}
