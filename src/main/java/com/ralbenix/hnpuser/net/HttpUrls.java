/*
 * Collects the app's server addresses as compile-time constants. HEAD_URL is chosen from
 * TEST_MODE, and every API endpoint joins HEAD_URL with an index.php path, so switching that flag
 * moves all of them together. The last four constants are full web-page addresses on a separate
 * host that neither flag touches. WEB_TEST_MODE is declared but not read here.
 */
package com.ralbenix.hnpuser.net;

public class HttpUrls {
    /**
     * Because these are constant expressions, Java inlines them into classes that use them, so
     * changing a flag requires recompiling those classes too.
     */
    public static final boolean TEST_MODE = false ;
    public static final boolean WEB_TEST_MODE = false ;

    public static final String TEST_HEAD_URL = "https://apidev2.app.example" ;
    public static final String ONLINE_HEAD_URL = "https://apidev.app.example" ;
    /**
     * With TEST_MODE false, the ternary picks ONLINE_HEAD_URL, and every endpoint built from
     * HEAD_URL below points at the online host.
     */
    public static final String HEAD_URL = TEST_MODE == false? ONLINE_HEAD_URL:TEST_HEAD_URL;//地址
    /**版本更新*/
    public static final String versionUp = HEAD_URL+"/index.php/api/system/version";


    /**获取手机验证码*/
    public static final String getPhoneCode = HEAD_URL+"/index.php/api/sms/send";
    /**手机注册*/
    public static final String register = HEAD_URL+"/index.php/api/user/auth/signup";
    /**手机登陆*/
    public static final String login = HEAD_URL+"/index.php/api/user/auth/login";
    /**获取广告列表**/
    public static final String advlist = HEAD_URL+"/index.php/api/user/adv/advlist";
    /**添加收藏**/
    public static final String collectstore = HEAD_URL+"/index.php/api/user/goods/collectstore";
    /**取消收藏*/
    public static final String cancelstore = HEAD_URL+"/index.php/api/user/goods/cancelstore";
    /**获取我的收藏*/
    public static final String mystorelist= HEAD_URL+"/index.php/api/user/goods/mystoredetail";
    /**首页接口*/
    public static final String goodsclass= HEAD_URL+"/index.php/api/goods/goodsclass";
    /**上传图片*/
    public static final String upPic= HEAD_URL+"/index.php/api/user/resource/image/upload";
    /**修改头像*/
    public static final String reviseavatar= HEAD_URL+"/index.php/api/user/member/reviseavatar";
    /**忘记密码*/
    public static final String getLosePwd= HEAD_URL+"/index.php/api/user/member/forgotpassword";
    /**修改密码*/
    public static final String changePwd= HEAD_URL+"/index.php/api/user/member/revisepassword";
    /**绑定手机号*/
    public static final String bindmobild= HEAD_URL+"/index.php/api/user/auth/bindmobild";
    /**改变手机号*/
    public static final String changemobild= HEAD_URL+"/index.php/api/user/auth/revisemobile";
    /**改变昵称*/
    public static final String revisemembername= HEAD_URL+"/index.php/api/user/member/revisemembername";
    /**检查其它手机号是否注册*/
    public static final String checkmember= HEAD_URL+"/index.php/api/member/checkexist";
    /**搜索热词*/
    public static final String hotsearch= HEAD_URL+"/index.php/api/system/hotsearch";
    /**刷新token*/
    public static final String refresh_token = HEAD_URL+"/index.php/api/auth/refresh";
    /**搜索列表*/
    public static final String searchstore = HEAD_URL+"/index.php/api/user/store/searchstore";
    /**热门推荐*/
    public static final String recommend = HEAD_URL+"/index.php/api/user/store/recommend";
    /**商品详情*/
    public static final String goodsdetail = HEAD_URL+"/index.php/api/user/goods/detail";
    /**文章详情*/
    public static final String articledetail = HEAD_URL+"/index.php/api/article/articledetail";
    /**订单详情*/
    public static final String orderdetail = HEAD_URL+"/index.php/api/user/member/orderdetail";
    /**发布订单*/
    public static final String order_buy = HEAD_URL+"/index.php/api/user/order/buy";
    /**码支付*/
    public static final String order_pay = HEAD_URL+"/index.php/api/user/order/pay";
    /**优惠码列表*/
    public static final String order_code_list = HEAD_URL+"/index.php/api/user/order/ordercodelist";
    /**我的订单*/
    public static final String my_order = HEAD_URL+"/index.php/api/user/member/orders";
    /**意见反馈*/
    public static final String sendfeedback = HEAD_URL+"/index.php/api/user/member/sendfeedback";
    /**
     * This and the following addresses are full page addresses on the mobile web host, so they
     * stay the same whatever TEST_MODE is.
     */
    public static final String aboutus = "https://m.app.example/about.html?simple_mode=1";
    /**
     * Ends with a query separator, so callers append their own parameters directly.
     */
    public static final String coupons_detail_baseurl = "https://m.app.example/ordercode_detail.html?";
    /**
     * Ends with the id parameter, so callers append the goods id, for example 42 gives a page
     * address ending in id=42.
     */
    public static final String share_goods_baseurl = "https://m.app.example/goods.html?id=";
    /**
     * Fixed page id with simple_mode on, so no parameters are appended.
     */
    public static final String useagree_url = "https://m.app.example/faq_detail.html?id=2&simple_mode=1";


}
