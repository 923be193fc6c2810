/*
 * Shows the user's orders with order_state "10" in a paged pull-to-refresh list, fetched from the
 * orders API with the stored login token. initData loads the current user, sets up the refresh
 * header, the empty view and the adapter, then requests page 1. Pull-to-refresh and requestApiData
 * also go back to page 1, while load-more asks for the next page until countPage is passed.
 * ApiRequestData sends the GET, and on a 200 reply orderDataShow tags each order with a view type
 * and then either replaces or appends the adapter data. curPage, countPage and orderBean are
 * shared between the refresh listeners and the network callback.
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
import com.ralbenix.hnpuser.activity.MyOrderWillPayActivity;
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

/*
 * 描述：      待付款
 */
public class MyOrderWillPayFragment extends BaseNetLazyFragment implements OnRefreshLoadmoreListener {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private MyOrderAdapter mMyOrderAdapter;
    /**
     * Data block of the latest successful reply. countPage is read from it, and orderDataShow
     * reads its order list.
     */
    private MyOrderResponseBean.DataBean orderBean;
    private List<MyOrderResponseBean.DataBean.DataListBean> mMyOrderDatas = new ArrayList<>();
    /**
     * 1-based index of the page last asked for. Refresh resets it to 1, load-more raises it, and a
     * failed load-more lowers it again.
     */
    private int curPage = 1;
    private String token;
    private ClassicsHeader mClassicsHeader;
    private int pageSize= Contants.default_pageSize;//每页请求个数
    /**
     * Total page count from the last 200 reply. Because it starts at 1, a load-more before any
     * reply computes page 2, fails the check and only shows the no-more toast.
     */
    private int countPage=1;//页数
    private View notDataView;

    @Override
    protected void init() {

    }

    @Override
    protected void requestApiData() {
        // Page 1 with refreshState 0 makes orderDataShow replace the adapter data rather than
        // append to it.
        curPage = 1;
        ApiRequestData(curPage, 0);
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.fragment_myorder;
    }



    @Override
    protected void initData() {
        User currentUser = UserDao.getInstance().getLastUser();
        // With no stored user the login screen is opened and the method returns before the token,
        // header, adapter and first request are set up.
        if (currentUser == null) {
            JumpToActivity(LoginActivity.class);
            return;
        }
        token = currentUser.getToken();

        //获取随机数时间，处理下拉刷新显示的时间
        // The bound is 7*24*3600*1000 = 604,800,000 ms, one week, which still fits in an int. The
        // header shows a last-update time up to a week back.
        int randomOffset = new Random().nextInt(7 * 24 * 3600 * 1000);//1周内的毫秒数

        // The cast throws ClassCastException unless the layout's refresh header is a
        // ClassicsHeader.
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - randomOffset));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Scale);

        // The parent is passed only for layout params, with attachToRoot false. The adapter shows
        // this view when its list is empty.
        notDataView = LayoutInflater.from(getActivity())
                .inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);

        // This must run after notDataView is inflated, because initAllOrderData hands that view to
        // the adapter.
        initAllOrderData();

        //加载并请求数据
        curPage = 1;
        ApiRequestData(curPage, 0);
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        curPage = 1;
        ApiRequestData(curPage, 0);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Example: with countPage 3 and curPage 3, curPage becomes 4, fails the check, and the
        // spinners are closed with the no-more toast instead of a request.
        curPage=curPage+1;
        if(curPage<=countPage){
            ApiRequestData(curPage, 1);
        }else{
            // The finish calls take a 200 ms delay. Without them the load-more spinner would keep
            // running, since no request is made.
            mRefreshLayout.finishLoadmore(200);
            mRefreshLayout.finishRefresh(200);
            ToastUtils.showSafeToast(getActivity(),getResources().getString(R.string.load_no_more));
        }
    }


    /**
     * 初始化列表及点击事件
     */
    private void initAllOrderData() {
        mMyOrderAdapter = new MyOrderAdapter(mMyOrderDatas);
        mMyOrderAdapter.setEmptyView(notDataView);//data为空时，显示空状态
        mMyOrderAdapter.setHeaderAndEmpty(true);//有头布局时也显示空状态
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mMyOrderAdapter);
        mRefreshLayout.setOnRefreshLoadmoreListener(this);

        mMyOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current list. The order id of that entry is
                // passed to MyOrderWillPayActivity.
                MyOrderResponseBean.DataBean.DataListBean myOrderBean = mMyOrderAdapter.getData().get(position);
                String orderId = myOrderBean.getOrder_id();
                JumpToActivity(MyOrderWillPayActivity.class,orderId);
            }
        });
    }



    private void ApiRequestData(int cur_page, final int refreshState) {
        //网络请求
        Map<String, String> params = new HashMap<>();
        // Paging values are sent as strings, and order_state "10" limits the server list to this
        // tab's orders.
        params.put("cur_page", cur_page + "");
        params.put("page_size", pageSize + "");
        params.put("order_state","10");
        OkHttpUtils.get()
                .url("https://api.orders.example/index.php/api/user/member/orders")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.orders.v1+json").addHeader("token", token)
                .params(params)
                .build()
                .execute(new Callback<MyOrderResponseBean>() {
                    @Override
                    public MyOrderResponseBean parseNetworkResponse(Response response, int i) throws Exception {
                        String result = response.body().string();
                        return new Gson().fromJson(result, MyOrderResponseBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        loadService.showWithConvertor(ERROR_CODE);
                        // This undoes the increment from onLoadmore so the next load-more retries
                        // the same page. A failed refresh leaves curPage at 1.
                        if (refreshState == 1) curPage--;
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(MyOrderResponseBean response, int i) {
                        // Both spinners are stopped before the code is checked, so they close on
                        // every reply, including error codes.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                        int code = response.getCode();
                        if (code==200) {
                            loadService.showWithConvertor(SUCCESS_CODE);
                            orderBean =  response.getData();
                            // countPage is updated before the data is shown, so the next
                            // onLoadmore checks against the newest total.
                            countPage = orderBean.getCountPage();
                            orderDataShow(refreshState);
                        } else if(code==405){
                            ToastUtils.showSafeToast(getActivity(), response.getMsg());
                            UserDao.getInstance().delete();
                            JumpToActivity(LoginActivity.class);
                        } else {
                            loadService.showWithConvertor(ERROR_CODE);
                            ToastUtils.showSafeToast(getActivity(),  response.getMsg());

                        }
                    }
                });


    }

    private void orderDataShow(int refreshState) {
        // The field now points at the reply's list. The loop below tags the same entries that the
        // switch then passes to the adapter.
        mMyOrderDatas = orderBean.getData_list();
        //筛选类型 设置
        for (int i=0;i<mMyOrderDatas.size();i++){
            MyOrderResponseBean.DataBean.DataListBean myOrderBean = mMyOrderDatas.get(i);
            String orderState = myOrderBean.getOrder_state();
            // Mapping: "0" gives type 4, "10" gives 1, "30" gives 3, and any other value, null
            // included, gives 2. MyOrderAdapter uses the type to pick the row layout.
            if("0".equals(orderState)){
                //交易关闭
                myOrderBean.setItemType(4);
            }else if("10".equals(orderState)){
                //待付款
                myOrderBean.setItemType(1);

            }else if("30".equals(orderState)){
                //已结束
                myOrderBean.setItemType(3);
            }else{
                //待使用
                myOrderBean.setItemType(2);
            }
        }
        switch (refreshState) {
            case 0://下拉刷新
                // An empty first page clears the adapter's list in place and notifies it, so the
                // empty view appears. Otherwise setNewData swaps in the new list.
                if (orderBean.getData_list().size() == 0) {
                    mMyOrderAdapter.getData().clear();
                    mMyOrderAdapter.notifyDataSetChanged();
                } else {
                    mMyOrderAdapter.setNewData(orderBean.getData_list());
                }
                break;
            case 1://加载更多

                // For load-more the page's entries are appended after the rows already shown.
                mMyOrderAdapter.addData(orderBean.getData_list());
                break;
        }
    }
}
