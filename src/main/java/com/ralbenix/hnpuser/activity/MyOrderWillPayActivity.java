/*
 * Shows the details of one unpaid order and lets the user pay it with Alipay or WeChat, call the
 * store, or open its location. init reads the stored user's token and the order id from the
 * intent, registers with EventBus and the WeChat API, and fetches the order detail; the store and
 * order parts of that response fill the views and the store fields. Tapping confirm opens
 * DialogPay, and the chosen channel comes back as an EventBusPayTypeConfirm event, which posts to
 * the pay endpoint for signed payment data. Alipay data goes to PayTask on a worker thread, whose
 * result returns through mHandler; WeChat data is sent as a PayReq through api.
 */
package com.ralbenix.hnpuser.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.ralbenix.hnpuser.AppContext;
import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.base.BaseNetActivity;
import com.ralbenix.hnpuser.bean.User;
import com.ralbenix.hnpuser.bean.alipay.PayResult;
import com.ralbenix.hnpuser.bean.eventbus.EventBusPayTypeConfirm;
import com.ralbenix.hnpuser.bean.responbean.OrderDetailResponBean;
import com.ralbenix.hnpuser.bean.responbean.OrderPayWithAlipayInfo;
import com.ralbenix.hnpuser.bean.responbean.OrderPayWithWechatInfo;
import com.ralbenix.hnpuser.db.dao.UserDao;
import com.ralbenix.hnpuser.utils.GlideUtils;
import com.ralbenix.hnpuser.utils.PreferencesUtils;
import com.ralbenix.hnpuser.utils.TimeUtils;
import com.ralbenix.hnpuser.utils.ToastUtils;
import com.ralbenix.hnpuser.widget.DialogPay;
import com.ralbenix.hnpuser.widget.HeaderBar;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * 待支付的订单
 **/
public class MyOrderWillPayActivity extends BaseNetActivity {

    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;
    @BindView(R.id.iv_ware)
    ImageView mIvWare;
    @BindView(R.id.tv_name)
    TextView mTvName;

    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.iv_name)
    ImageView mIvName;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.iv_phone)
    ImageView mIvPhone;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.tv_time1)
    TextView tv_time1;
    @BindView(R.id.tv_num)
    TextView mTvNum;
    @BindView(R.id.tv_totalprice)
    TextView mTvTotalprice;
    @BindView(R.id.tv_ordernumber)
    TextView mTvOrdernumber;


    /**
     * WeChat API handle, created and registered in init and used only by launchWechatPay to send
     * the payment request.
     */
    private IWXAPI api;
    /**
     * Tags the Message carrying the Alipay result map, so handleMessage can tell it apart from
     * other messages.
     */
    private static final int SDK_PAY_FLAG = 1;
    //获取订单的信息
    private OrderDetailResponBean.DataBean.OrderBean mOrderData;
    //获取商铺的信息
    private OrderDetailResponBean.DataBean.StoreBean mStoreData;
    /**
     * Login token of the last stored user, sent as the "token" header on every request this screen
     * makes.
     */
    private String token;
    /**
     * Signed WeChat payment fields from a code 200 pay response, read right after by
     * launchWechatPay.
     */
    private OrderPayWithWechatInfo.DataBean mWechatPayData;
    /**
     * Order string returned by the pay endpoint for Alipay, passed unchanged to PayTask.payV2.
     */
    private String mAlipayData;
    /**
     * Order id taken from the intent extra "data"; it is sent with every request and passed on to
     * PaySuccessActivity.
     */
    private String order_id;
    /**
     * Either "alipay" or "wechat", set in onPayTypeEvent before the pay request and sent as the
     * "driver" parameter, so it must be assigned before either pay method runs.
     */
    private String payChannel;
    //商铺的经纬度和电话以及店铺名称
    private String store_phone;
    /**
     * These store fields are null until the detail request succeeds, so the map and dial actions
     * use whatever has loaded by the time they are tapped.
     */
    private String store_longitude;
    private String store_latitude;
    private String store_name;

    /**
     * Created on the main thread when the activity is built, so it is bound to the main looper,
     * and messages posted from the Alipay worker thread are handled where toasts and navigation
     * are allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SDK_PAY_FLAG:
                    // msg.obj is the Map returned by payV2 in launchAlipay; PayResult reads the
                    // status and other fields from it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showSafeToast(context,"支付成功");
                        // On success, the order id is handed to PaySuccessActivity and this screen
                        // closes, so the unpaid order cannot be paid again from here.
                        JumpToActivity(PaySuccessActivity.class,order_id,true);
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtils.showSafeToast(context,"支付失败,请重试");
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected int getContentResourseId() {
        return R.layout.activity_my_order_willpay;
    }

    /**
     * Runs the same detail request as init, relying on token and order_id already having been set
     * there.
     */
    @Override
    protected void requestApiData() {
        //获取待支付的订单详情
        getOrderDetailData();
    }

    /**
     * With no stored user, it goes to login and skips all setup, so token, api and order_id stay
     * null.
     */
    @Override
    protected void init() {
        User user = UserDao.getInstance().getLastUser();
        if (user==null){
            JumpToActivity(LoginActivity.class,true);
        }else {
            token = user.getToken();
            //EventBus的注册
            EventBus.getDefault().register(context);
            //APPID
            api = WXAPIFactory.createWXAPI(this, null);
            // The WeChat app id must be registered before api.sendReq in launchWechatPay can open
            // WeChat.
            api.registerApp("YOUR_WECHAT_APP_ID");

            mHeaderbar.setTitle("我的订单");
            //获取传递值的数据
            order_id = getIntent().getStringExtra("data");
            //获取待支付的订单详情
            getOrderDetailData();
        }
    }



    /**
     * Fetches this order's detail with a GET; the response code decides the outcome: 200 fills the
     * screen, 405 means the login is no longer valid, and any other code shows the error state
     * along with the server's msg.
     */
    private void getOrderDetailData() {
        //请求网络获取查看待支付的详细信息
        OkHttpUtils.get().url("https://apidev.example/index.php/api/user/member/orderdetail")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.example.v1+json")
                .addHeader("token",token)
                .addParams("order_id",order_id)
                .build()
                .execute(new Callback<OrderDetailResponBean>() {
                    @Override
                    public OrderDetailResponBean parseNetworkResponse(Response response, int id) throws Exception {
                        // Runs on OkHttpUtils' background thread, so the JSON is parsed there and
                        // onResponse receives a ready bean.
                        String string = response.body().string();
                        return new Gson().fromJson(string, OrderDetailResponBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network or parse failure only switches loadService to the error view; no
                        // toast is shown.
                        loadService.showWithConvertor(ERROR_CODE);

                    }

                    @Override
                    public void onResponse(OrderDetailResponBean response, int id) {
                        int code = response.getCode();
                        if (code == 200) {
                            loadService.showWithConvertor(SUCCESS_CODE);
                            // Both beans are stored before setCouponsData, which reads them
                            // without checks.
                            mStoreData = response.getData().getStore();
                            mOrderData = response.getData().getOrder();
                            setCouponsData();

                        } else if (code == 405) {
                            //清除本地User
                            UserDao.getInstance().delete();
                            // The stored user was deleted just above, so the login screen starts
                            // with no saved session.
                            JumpToActivity(LoginActivity.class, true);
                        } else {
                            loadService.showWithConvertor(ERROR_CODE);
                            ToastUtils.showSafeToast(context, response.getMsg());
                        }

                    }
                });


    }

    /**
     * Copies the loaded order and store beans into the views, then keeps the store's phone,
     * coordinates and name for the dial and map actions; it must run only after both beans are
     * set, which happens only on the code 200 path. For example, a goods price of 12.5 shows as "
     * ¥12.5元".
     */
    private void setCouponsData() {

        GlideUtils.load(AppContext.sContext, mStoreData.getStore_logo(), mIvWare,true);
        //店铺的姓名
        mTvName.setText(mStoreData.getStore_name());
        //货物的标题
        tv_time1.setText(mOrderData.getGoods().getGoods_Sub_title());
        //店铺的联系电话
        mTvPhone.setText(mStoreData.getStore_phone());
        //货物的单价
        mTvPrice.setText(" ¥"+mOrderData.getGoods().getGoods_price()+"元");
        //货物的下单时间
        mTvTime.setText(TimeUtils.linewithhours(mOrderData.getAdd_time()));
        //货物的购买数量
        mTvNum.setText(mOrderData.getGoods().getGoods_num());
        //订单的结算价格
        mTvTotalprice.setText(mOrderData.getOrder_amount());
        //下面的立即支付的按钮的文字
        mBtnConfirm.setText("确认支付¥: " + mOrderData.getOrder_amount());
        //订单编号
        mTvOrdernumber.setText(mOrderData.getOrder_sn());


        //获取商户的电话,经纬度
        store_phone = mStoreData.getStore_phone();
        // Coordinates are kept as the strings the server returned; goToMapActivity passes them on
        // without converting them.
        store_longitude = mStoreData.getStore_longitude();
        store_latitude = mStoreData.getStore_latitude();
        //获取店铺的名字
        store_name = mStoreData.getStore_name();

    }

    /**
     * Each bound view has its own case; confirm only opens the channel dialog, and the payment
     * itself starts later in onPayTypeEvent.
     */
    @OnClick({R.id.btn_confirm, R.id.ll_phone,R.id.ll_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                //点击立即支付
                DialogPay.getInstance().show(getSupportFragmentManager(), "DialogPay");
                break;
            case R.id.ll_phone:
                //拨打电话的功能
                callPhone();


                break;
            case R.id.ll_name:
                //点击的跳转到地图信息界面
                goToMapActivity();

                break;
        }
    }



    //弹出选择支付的方式,选择之后的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayTypeEvent(EventBusPayTypeConfirm payType) {
        // Any channel other than "alipay" or "wechat" is ignored, and payChannel keeps its
        // previous value.
        if ("alipay".equals(payType.getPayChannel())) {
            payChannel = "alipay";
            orderPayWithAliPay();

        } else if ("wechat".equals(payType.getPayChannel())) {
            payChannel = "wechat";
            //微信支付
            orderPayWithWechat();

        }
    }

    /**
     * Posts the order to the pay endpoint with driver "wechat" and gateway "app"; the 200, 405 and
     * other-code branches follow the same rules as the detail request, with 200 leading on to
     * launchWechatPay.
     */
    private void orderPayWithWechat() {
        //微信支付
        OkHttpUtils.post().url("https://apidev.example/index.php/api/user/order/pay")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.example.v1+json")
                .addHeader("token",token)
                .addParams("order_id",order_id)
                .addParams("driver",payChannel)
                .addParams("gateway","app")
                .build()
                .execute(new Callback<OrderPayWithWechatInfo>() {
                    @Override
                    public OrderPayWithWechatInfo parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        OrderPayWithWechatInfo orderPayWithWechatInfo = new Gson().fromJson(string, OrderPayWithWechatInfo.class);
                        return orderPayWithWechatInfo;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadService.showWithConvertor(ERROR_CODE);
                    }

                    @Override
                    public void onResponse(OrderPayWithWechatInfo response, int id) {
                        int code = response.getCode();
                        if (code==200){
                            loadService.showWithConvertor(SUCCESS_CODE);
                            mWechatPayData = response.getData();
                            // mWechatPayData is assigned just before this call, and
                            // launchWechatPay reads it directly.
                            launchWechatPay();

                        }else if (code==405){
                            //清除本地User
                            UserDao.getInstance().delete();
                            JumpToActivity(LoginActivity.class,true);
                        }else {
                            loadService.showWithConvertor(ERROR_CODE);
                            ToastUtils.showSafeToast(context,response.getMsg());
                        }
                    }
                });
    }

    /**
     * Builds a PayReq field by field from the signed server data and sends it to WeChat through
     * api; no WeChat result is handled in this class, unlike the Alipay path through mHandler.
     */
    private void launchWechatPay() {
        String appid = mWechatPayData.getAppid();
        String partnerid = mWechatPayData.getPartnerid();
        String prepayid = mWechatPayData.getPrepayid();
        String noncestr = mWechatPayData.getNoncestr();
        String packageX = mWechatPayData.getPackageX();
        String sign = mWechatPayData.getSign();
        String timestamp = mWechatPayData.getTimestamp();
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.packageValue = packageX;
        req.sign = sign;
        req.extData = "app data"; // optional
        // sendReq hands control to the WeChat app; the order id is then also stored in preferences
        // under the key "data".
        api.sendReq(req);
        //保存订单号
        PreferencesUtils.putString(context,"data",order_id);
    }


    /**
     * Same pay request as the WeChat one, but with driver "alipay" and a bean whose data is a
     * single order string.
     */
    private void orderPayWithAliPay() {
        //阿里支付
        OkHttpUtils.post().url("https://apidev.example/index.php/api/user/order/pay")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.example.v1+json")
                .addHeader("token",token)
                .addParams("order_id",order_id)
                .addParams("driver",payChannel)
                .addParams("gateway","app")
                .build()
                .execute(new Callback<OrderPayWithAlipayInfo>() {

                    @Override
                    public OrderPayWithAlipayInfo parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        OrderPayWithAlipayInfo orderPayWithAlipayInfo = new Gson().fromJson(string, OrderPayWithAlipayInfo.class);
                        return orderPayWithAlipayInfo;
                    }


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadService.showWithConvertor(ERROR_CODE);

                    }

                    @Override
                    public void onResponse(OrderPayWithAlipayInfo response, int id) {
                        int code = response.getCode();
                        if (code==200){
                            loadService.showWithConvertor(SUCCESS_CODE);
                            mAlipayData = response.getData();
                            // mAlipayData is set just before this call, so launchAlipay uses this
                            // response's order string.
                            launchAlipay();

                        }else if (code==405){
                            //清除本地User
                            UserDao.getInstance().delete();
                            JumpToActivity(LoginActivity.class,true);
                        }else {
                            loadService.showWithConvertor(ERROR_CODE);
                            ToastUtils.showSafeToast(context,response.getMsg());
                        }

                    }
                });
    }

    /**
     * PayTask.payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread, and
     * its result goes back through mHandler to the main thread.
     */
    private void launchAlipay() {
        //点击支付宝支付的界面

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MyOrderWillPayActivity.this);
                // The result map holds the payment status that handleMessage checks for success.
                Map<String, String> result = alipay.payV2(mAlipayData, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // sendMessage queues the message on mHandler's main looper and returns at once;
                // the worker thread then ends.
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }


    /**
     * Packs the store location into storeMapData and opens StoreLocationActivity only after the
     * location, storage and phone-state permissions are granted.
     */
    private void goToMapActivity() {
        //点击的跳转到地图信息界面

        storeMapData.clear();
        // The receiver gets a plain list, so the order longitude, latitude, name is the only thing
        // that identifies each value; clearing first keeps repeated taps from growing the list.
        storeMapData.add(store_longitude);
        storeMapData.add(store_latitude);
        storeMapData.add(store_name);


        //先获取权限,在跳转到地图的位置显示
        RxPermissions rxPermissions = new RxPermissions(MyOrderWillPayActivity.this);
        rxPermissions.request(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        ).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // RxPermissions emits a single true only when every requested permission is
                // granted; a single denial gives false and shows the toast.
                if (aBoolean) {
                    JumpToActivity(StoreLocationActivity.class, storeMapData, true);
                } else {
                    ToastUtils.showSafeToast(context, "您还获取相关权限,无法调用地图");
                }
            }
        });
    }

    /**
     * Asks for CALL_PHONE and, if it is granted, opens the dialer with the store number already
     * entered.
     */
    private void callPhone() {


        RxPermissions rxPermissions = new RxPermissions(MyOrderWillPayActivity.this);
        rxPermissions.request(
                Manifest.permission.CALL_PHONE
        ).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    // ACTION_DIAL only fills the number into the dialer; the user still has to
                    // place the call. For example, a store phone of 12345 becomes the URI
                    // tel:12345.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + store_phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    ToastUtils.showSafeToast(context, "您还获取相关权限,无法正常拨号");
                }
            }
        });

    }


    /**
     * Reused list for the map screen, refilled by goToMapActivity each time the store name row is
     * tapped.
     */
    List<String> storeMapData = new ArrayList<>();

    @Override
    protected void onDestroy() {
        // Removes this subscriber so EventBus no longer holds the destroyed activity or sends it
        // pay-type events.
        super.onDestroy();
        //取消EventBus订阅者
        EventBus.getDefault().unregister(context);
    }
}
