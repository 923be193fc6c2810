/*
 * Shows the logged-in user's orders in a paged list with pull-down refresh and pull-up load-more,
 * sending order_state "1" as the filter. initData reads the last saved user and sends the user to
 * login if there is none. Otherwise it keeps the token, sets up the refresh header and adapter,
 * and requests page 1. Each response turns the server's order_state into an item type, and the
 * list either replaces or appends depending on refreshState. A tap on a row uses that item type to
 * pick the will-pay or have-pay screen. curPage and countPage are shared between the refresh
 * listeners and the network callbacks.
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

/**
 * 我的订单-全部订单
 */
@SuppressWarnings("unchecked")
public class MyOrderAllFragment extends BaseNetLazyFragment implements OnRefreshLoadmoreListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Starts empty and is handed to the adapter; orderDataShow reassigns it to each received page,
     * so it holds only the latest page.
     */
    private List<MyOrderResponseBean.DataBean.DataListBean> mMyOrderDatas = new ArrayList<>();//创建数据结构
    private MyOrderAdapter mMyOrderAdapter;//我的订单适配器
    /**
     * Last successful response's data; orderDataShow reads it, so it must be set before that call.
     */
    private MyOrderResponseBean.DataBean orderBean;//我的订单类
    private ClassicsHeader mClassicsHeader;
    private View notDataView;//没数据时显示
    /**
     * Filled in initData and sent as the "token" header on each request.
     */
    private String token;
    /**
     * countPage starts at 1, so a pull-up before any response asks for page 2 > 1 and stops
     * without a request.
     */
    private int curPage = 1, pageSize = Contants.default_pageSize, countPage = 1; // 当前页数,-分页大小-总页数

    @Override
    protected void init() {

    }

    @Override
    protected void requestApiData() {
        curPage = 1;//每次加载都刷新第一页
        // The literal 1 matches the curPage just set, so a later load-more continues from page 2.
        ApiRequestData(1, 0);
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.fragment_myorder;
    }

    @Override
    protected void initData() {
        User user = UserDao.getInstance().getLastUser();
        // Without a saved user the token, header, empty view and adapter are all left unset.
        if (user == null) {
            JumpToActivity(LoginActivity.class);
        } else {
            token = user.getToken();// Token赋值
            //修改最后更新时间，随机取7天内的一个时间
            int randomOffset = new Random().nextInt(7 * 24 * 60 * 60 * 1000);
            // The offset above is under 604,800,000 ms, seven days, and fits in an int. The cast
            // needs the layout's header to be a ClassicsHeader.
            mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
            //当前系统时间-假的时间 == 假的时间距离当前时间的大小
            mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - randomOffset));
            //设置日期时间格式-使用默认方法不需要
            mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
            // Replaces the SimpleDateFormat set just above, so the DynamicTimeFormat is the one in
            // effect.
            mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
            mClassicsHeader.setSpinnerStyle(SpinnerStyle.Scale);//设置下拉刷新箭头动画，效果为拉伸

            //加载无数据布局
            notDataView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
            //订单列表初始化
            initAllOrderData();
            // The adapter must exist before this request, since the response handler hands rows to
            // it.
            curPage = 1;//每次加载都刷新第一页
            ApiRequestData(1, 0);// 网络请求数据
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        curPage = 1;//当手动刷新时，总是从第一页开始
        ApiRequestData(curPage, 0);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        //查询刷新的数据小于总数据
        curPage++;
        // With countPage 2 and curPage 2, the increment gives 3 > 2, so no request is sent;
        // curPage then stays above countPage until a refresh resets it.
        if (curPage <= countPage) {
            ApiRequestData(curPage, 1);// 网络请求数据
        } else {
            // No request runs here to end the pull-up, so both animations are finished after 200
            // ms.
            mRefreshLayout.finishLoadmore(200); //延迟200加载
            mRefreshLayout.finishRefresh(200);
            //没有更多数据时的提示
            ToastUtils.showSafeToast(getActivity(), getResources().getString(R.string.load_no_more));
        }
    }

    /**
     * <summary>
     * 链表list的列表参数赋值
     * </summary>
     */
    private void initAllOrderData() {
        // Built over the empty list, so the empty view shows until rows arrive.
        mMyOrderAdapter = new MyOrderAdapter(mMyOrderDatas);
        mMyOrderAdapter.setEmptyView(notDataView);// 没数据View
        mMyOrderAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mMyOrderAdapter);

        // 上下拉刷新
        mRefreshLayout.setOnRefreshLoadmoreListener(this);

        // item子项单击
        mMyOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data, which holds every appended page, not
                // just the latest.
                MyOrderResponseBean.DataBean.DataListBean dataListBean = mMyOrderAdapter.getData().get(position);//这次点击位置的子项订单Bean
                int itemType = dataListBean.getItemType();
                String order_id = dataListBean.getOrder_id();//将原id传给下页面
                // orderDataShow gives every received row a type from 1 to 4. Type 1 (order_state
                // "10") opens the will-pay screen, and types 2, 3 and 4 open the have-pay screen,
                // each with order_id.
                switch (itemType) {
                    case 1://待支付
                        JumpToActivity(MyOrderWillPayActivity.class, order_id);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        JumpToActivity(MyOrderHavePayActivity.class, order_id);
                        break;
                }
            }
        });
    }

    /**
     * <summary>
     * 网络请求
     * </summary>
     */
    private void ApiRequestData(int pageNum, final int refreshState) {
        Map<String, String> params = new HashMap<>();
        params.put("cur_page", "" + pageNum);
        params.put("page_size", "" + pageSize);
        // Sent as a fixed filter value together with the page number and page size.
        params.put("order_state", "1");//全部订单

        OkHttpUtils.get()
                .url("https://apidev.shop.example/index.php/api/user/member/orders")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.shop.v1+json")
                .addHeader("token", token)
                .params(params)
                .build()
                .execute(new Callback<MyOrderResponseBean>() {
                    @Override
                    public MyOrderResponseBean parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is read once as a string, and Gson maps it onto the response
                        // bean.
                        String result = response.body().string();
                        // 这里已经规定死只能使用MyOrderResponseBean，将字符串用Gson解析
                        return new Gson().fromJson(result, MyOrderResponseBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //网络连接错误
                        loadService.showWithConvertor(ERROR_CODE);
                        // Only load-more advanced curPage, so undoing it lets the next pull-up
                        // retry the failed page.
                        if (refreshState == 1) curPage--;
                        // The callback cannot tell which gesture started the request, so both
                        // animations are ended.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(MyOrderResponseBean response, int id) {
                        // Both animations end before the code is checked, so they stop on every
                        // outcome.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                        int code = response.getCode();
                        // 200 shows the list, 405 clears the stored user and opens login, and any
                        // other code shows the error view with the server's message.
                        if (code == 200) {
                            //数据显示页面
                            loadService.showWithConvertor(SUCCESS_CODE);
                            orderBean = response.getData();//网络返回数据内部类赋值
                            // countPage follows each successful response, so it bounds the next
                            // pull-up.
                            countPage = orderBean.getCountPage();//返回总页数
                            // 数据显示
                            orderDataShow(refreshState);
                        } else if (code == 405) {
                            ToastUtils.showSafeToast(getActivity(), response.getMsg());//showToast
                            //账号在别处登录
                            UserDao.getInstance().delete();
                            JumpToActivity(LoginActivity.class);
                        } else {
                            //重连页面
                            loadService.showWithConvertor(ERROR_CODE);
                            ToastUtils.showSafeToast(getActivity(), response.getMsg());//showToast
                        }
                    }
                });
    }

    /**
     * <summary>
     * 下载订单数据处理
     * </summary>
     *
     * @param refreshState 状态
     */
    private void orderDataShow(int refreshState) {
        // Takes only the rows of the page just received.
        mMyOrderDatas = orderBean.getData_list();// 创建列表显示数据

        // 由状态改变为itemType
        for (int i = 0; i < mMyOrderDatas.size(); i++) {
            MyOrderResponseBean.DataBean.DataListBean listBean = mMyOrderDatas.get(i);
            // Placing the literal first keeps a null state from throwing; such rows fall to type
            // 2.
            String order_state = listBean.getOrder_state();
            // "0" becomes type 4, "10" type 1 and "30" type 3. Every other value, for example
            // "20", becomes type 2, so each row gets a type.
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

        // 0 replaces the shown rows and 1 appends; for example, a 10-row page 1 plus a 10-row page
        // 2 shows 20 rows.
        switch (refreshState) {
            //刷新
            case 0:
                //首次进入或者没有数据时检测是否有数据
                if (orderBean.getData_list().size() == 0) {//当返回数据的计数为零时
                    // Clears the adapter's own list in place and notifies, so the empty view
                    // replaces stale orders.
                    mMyOrderAdapter.getData().clear();
                    mMyOrderAdapter.notifyDataSetChanged();
                } else {
                    mMyOrderAdapter.setNewData(orderBean.getData_list());
                }
                break;

            //加载更多
            case 1:
                // Appends the new page after the rows already shown.
                mMyOrderAdapter.addData(orderBean.getData_list());
                break;
        }
    }

}
