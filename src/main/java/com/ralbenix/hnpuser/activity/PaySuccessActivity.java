/*
 * Shows the codes bought in one order. init reads the order id from the Intent extra "data" and
 * the token of the last stored user, builds a RecyclerView whose adapter carries an inflated
 * header, then fetches the order detail. On code 200 the header shows the store name, and the
 * adapter's data is replaced by the goods' code list. Code 405 clears the stored user and opens
 * login, while other codes and transport errors switch loadService to its error state and show a
 * toast. requestApiData issues the same request again.
 */
package com.ralbenix.hnpuser.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.adapter.PaySuccessCouponsAdapter;
import com.ralbenix.hnpuser.base.BaseNetActivity;
import com.ralbenix.hnpuser.bean.User;
import com.ralbenix.hnpuser.bean.responbean.OrderDetailResponBean;
import com.ralbenix.hnpuser.db.dao.UserDao;
import com.ralbenix.hnpuser.utils.ToastUtils;
import com.ralbenix.hnpuser.widget.HeaderBar;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 购买优惠券后跳转的页面
 */
public class PaySuccessActivity extends BaseNetActivity {

    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private PaySuccessCouponsAdapter mAdapter;
    private List<OrderDetailResponBean.DataBean.OrderBean.GoodsBean.CodeBean> mCodeList = new ArrayList<>();
    private String mOrderId;
    private OrderDetailResponBean.DataBean.OrderBean mCouponsData;
    private TextView mTvGoodsName;
    private View headView;
    private String token;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_paysuccess;
    }

    @Override
    protected void requestApiData() {
        getCouponsData();
    }

    @Override
    protected void init() {
        // 检查数据库用户数据
        User user = UserDao.getInstance().getLastUser();
        // With no stored user it goes to login and skips the view setup and the request, leaving
        // token unset.
        if (user == null) {
            // 跳转到登录界面
            JumpToActivity(LoginActivity.class, true);
        } else {
            token = user.getToken();
            mHeaderbar.setTitle("支付订单");
            mOrderId = getIntent().getStringExtra("data");
            // initView must run first, because setCouponsRvView attaches headView and the response
            // writes into mTvGoodsName.
            initView();
            setCouponsRvView();
            getCouponsData();
        }
    }

    private void initView() {
        // Inflated without a parent, so the adapter attaches it as a header view.
        headView = LayoutInflater.from(this).inflate(R.layout.header_activity_paysuccess, null);
        mTvGoodsName = headView.findViewById(R.id.tv_goodsname);
    }

    private void setCouponsRvView() {
        // mCodeList starts empty; the response later swaps in the server's list through setNewData
        // rather than filling this one.
        mAdapter = new PaySuccessCouponsAdapter(mCodeList);
        mAdapter.addHeaderView(headView);
        mAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getCouponsData() {
        OkHttpUtils
                .get()
                .url("https://apidev.example/index.php/api/user/member/orderdetail")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.example.v1+json")
                .addHeader("token", token)
                .addParams("order_id", mOrderId)
                .build()
                .execute(new Callback<OrderDetailResponBean>() {
                    @Override
                    public OrderDetailResponBean parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return new Gson().fromJson(string, OrderDetailResponBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadService.showWithConvertor(ERROR_CODE);
                        ToastUtils.showSafeToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(OrderDetailResponBean response, int id) {
                        int code = response.getCode();
                        if (code == 200) {
                            loadService.showWithConvertor(SUCCESS_CODE);
                            mCouponsData = response.getData().getOrder();
                            // The header text is the store name with "代金券" appended, so a store
                            // named "A" is shown as "A代金券".
                            mTvGoodsName.setText(response.getData().getStore().getStore_name() + "代金券");
                            mAdapter.setNewData(mCouponsData.getGoods().getCodeX());
                        } else if (code == 405) {
                            UserDao.getInstance().delete();
                            JumpToActivity(LoginActivity.class, true);
                        } else {
                            loadService.showWithConvertor(ERROR_CODE);
                            ToastUtils.showSafeToast(context, response.getMsg());
                        }
                    }
                });

    }
}
