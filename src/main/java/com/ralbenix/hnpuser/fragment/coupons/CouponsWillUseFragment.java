/*
 * Shows the logged-in user's coupons in a paged list with pull-down refresh and pull-up load-more,
 * requesting coupons with state "0" from the server. initData reads the last saved user and sends
 * the user to login if there is none. Otherwise it keeps the token, sets up the refresh header and
 * adapter, and requests page 1. Refresh and requestApiData request page 1 with refreshState 0,
 * which replaces the list; load-more advances curPage and requests with refreshState 1, which
 * appends. curPage and countPage are shared between the listeners and the network callbacks, and
 * each successful response resets countPage.
 */
package com.ralbenix.hnpuser.fragment.coupons;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.activity.CouponsDetailActivity;
import com.ralbenix.hnpuser.activity.LoginActivity;
import com.ralbenix.hnpuser.adapter.CouponsOrMyCouponsAdapter;
import com.ralbenix.hnpuser.base.BaseNetLazyFragment;
import com.ralbenix.hnpuser.bean.User;
import com.ralbenix.hnpuser.bean.responbean.MyCouponsResponseBean;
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
 * 我的卡券-未消费
 */
@SuppressWarnings("unchecked")
public class CouponsWillUseFragment extends BaseNetLazyFragment implements OnRefreshLoadmoreListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    private CouponsOrMyCouponsAdapter mCouponsOrMyCouponsAdapter; // 适配器
    /**
     * Starts empty and is handed to the adapter when it is built; couponsDataShow reassigns it to
     * each response's page, so afterwards it holds only the latest page, not every loaded row.
     */
    private List<MyCouponsResponseBean.DataBean.DatalistBean> mMyCouponsDatas = new ArrayList<>(); //创建数据结构
    /**
     * Data part of the last successful response; couponsDataShow reads it, so it must be assigned
     * before that call.
     */
    private MyCouponsResponseBean.DataBean couponsBean; // 网络返回数据内部类
    /**
     * Set in initData and sent as the "token" header on every request, so initData must run before
     * any request.
     */
    private String token; // 我的卡券Token
    /**
     * curPage is the page last requested; countPage is the total from the last successful response
     * and starts at 1, so a pull-up before any response goes to page 2 > 1 and stops.
     */
    private int curPage = 1, pageSize = Contants.default_pageSize, countPage = 1; // 当前页数,-分页大小-总页数
    private ClassicsHeader mClassicsHeader;
    /**
     * Inflated against the RecyclerView's parent for layout params but not attached, then handed
     * to the adapter as its empty view.
     */
    private View notDataView;//没数据时显示

    @Override
    protected void init() {

    }

    @Override
    protected void requestApiData() {
        // Resetting here lets a later load-more continue from page 2 instead of the old page.
        curPage = 1;//每次加载都刷新第一页
        ApiRequestData(curPage, 0);
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.fragment_coupons_activityorfragment;
    }

    @Override
    protected void initData() {
        User user = UserDao.getInstance().getLastUser();
        // Without a saved user every setup step below is skipped, including the token, header and
        // adapter.
        if (user == null) {
            JumpToActivity(LoginActivity.class);
        } else {
            token = user.getToken();// 我的卡券Token赋值

            //修改最后更新时间，随机取7天内的一个时间
            int randomOffset = new Random().nextInt(7 * 24 * 60 * 60 * 1000);
            // The offset above lies between 0 and 604,800,000 ms, just under seven days, which
            // fits in an int. The cast needs the layout's header to be a ClassicsHeader.
            mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
            //当前系统时间-假的时间 == 假的时间距离当前时间的大小
            mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - randomOffset));
            //设置日期时间格式-使用默认方法不需要
            mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
            // This second setTimeFormat replaces the SimpleDateFormat set just above, so the
            // DynamicTimeFormat is the one in effect.
            mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
            mClassicsHeader.setSpinnerStyle(SpinnerStyle.Scale);//设置下拉刷新箭头动画，效果为拉伸

            //加载无数据布局
            notDataView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
            //初始化列表显示
            initAllCouponsData();
            // The adapter and empty view must already exist here, because the response handler
            // passes rows to the adapter.
            curPage = 1;//每次加载都刷新第一页
            ApiRequestData(curPage, 0);// 网络请求数据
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
        // With countPage 3 and curPage 3, the increment gives 4, so no request is sent; curPage
        // stays above countPage until the next refresh resets it.
        if (curPage <= countPage) {
            ApiRequestData(curPage, 1);// 网络请求数据
        } else {
            // No request runs on this branch, so nothing else would end the pull-up animation;
            // both are finished after 200 ms.
            mRefreshLayout.finishLoadmore(200); //延迟200加载
            mRefreshLayout.finishRefresh(200);
            //没有更多数据时的提示showToast
            ToastUtils.showSafeToast(getActivity(), getResources().getString(R.string.load_no_more));
        }
    }

    /// <summary>
    /// 网络请求
    /// </summary>
    private void ApiRequestData(int pageNum, final int refreshState) {
        // Values go out as strings; the page number and size are turned into text by
        // concatenation.
        Map<String, String> params = new HashMap<>();
        params.put("state", "0");//查询 0未消费，1已消费，2已过期
        params.put("cur_page", "" + pageNum);
        params.put("page_size", "" + pageSize);

        OkHttpUtils.get()
                .url("https://apidev.shop.example/index.php/api/user/order/ordercodelist")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.shop.v1+json")
                .addHeader("token", token)
                .params(params)
                .build()
                .execute(new Callback<MyCouponsResponseBean>() {
                    @Override
                    public MyCouponsResponseBean parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is read once into a string, and Gson then maps the JSON onto
                        // the response bean.
                        String result = response.body().string();
                        // 这里已经规定死只能使用MyCouponsResponseBean，将字符串用Gson解析
                        return new Gson().fromJson(result, MyCouponsResponseBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //网络连接错误
                        loadService.showWithConvertor(ERROR_CODE);
                        // Only a load-more has advanced curPage, so undoing it lets the next
                        // pull-up retry the same page; refreshes always ask for page 1.
                        if (refreshState == 1) curPage--;
                        // The callback does not know which gesture started the request, so both
                        // animations are ended.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(MyCouponsResponseBean response, int id) {
                        // Both animations end before the code is checked, so they stop whatever
                        // the outcome.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                        int code = response.getCode();
                        // 200 shows the list, 405 clears the stored user and opens login, and any
                        // other code shows the error view with the server's message.
                        if (code == 200) {
                            //数据显示页面
                            loadService.showWithConvertor(SUCCESS_CODE);
                            couponsBean = response.getData();//网络返回数据内部类赋值
                            // The load-more bound follows the latest successful response, so a
                            // total that changes on the server takes effect on the next pull-up.
                            countPage = couponsBean.getCountPage();//返回总页数
                            // 数据显示
                            couponsDataShow(refreshState);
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
     * 链表list的列表显示
     * </summary>
     */
    @SuppressWarnings("unchecked")
    private void couponsDataShow(int refreshState) {
        // Takes only the rows of the page just received; earlier pages stay in the adapter, not
        // here.
        mMyCouponsDatas = couponsBean.getDatalist();// 创建列表显示数据

        // 由状态改变为itemType
        for (int i = 0; i < mMyCouponsDatas.size(); i++) {
            MyCouponsResponseBean.DataBean.DatalistBean bean = mMyCouponsDatas.get(i);
            // State "0", "1" and "2" map to item types 0, 1 and 2; any other state, or null,
            // leaves the row's item type unchanged.
            String code_state = bean.getState();
            if ("0".equals(code_state)) {//未消费
                bean.setItemType(0);
            } else if ("1".equals(code_state)) {//已消费
                bean.setItemType(1);
            } else if ("2".equals(code_state)) {//已过期
                bean.setItemType(2);
            }
        }

        // 0 replaces the shown rows and 1 appends: for example, a 10-row page 1 followed by a
        // 10-row page 2 shows 20 rows.
        switch (refreshState) {
            //刷新
            case 0:
                //首次进入或者没有数据时检测是否有数据
                if (mMyCouponsDatas.size() == 0) {//当返回数据的计数为零时
                    // Clears the adapter's own list in place and notifies, so the empty view
                    // appears instead of stale rows.
                    mCouponsOrMyCouponsAdapter.getData().clear();
                    mCouponsOrMyCouponsAdapter.notifyDataSetChanged();
                } else {
                    mCouponsOrMyCouponsAdapter.setNewData(mMyCouponsDatas);
                }
                break;

            //加载更多
            case 1:
                // Appends the new page after the rows already shown.
                mCouponsOrMyCouponsAdapter.addData(mMyCouponsDatas);
                break;
        }
    }

    /**
     * <summary>
     * 链表list的列表参数赋值
     * </summary>
     */
    private void initAllCouponsData() {
        // Built over the still-empty list, so the empty view shows until the first response
        // arrives.
        mCouponsOrMyCouponsAdapter = new CouponsOrMyCouponsAdapter(mMyCouponsDatas);
        mCouponsOrMyCouponsAdapter.setEmptyView(notDataView);// 没数据View
        // Lets a header, if any, stay visible alongside the empty view.
        mCouponsOrMyCouponsAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment itself receives both pull-down and pull-up events through the listener
        // registered next.
        mRecyclerView.setAdapter(mCouponsOrMyCouponsAdapter);

        // 上下拉刷新
        mRefreshLayout.setOnRefreshLoadmoreListener(this);

        // item子项单击
        mCouponsOrMyCouponsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is looked up in the adapter's current data, which includes every page
                // appended so far.
                String id = mCouponsOrMyCouponsAdapter.getData().get(position).getCode_id();
                String code_state = mCouponsOrMyCouponsAdapter.getData().get(position).getState();
                // 0未消费 1已消费 2已过期
                if ("0".equals(code_state)) {
                    // All three known states open the same detail screen with the row's code_id; a
                    // row with any other state opens nothing.
                    JumpToActivity(CouponsDetailActivity.class, id);//JumpToActivity
                } else if ("1".equals(code_state)) {
                    JumpToActivity(CouponsDetailActivity.class, id);//JumpToActivity
                } else if ("2".equals(code_state)) {
                    JumpToActivity(CouponsDetailActivity.class, id);//JumpToActivity
                }
            }
        });
    }

}
