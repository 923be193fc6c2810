package com.ralbenix.hnpuser.bean.eventbus;

/**
 * Posted by DialogPay with the chosen channel, "alipay" or "wechat".
 */
public class EventBusPayTypeConfirm {
    private String payChannel;

    public EventBusPayTypeConfirm(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getPayChannel() {
        return payChannel;
    }
}
