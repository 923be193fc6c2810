/*
 * Holds app-wide constants: tab indexes for order and coupon pages, request and result codes, HTTP
 * header names and values, preference keys, broadcast actions, default coordinates and timing
 * values. The only non-final field is isTestMode. default_pageSize is computed from it once, when
 * the class is initialized, giving 6 while it is true and 15 otherwise, so a later change to
 * isTestMode would not alter the page size.
 */
package com.ralbenix.hnpuser.contants;

public class Contants {

    /**
     * Consecutive values from 0 to 4; MyCouponToFragment below runs from 0 to 3, so the two sets
     * are not interchangeable.
     */
    public class MyOrderToFragment {
        public static final int TO_MYORDER_ALL = 0;
        public static final int TO_MYORDER_WILLPAY = 1;
        public static final int TO_MYORDER_WILLUSE = 2;
        public static final int TO_MYORDER_HAVEUSE = 3;
        public static final int TO_MYORDER_HAVEINVALID = 4;
    }

    public class MyCouponToFragment {
        public static final int TO_MYCOUPON_ALL = 0;
        public static final int TO_MYCOUPON_WILLUSE = 1;
        public static final int TO_MYCOUPON_HAVEUSE = 2;
        public static final int TO_MYCOUPON_HAVEINVALID = 3;
    }

    public class MyInformationCode {
        /**
         * Request code 1001 and result codes 1002 and 1003 are all distinct, so a handler can tell
         * them apart by value alone.
         */
        public static final int CHANGE_USER_NAME_REQUEST = 1001;
        public static final int CHANGE_USER_NAME_RESULT_SUCCSEE = 1002;
        public static final int CHANGE_USER_NAME_RESULT_ERROR = 1003;
    }

    public static final String MSGHINT = "MSGHINT";

    /**
     * 有关接口祈求的全局常量
     */
    public static final String Accept_key = "Accept";
    /**
     * Header names and values are kept in pairs; the content type declares form-encoded request
     * bodies.
     */
    public static final String Accept_value = "application/vnd.cattlepie.v1+json";
    public static final String Content_Type_key = "Content-Type";
    public static final String Content_Type_value = "application/x-www-form-urlencoded";

    /**
     * 是否为开发模式
     */
    private static boolean isTestMode = true;

    // 默认分页
    public static final int default_pageSize = isTestMode ? 6 : 15;
    public static final int DJSCOUNT = 60;

    public static final String TOKEN = "token";
    public static final String USER_JSON = "user_json";

    // 默认经纬度
    public static final String default_latitude = "30.592935";
    /**
     * Coordinates are kept as decimal strings rather than numbers, so callers must parse them
     * before any arithmetic.
     */
    public static final String default_longitude = "114.305215";

    public static final String FIRST_MY_LATITUDE_KEY = "first_my_latitude_key";
    public static final String FIRST_MY_LONGITUDE_KEY = "first_my_longitude_key";

    public static final String USER_AGREE = "user_agree";
    public static final String ABOUT_US = "about_us";

    public static final String LASTADVERTSHOWTIME = "LASTADVERTSHOWTIME";
    public static final String APPSTARTCOUNT = "APPSTARTCOUNT";
    public static final String LASTVERSIONCODE = "LASTVERSIONCODE";
    public static final String VSERAIONNOTIFY = "VSERAIONNOTIFY";

    /*
    广播
     */
    public static final String ACTION_DANMU = "com.bsw.hnpuser.DANMU";
    /**
     * Every action string shares the same prefix, and a receiver only gets a broadcast whose
     * action matches one of these strings exactly.
     */
    public static final String ACTION_FRINENCHANGED = "com.bsw.hnpuser.FRINENCHANGED";
    public static final String ACTION_LOGINOUT = "com.bsw.hnpuser.ACTION_LOGINOUT";
    public static final String ACTION_SYSNOTIFY = "com.bsw.hnpuser.SYSNOTIFY";


    /**
     * 微信相关
     */
    public static final String APP_ID_WECHAT = "YOUR_WECHAT_APP_ID";// 微信appid

    /*认证key*/
    public static final String APPID = "";

    /**
     * Neither login state is 0, so an unset int cannot be mistaken for either state.
     */
    public static final int HAVE_LOGIN = 1; // 已经登录
    public static final int STILL_NO_LOGIN = 2; // 仍然未登录

    /*
    banner的位置
     */
    public static final String FRAGMENTHOME_BANNER_CONTANT = "index_top_catnav_carousel";

    /*
    广告的位置
     */
    public static final String FRAGMENTHOME_ADV_CONTANT = "index_mid_recstore_img";

    public static final String LASTVERSIONSIZE = "LASTVERSIONSIZE";

    /**
     * 延迟跳转时间
     */
    public static final int JUMP_TIME = 3000;

    /**
     * 是否游客登录
     */
    public static final String ISVISITOR = "ISVISITOR";

    /**
     * The constant name and its value differ: AUTOLOGIN stores under the key ISENABLEAUTOLOGIN.
     */
    public static final String AUTOLOGIN = "ISENABLEAUTOLOGIN";
    public static final String ISOPENDANMU = "ISOPENDANMU";
    public static final String CACHEADVERT = "CACHEADVERT";

}
