package com.ralbenix.hnpuser.bean.responbean;

/**
 * Describ: 用户绑定手机号
 */
public class BandingResponBean extends BaseResponBean {
}
