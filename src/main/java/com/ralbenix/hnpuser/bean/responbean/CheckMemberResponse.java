package com.ralbenix.hnpuser.bean.responbean;

/**
 * Answer of member/checkexist: 200 when the number is free, 403 when it is registered.
 */
public class CheckMemberResponse extends BaseResponBean {
}
