package com.ralbenix.hnpuser.bean.responbean;

/**
 * Answer of sms/send.
 */
public class SmsResponseBean extends BaseResponBean {
}
