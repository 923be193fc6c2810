/*
 * Lists the user's orders with order_state "20" in a paged pull-to-refresh list and opens
 * MyOrderHavePayActivity for a tapped order. After finding the logged-in user, initData prepares
 * the refresh header, the empty view and the adapter, then fetches page 1. onRefresh and
 * requestApiData restart at page 1, and onLoadmore fetches the next page while curPage stays
 * within countPage. ApiRequestData's callback decides by reply code whether to show data, send the
 * user to login, or show an error. On success orderDataShow sets row types and replaces or extends
 * the adapter list. curPage, countPage and orderBean carry paging state between these calls.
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

/*
 * 描述：      待使用
 */
public class MyOrderWillUseFragment extends BaseNetLazyFragment implements OnRefreshLoadmoreListener {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private MyOrderAdapter mMyOrderAdapter;
    /**
     * Holds the data block of the last reply with code 200. It is the source of countPage and of
     * the list that orderDataShow displays.
     */
    private MyOrderResponseBean.DataBean orderBean;
    private List<MyOrderResponseBean.DataBean.DataListBean> mMyOrderDatas = new ArrayList<>();
    /**
     * Page number of the last request, starting at 1. onRefresh resets it, onLoadmore increments
     * it, and a failed load-more decrements it.
     */
    private int curPage = 1;
    private String token;
    private ClassicsHeader mClassicsHeader;
    private int pageSize= Contants.default_pageSize;//每页请求个数
    /**
     * Server's total page count, initially 1. Until a reply arrives, load-more therefore goes no
     * further than the no-more toast.
     */
    private int countPage=1;//页数
    private View notDataView;

    @Override
    protected void init() {

    }

    @Override
    protected void requestApiData() {
        // refreshState 0 here means orderDataShow will replace, not append to, the adapter list.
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
        // Without a stored user the fragment jumps to login and returns early, so nothing below
        // runs.
        if (currentUser == null) {
            JumpToActivity(LoginActivity.class);
            return;
        }
        token = currentUser.getToken();

        //获取随机数时间，处理下拉刷新显示的时间
        // The bound is 604,800,000 ms, one week, still within int range. The header shows a past
        // update time up to a week old.
        int randomOffset = new Random().nextInt(7 * 24 * 3600 * 1000);//1周内的毫秒数

        // The cast fails at run time if the layout's refresh header is not a ClassicsHeader.
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - randomOffset));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Scale);

        // The RecyclerView's parent supplies layout params only, since attachToRoot is false. The
        // adapter displays this view while its list is empty.
        notDataView = LayoutInflater.from(getActivity())
                .inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);

        // The order matters: the adapter is built here with notDataView, which must already be
        // inflated.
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
        // Example: with countPage 2 and curPage 1, curPage becomes 2 and passes the check, so page
        // 2 is requested. One more load-more makes it 3, which stops at the else branch.
        curPage=curPage+1;
        if(curPage<=countPage){
            ApiRequestData(curPage, 1);
        }else{
            // The delayed finish calls close the spinners, because no request will finish them in
            // this branch.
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
                // The tapped position picks the entry from the adapter's list, and its order id
                // goes to MyOrderHavePayActivity.
                MyOrderResponseBean.DataBean.DataListBean myOrderBean = mMyOrderAdapter.getData().get(position);
                String orderId = myOrderBean.getOrder_id();
                JumpToActivity(MyOrderHavePayActivity.class,orderId);
            }
        });
    }



    private void ApiRequestData(int cur_page, final int refreshState) {
        //网络请求
        Map<String, String> params = new HashMap<>();
        params.put("cur_page", cur_page + "");
        params.put("page_size", pageSize + "");
        // order_state "20" is what separates this tab's request from the other order lists sharing
        // the endpoint.
        params.put("order_state","20");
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
                        // After a failed load-more, curPage returns to the last page that loaded,
                        // so retrying requests the same page again.
                        if (refreshState == 1) curPage--;
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(MyOrderResponseBean response, int i) {
                        // The spinners are closed first, so every reply ends the refresh or
                        // load-more, whatever its code.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                        int code = response.getCode();
                        if (code==200) {
                            loadService.showWithConvertor(SUCCESS_CODE);
                            orderBean =  response.getData();
                            // countPage is refreshed before display, so the next onLoadmore check
                            // uses this reply's total.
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
        // The reply's list replaces the field's reference, and its entries are tagged in place
        // before reaching the adapter.
        mMyOrderDatas = orderBean.getData_list();
        //筛选类型 设置
        for (int i=0;i<mMyOrderDatas.size();i++){
            MyOrderResponseBean.DataBean.DataListBean myOrderBean = mMyOrderDatas.get(i);
            String orderState = myOrderBean.getOrder_state();
            // Mapping: "0" becomes type 4, "10" becomes 1, "30" becomes 3, and anything else,
            // including "20" or null, becomes 2.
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
                // An empty page on refresh clears the existing adapter list and notifies it, so
                // the empty view shows. A non-empty page replaces the list through setNewData.
                if (orderBean.getData_list().size() == 0) {
                    mMyOrderAdapter.getData().clear();
                    mMyOrderAdapter.notifyDataSetChanged();
                } else {
                    mMyOrderAdapter.setNewData(orderBean.getData_list());
                }
                break;
            case 1://加载更多

                // Load-more appends the new page's entries below those already listed.
                mMyOrderAdapter.addData(orderBean.getData_list());
                break;
        }
    }
}
