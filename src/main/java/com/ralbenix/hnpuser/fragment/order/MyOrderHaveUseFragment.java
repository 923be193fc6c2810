/*
 * Lists the signed-in user's orders with order_state 30 in a paged list with pull-to-refresh and
 * load-more. initData takes the stored user's token, sets up the refresh header and adapter, then
 * loads page 1. onRefresh restarts at page 1, while onLoadmore requests the next page until
 * countPage is reached. The network callback saves orderBean and countPage and calls
 * orderDataShow, which tags each row and either replaces or appends the adapter's data. curPage is
 * shared across these calls and is undone when a load-more fails.
 */
package com.ralbenix.hnpuser.fragment.order;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.activity.LoginActivity;
import com.ralbenix.hnpuser.activity.MyOrderHavePayActivity;
import com.ralbenix.hnpuser.adapter.MyOrderAdapter;
import com.ralbenix.hnpuser.base.BaseNetLazyFragment;
import com.ralbenix.hnpuser.bean.User;
import com.ralbenix.hnpuser.bean.responbean.MyOrderResponseBean;
import com.ralbenix.hnpuser.contants.Contants;
import com.ralbenix.hnpuser.db.dao.UserDao;
import com.ralbenix.hnpuser.utils.DynamicTimeFormat;
import com.ralbenix.hnpuser.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的订单 ---- 已使用模块
 */
public class MyOrderHaveUseFragment extends BaseNetLazyFragment implements OnRefreshLoadmoreListener {


    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;


    /**
     * Sent as the "token" header. It is assigned only when a stored user exists, otherwise it
     * remains null.
     */
    private String token;
    private ClassicsHeader mClassicsHeader;
    private View notDataView;
    private MyOrderAdapter mMyOrderAdapter;
    /**
     * This is the adapter's starting list. orderDataShow reassigns the field per response, and new
     * rows reach the adapter only via setNewData or addData.
     */
    private List<MyOrderResponseBean.DataBean.DataListBean> mMyOrderDatas = new ArrayList<>();
    /**
     * Holds the last successful response's data, which orderDataShow reads, so it is set before
     * that call.
     */
    private MyOrderResponseBean.DataBean orderBean;
    /**
     * 1-based page last requested. It is incremented by onLoadmore, reset to 1 by refreshes and
     * decremented when a load-more request fails.
     */
    private int curPage = 1;
    private int pageSize = Contants.default_pageSize;
    /**
     * The server's page count. Its default of 1 blocks load-more past the first page until a
     * response replaces it.
     */
    private int countPage = 1;


    @Override
    protected void init() {

    }

    @Override
    protected void requestApiData() {
        // curPage is reset before being passed, so a lazy reload sends cur_page 1 with
        // refreshState 0 and replaces the shown rows.
        curPage = 1;
        ApiRequestData(curPage, 0);
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.fragment_myorder;
    }

    @Override
    protected void initData() {
        // A missing stored user means there is no token, so the code opens login instead of
        // setting up the list.
        User lastUser = UserDao.getInstance().getLastUser();
        if (lastUser == null) {
            JumpToActivity(LoginActivity.class);
        } else {
            token = lastUser.getToken();
            // The offset is less than 604,800,000 ms (seven days in milliseconds), so the
            // displayed last-update time is up to a week in the past.
            int randomOffset = new Random().nextInt(7 * 24 * 60 * 60 * 1000);

            mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
            mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - randomOffset));
            mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
            mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
            mClassicsHeader.setSpinnerStyle(SpinnerStyle.Scale);
            //初始化
            notDataView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
            initAllOrderData();
            curPage = 1;
            ApiRequestData(curPage, 0);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        curPage = 1;
        ApiRequestData(curPage, 0);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The increment happens before the check. If countPage is 2 and curPage is 2, curPage
        // becomes 3, nothing is requested, both spinners close after 200 ms and the no-more toast
        // shows.
        curPage++;
        if (curPage <= countPage) {
            ApiRequestData(curPage, 1);
        } else {
            mRefreshLayout.finishLoadmore(200);
            mRefreshLayout.finishRefresh(200);
            ToastUtils.showSafeToast(getActivity(), getResources().getString(R.string.load_no_more));
        }
    }

    private void initAllOrderData() {
        mMyOrderAdapter = new MyOrderAdapter(mMyOrderDatas);
        mMyOrderAdapter.setEmptyView(notDataView);
        mMyOrderAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mMyOrderAdapter);
        mRefreshLayout.setOnRefreshLoadmoreListener(this);
        mMyOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the tapped row in the adapter's data and opens MyOrderHavePayActivity
                // with its order_id.
                MyOrderResponseBean.DataBean.DataListBean listBean = mMyOrderAdapter.getData().get(position);
                String order_id = listBean.getOrder_id();
                JumpToActivity(MyOrderHavePayActivity.class, order_id);
            }
        });
    }

    /*
     * 订单列表的请求
     * @param pageNum 请求数据页数
     * @param refreshState 请求数据状态 0 刷新请求,1 加载更多
     * */
    private void ApiRequestData(int pageNum, final int refreshState) {
        // Sends the page number, the page size from Contants.default_pageSize and order_state 30
        // as the fixed filter for this list.
        Map<String, String> params = new HashMap<>();
        params.put("cur_page", pageNum + "");
        params.put("page_size", pageSize + "");
        params.put("order_state", 30 + "");
        OkHttpUtils.get()
                .url("https://apidev.shopapp.example/index.php/api/user/member/orders")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.shopapp.v1+json")
                .addHeader("token", token)
                .params(params)
                .build()
                .execute(new Callback<MyOrderResponseBean>() {
                    @Override
                    public MyOrderResponseBean parseNetworkResponse(Response response, int id) throws Exception {
                        String json = response.body().string();
                        return new Gson().fromJson(json, MyOrderResponseBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request shows the error state. For load-more it also undoes the
                        // increment, so retrying fetches the same page.
                        loadService.showWithConvertor(ERROR_CODE);
                        if (refreshState == 1) curPage--;
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(MyOrderResponseBean response, int id) {
                        // The spinners stop before the code branches, so success, auth failure and
                        // other errors all end with an idle layout.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                        int code = response.getCode();
                        // On 200 the code stores countPage and renders the rows. On 405 it deletes
                        // the stored user and opens login. Any other code shows the error state
                        // with the server's msg.
                        if (code == 200) {
                            loadService.showWithConvertor(SUCCESS_CODE);
                            orderBean = response.getData();
                            countPage = orderBean.getCountPage();
                            orderDataShow(refreshState);
                        } else if (code == 405) {//用户认证失败
                            ToastUtils.showSafeToast(getActivity(), response.getMsg());
                            UserDao.getInstance().delete();
                            JumpToActivity(LoginActivity.class);
                        } else {
                            loadService.showWithConvertor(ERROR_CODE);
                            ToastUtils.showSafeToast(getActivity(), response.getMsg());
                        }
                    }
                });
    }

    /*
    * 设置订单页面显示数据
    * */
    private void orderDataShow(int refreshState) {
        // Item types follow each row's order_state: "0" becomes 4, "10" becomes 1, "30" becomes 3,
        // and anything else, null included, becomes 2.
        mMyOrderDatas = orderBean.getData_list();
        for (int i = 0; i < mMyOrderDatas.size(); i++) {
            MyOrderResponseBean.DataBean.DataListBean listBean = mMyOrderDatas.get(i);
            String order_state = listBean.getOrder_state();
            if ("0".equals(order_state)) {
                listBean.setItemType(4);
            } else if ("10".equals(order_state)) {
                listBean.setItemType(1);
            } else if ("30".equals(order_state)) {
                listBean.setItemType(3);
            } else {
                listBean.setItemType(2);
            }
        }
        // A value of 0 replaces the adapter's rows and 1 appends the page. Other values do
        // nothing.
        switch (refreshState) {
            case 0:
                // For an empty page the adapter's list is cleared in place and notified, which
                // allows its empty view to appear.
                if (orderBean.getData_list().size() == 0) {//空数据态
                    mMyOrderAdapter.getData().clear();
                    mMyOrderAdapter.notifyDataSetChanged();
                } else {
                    mMyOrderAdapter.setNewData(orderBean.getData_list());
                }
                break;
            case 1:
                mMyOrderAdapter.addData(orderBean.getData_list());
                break;
        }

    }


}
