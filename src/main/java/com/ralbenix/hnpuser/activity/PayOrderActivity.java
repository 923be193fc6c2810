/*
 * Sells a chosen quantity of one goods item, which it takes from the launching Intent. It shows
 * the name, price and a quantity control capped at stock, and recomputes the total whenever the
 * quantity changes. On confirm it posts an order-buy request with the last stored user's token,
 * and a successful response fills mOrderId and related fields and opens DialogPay. A later
 * EventBusPayTypeConfirm event picks Alipay or WeChat and posts a pay request for that order.
 * Alipay runs PayTask on a worker thread and reports back through mHandler, while WeChat hands a
 * PayReq to IWXAPI.
 */
package com.ralbenix.hnpuser.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.base.BaseActivity;
import com.ralbenix.hnpuser.bean.GoodsDetailResponBean;
import com.ralbenix.hnpuser.bean.User;
import com.ralbenix.hnpuser.bean.alipay.PayResult;
import com.ralbenix.hnpuser.bean.eventbus.EventBusPayTypeConfirm;
import com.ralbenix.hnpuser.bean.responbean.OrderPayResponseBean;
import com.ralbenix.hnpuser.bean.responbean.OrderPayWithAlipayInfo;
import com.ralbenix.hnpuser.bean.responbean.OrderPayWithWechatInfo;
import com.ralbenix.hnpuser.db.dao.UserDao;
import com.ralbenix.hnpuser.utils.LogUtil;
import com.ralbenix.hnpuser.utils.PreferencesUtils;
import com.ralbenix.hnpuser.utils.ToastUtils;
import com.ralbenix.hnpuser.widget.DialogPay;
import com.ralbenix.hnpuser.widget.HeaderBar;
import com.ralbenix.hnpuser.widget.NumberAddSubView;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购买优惠券的页面
 */
public class PayOrderActivity extends BaseActivity {

    /**
     * What-code that tags Alipay results posted from the worker thread to mHandler; handleMessage
     * ignores any other code.
     */
    private static final int SDK_PAY_FLAG = 1;

    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;
    @BindView(R.id.tv_coupons)
    TextView mTvCoupons;
    @BindView(R.id.tv_describe)
    TextView mTvDescribe;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.ll_num)
    LinearLayout mLlNum;
    @BindView(R.id.tv_total)
    TextView mTvTotal;
    @BindView(R.id.ll_total)
    LinearLayout mLlTotal;
    @BindView(R.id.btn_comfirm)
    Button mBtnComfirm;
    @BindView(R.id.num_control)
    NumberAddSubView mNumControl;


    /**
     * Compared against the event's channel and sent as the "driver" parameter of the pay request.
     */
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_WECHAT = "wechat";

    /**
     * Goods item taken from the Intent extra "data"; it supplies the name, subtitle, price,
     * inventory and goods id used by the display and the buy request.
     */
    private GoodsDetailResponBean.DataBean.GoodsListBean mCouponsBean;
    /**
     * Unit price string copied from mCouponsBean; every total parses it with Float.valueOf, so a
     * non-numeric price throws NumberFormatException there.
     */
    private String PayGoodsPrice;
    /**
     * Defaults to Alipay and is overwritten only by onPayTypeEvent, just before each pay request
     * is sent.
     */
    private String payChannel = CHANNEL_ALIPAY;
    private OrderPayWithWechatInfo.DataBean mWechatPayData;
    private String mAlipayData;
    /**
     * Copied from a successful buy response; of these, only mOrderId is read later, by both pay
     * requests, the WeChat preferences write and the Alipay success navigation.
     */
    private String mGoodsNum;
    private String mOrderAmount;
    private String mOrderId;
    private String mOrderSn;
    private OrderPayResponseBean.DataBean orderBuyBean;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_payorder;
    }

    @Override
    protected void init() {
        // Creates the WeChat API handle used by launchWechatPay and registers the app id with it,
        // so init must run before any WeChat payment.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Registers for onPayTypeEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mHeaderbar.setTitle("支付订单");
        Intent intent = getIntent();
        // The Intent must carry a GoodsListBean under "data"; if it is absent the cast yields null
        // and the next line throws.
        mCouponsBean = (GoodsDetailResponBean.DataBean.GoodsListBean) intent.getSerializableExtra("data");
        PayGoodsPrice = mCouponsBean.getGoods_price();
        setPayData();
    }

    private void setPayData() {
        mTvCoupons.setText(mCouponsBean.getGoods_name());
        mTvDescribe.setText(mCouponsBean.getGoods_subtitle());
        mTvPrice.setText("¥" + mCouponsBean.getGoods_price());
        // Before any quantity change, the total and the button show the single-unit price;
        // getTotalPrice later replaces these texts with its own prefixes.
        mTvTotal.setText("¥" + PayGoodsPrice);
        mBtnComfirm.setText("确认支付 ¥" + PayGoodsPrice);
        // Caps the control at stock; the add listener also compares value with inventory and shows
        // a toast instead of recomputing when it is exceeded.
        mNumControl.setMaxValue(mCouponsBean.getGoods_inventory());
        mNumControl.setOnButtonClickListener(new NumberAddSubView.OnButtonClickListener() {
            @Override
            public void onButtonAddClick(View view, int value) {
                if (value > mCouponsBean.getGoods_inventory()) {
                    ToastUtils.showSafeToast(context, "最多只能购买" + mCouponsBean.getGoods_inventory() + "张券");
                } else {
                    getTotalPrice();
                }
            }

            @Override
            public void onButtonSubClick(View view, int value) {
                // The subtract path has no bound check here, so any lower limit is left to
                // NumberAddSubView.
                getTotalPrice();
            }
        });
    }

    /**
     * Last computed total, written and returned only by getTotalPrice.
     */
    float sum = 0;

    /**
     * Multiplies the current quantity by the unit price and rounds to two decimals. For example,
     * quantity 3 at price "9.99" gives about 29.970001; times 100 rounds to 2997, and dividing by
     * 100 gives 29.97, shown as "合计: ¥29.97".
     */
    private float getTotalPrice() {
        sum = mNumControl.getValue() * Float.valueOf(PayGoodsPrice);
        sum = Math.round(sum * 100.0F) / 100.0F;
        mTvTotal.setText("合计: ¥" + sum);
        mBtnComfirm.setText("提交支付 ¥" + sum);
        return sum;
    }


    @OnClick(R.id.btn_comfirm)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_comfirm:
                payLogic();
                break;
        }
    }

    /**
     * Set by payLogic and reused by both pay requests, so those requests carry a token only after
     * a buy attempt with a stored user.
     */
    private String token;
    private String pay_mGoodsId;
    private int pay_mGoodsNum;

    /**
     * With no stored user it jumps to login. Otherwise it creates the order on the server for the
     * current goods id and quantity, and on code 200 it records the order fields and opens
     * DialogPay. Code 405 deletes the stored user and goes to login, any other code shows the
     * server message, and transport errors show the exception message.
     */
    private void payLogic() {

        // 检查数据库用户数据
        UserDao userDao = UserDao.getInstance();
        User user = userDao.getLastUser();
        if (user == null) {
            // 跳转到登录界面
            JumpToActivity(LoginActivity.class, true);
        } else {
            token = user.getToken();
            pay_mGoodsId = mCouponsBean.getGoods_id();
            pay_mGoodsNum = mNumControl.getValue();
            LogUtil.e("支付", "" + payChannel, true);
            OkHttpUtils
                    .post()
                    .url("https://apidev.example/index.php/api/user/order/buy")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("Accept", "application/vnd.example.v1+json")
                    .addHeader("token", token)
                    .addParams("goods_id", pay_mGoodsId)
                    .addParams("goods_num", pay_mGoodsNum + "")
                    .build()
                    .execute(new Callback<OrderPayResponseBean>() {
                        @Override
                        public OrderPayResponseBean parseNetworkResponse(Response response, int id) throws Exception {
                            // Reads the whole body once and maps it with Gson onto the bean that
                            // onResponse receives.
                            String string = response.body().string();
                            OrderPayResponseBean bean = new Gson().fromJson(string, OrderPayResponseBean.class);
                            return bean;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showSafeToast(context, e.getMessage());
                        }

                        @Override
                        public void onResponse(OrderPayResponseBean response, int id) {
                            int code = response.getCode();
                            if (code == 200) {
                                orderBuyBean = response.getData();
                                mGoodsNum = orderBuyBean.getGoods_num();
                                mOrderAmount = orderBuyBean.getOrder_amount();
                                mOrderId = orderBuyBean.getOrder_id();
                                mOrderSn = orderBuyBean.getOrder_sn();
                                DialogPay.getInstance().show(getSupportFragmentManager(), "DialogPay");
                            } else if (code == 405) {
                                UserDao userDao = UserDao.getInstance();
                                userDao.delete();
                                JumpToActivity(LoginActivity.class, true);
                            } else {
                                ToastUtils.showSafeToast(context, response.getMsg());
                            }
                        }
                    });
        }
    }

    // 支付方式选择
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayTypeEvent(EventBusPayTypeConfirm payType) {
        // Only the two known channel strings act; any other value leaves payChannel unchanged and
        // sends no request.
        if (CHANNEL_ALIPAY.equals(payType.getPayChannel())) {
            payChannel = CHANNEL_ALIPAY;
            orderPayWithAliPay();
        } else if (CHANNEL_WECHAT.equals(payType.getPayChannel())) {
            payChannel = CHANNEL_WECHAT;
            orderPayWithWechat();
        }
    }

    // 支付宝接口逻辑
    private void orderPayWithAliPay() {
        // Posts the order id from the last successful buy response together with the chosen
        // channel. On 200 the data string becomes the order info passed to PayTask.payV2; on 405
        // the stored user is cleared, as in payLogic.
        OkHttpUtils
                .post()
                .url("https://apidev.example/index.php/api/user/order/pay")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.example.v1+json")
                .addHeader("token", token)
                .addParams("order_id", mOrderId)
                .addParams("driver", payChannel)
                .addParams("gateway", "app")
                .build()
                .execute(new Callback<OrderPayWithAlipayInfo>() {
                    @Override
                    public OrderPayWithAlipayInfo parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        OrderPayWithAlipayInfo bean = new Gson().fromJson(string, OrderPayWithAlipayInfo.class);
                        return bean;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showSafeToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(OrderPayWithAlipayInfo response, int id) {
                        int code = response.getCode();
                        if (code == 200) {
                            mAlipayData = response.getData();
                            launchAlipay();
                        } else if (code == 405) {
                            UserDao userDao = UserDao.getInstance();
                            userDao.delete();
                            JumpToActivity(LoginActivity.class, true);
                        } else {
                            ToastUtils.showSafeToast(context, response.getMsg());
                        }
                    }
                });
    }

    // 微信支付接口逻辑
    private void orderPayWithWechat() {
        // Same request as the Alipay path, but the data is parsed as WeChat fields that
        // launchWechatPay copies one by one into a PayReq.
        OkHttpUtils
                .post()
                .url("https://apidev.example/index.php/api/user/order/pay")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.example.v1+json")
                .addHeader("token", token)
                .addParams("order_id", mOrderId)
                .addParams("driver", payChannel)
                .addParams("gateway", "app")
                .build()
                .execute(new Callback<OrderPayWithWechatInfo>() {
                    @Override
                    public OrderPayWithWechatInfo parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        OrderPayWithWechatInfo bean = new Gson().fromJson(string, OrderPayWithWechatInfo.class);
                        return bean;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showSafeToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(OrderPayWithWechatInfo response, int id) {
                        int code = response.getCode();
                        if (code == 200) {
                            mWechatPayData = response.getData();
                            launchWechatPay();
                        } else if (code == 405) {
                            UserDao userDao = UserDao.getInstance();
                            userDao.delete();
                            JumpToActivity(LoginActivity.class, true);
                        } else {
                            ToastUtils.showSafeToast(context, response.getMsg());
                        }
                    }
                });
    }

    /**
     * Assigned in init; launchWechatPay depends on init having run.
     */
    private IWXAPI api;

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
        req.extData = "app data";
        // sendReq only hands the request to WeChat and returns no payment result here; unlike the
        // Alipay path, this method navigates nowhere.
        api.sendReq(req);

        // Persists the order id under the preferences key "data"; no code in this file reads it
        // back.
        PreferencesUtils.putString(context, "data", mOrderId);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map that launchAlipay puts in from payV2; any other object
                    // type would fail at this cast.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showSafeToast(context, "支付成功");
                        // Hands mOrderId to PaySuccessActivity, and finish removes this payment
                        // page from the back stack.
                        JumpToActivity(PaySuccessActivity.class, mOrderId, true);
                        finish();
                    } else {
                        ToastUtils.showSafeToast(context, "支付失败,请重试");
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread; its result Map is
     * wrapped in an SDK_PAY_FLAG message for mHandler.
     */
    private void launchAlipay() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayOrderActivity.this);
                Map<String, String> result = alipay.payV2(mAlipayData, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在后台线程中调起支付宝支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
