/*
 * Loads one paid order by the order_id passed as "data" and shows its store, goods line, amount,
 * order number and the list of its codes. init needs a stored user for the token; without one it
 * jumps to login and fetches nothing. getOrderDetailData runs once from init and again from
 * requestApiData on reload. Its answer drives the LoadSir status page: content on code 200, the
 * error page on a failure or any other code, and the login screen on 405.
 */
package com.ralbenix.hnpuser.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ralbenix.hnpuser.AppContext;
import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.adapter.MyCouponsDetailAdapter;
import com.ralbenix.hnpuser.base.BaseNetActivity;
import com.ralbenix.hnpuser.bean.User;
import com.ralbenix.hnpuser.bean.responbean.OrderDetailResponBean;
import com.ralbenix.hnpuser.db.dao.UserDao;
import com.ralbenix.hnpuser.net.HttpUrls;
import com.ralbenix.hnpuser.utils.GlideUtils;
import com.ralbenix.hnpuser.utils.ToastUtils;
import com.ralbenix.hnpuser.widget.HeaderBar;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 已支付的订单: the paid twin of MyOrderWillPayActivity, showing the order and its codes.
 **/
public class MyOrderHavePayActivity extends BaseNetActivity {

    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;
    @BindView(R.id.iv_ware)
    ImageView mIvWare;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_goods)
    TextView mTvGoods;
    @BindView(R.id.tv_totalprice)
    TextView mTvTotalprice;
    @BindView(R.id.tv_ordernumber)
    TextView mTvOrdernumber;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Created empty in init and filled by setNewData once the answer arrives.
     */
    private MyCouponsDetailAdapter mAdapter;
    /**
     * Taken from the last stored user in init and sent as the token header with the request.
     */
    private String token;
    private String order_id;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_my_order_havepay;
    }

    @Override
    protected void requestApiData() {
        getOrderDetailData();
    }

    @Override
    protected void init() {
        User user = UserDao.getInstance().getLastUser();
        // With no stored user, only the jump to login runs; token, order_id and the adapter stay
        // unset.
        if (user == null) {
            JumpToActivity(LoginActivity.class, true);
        } else {
            token = user.getToken();
            mHeaderbar.setTitle("我的订单");
            order_id = getIntent().getStringExtra("data");
            mAdapter = new MyCouponsDetailAdapter(new ArrayList<OrderDetailResponBean.DataBean.OrderBean.GoodsBean.CodeBean>());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mAdapter);
            // First fetch; LoadSir's default loading page stays until the callback switches it.
            getOrderDetailData();
        }
    }

    private void getOrderDetailData() {
        OkHttpUtils.get().url(HttpUrls.orderdetail)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.example.v1+json")
                .addHeader("token", token)
                .addParams("order_id", order_id)
                .build()
                .execute(new Callback<OrderDetailResponBean>() {
                    @Override
                    public OrderDetailResponBean parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is parsed here, before onResponse, so onResponse receives a
                        // ready bean.
                        String string = response.body().string();
                        return new Gson().fromJson(string, OrderDetailResponBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network or parse failure shows the error page.
                        loadService.showWithConvertor(ERROR_CODE);
                    }

                    @Override
                    public void onResponse(OrderDetailResponBean response, int id) {
                        int code = response.getCode();
                        // 200 shows the content. 405 deletes the stored user and goes to login.
                        // Any other code shows the error page and toasts the server's msg.
                        if (code == 200) {
                            loadService.showWithConvertor(SUCCESS_CODE);
                            // store and order are used without null checks, so a 200 answer must
                            // carry both.
                            setOrderData(response.getData().getStore(), response.getData().getOrder());
                        } else if (code == 405) {
                            //清除本地User
                            UserDao.getInstance().delete();
                            JumpToActivity(LoginActivity.class, true);
                        } else {
                            loadService.showWithConvertor(ERROR_CODE);
                            ToastUtils.showSafeToast(context, response.getMsg());
                        }
                    }
                });
    }

    private void setOrderData(OrderDetailResponBean.DataBean.StoreBean store, OrderDetailResponBean.DataBean.OrderBean order) {
        GlideUtils.load(AppContext.sContext, store.getStore_logo(), mIvWare, true);
        mTvName.setText(store.getStore_name());
        // A subtitle "Lunch set" with goods_num 2 reads "Lunch set x2".
        mTvGoods.setText(order.getGoods().getGoods_Sub_title() + " x" + order.getGoods().getGoods_num());
        // The amount is shown as the server sent it, with only the ¥ prefix added.
        mTvTotalprice.setText("¥" + order.getOrder_amount());
        mTvOrdernumber.setText("订单编号: " + order.getOrder_sn());
        // Each code's state (0未消费 1已消费 2已过期) is its item type, which picks the row layout.
        mAdapter.setNewData(order.getGoods().getCodeX());
    }
}
