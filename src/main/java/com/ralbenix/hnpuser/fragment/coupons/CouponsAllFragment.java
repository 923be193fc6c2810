/*
 * Shows the user's coupons as a paged list with pull-to-refresh and load-more. initData reads the
 * stored user's token, sets up the refresh header and adapter, then fetches page 1. ApiRequestData
 * sends a GET for one page with the token header and parses the JSON body with Gson. On success,
 * couponsDataShow tags each item by its state, then replaces the adapter list on a refresh or
 * appends to it on a load-more. curPage and countPage are shared between the listeners and the
 * callbacks. A response code of 405 deletes the stored user and opens the login screen.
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
 * Describe : 优惠券全部项页面
 */

public class CouponsAllFragment extends BaseNetLazyFragment implements OnRefreshLoadmoreListener {


    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;


    /**
     * Set in initData only when a user is stored, and sent as the token header on every request.
     */
    private String token;
    /**
     * Holds the data part of the last successful response, which couponsDataShow reads from.
     */
    private MyCouponsResponseBean.DataBean couponsBean;

    private ClassicsHeader mClassicsHeader;
    /**
     * Page numbers start at 1. A load-more raises this before its request is sent.
     */
    private int curPage = 1;// 当前页数
    private int pageSize = Contants.default_pageSize;// 每页多少条
    /**
     * Taken from each successful response. Starting at 1 means a load-more before any response
     * stops at once: curPage becomes 2, which is more than 1.
     */
    private int countPage = 1;// 总共有几页
    /**
     * Starts as the empty list handed to the adapter, then is replaced by each response's page
     * list.
     */
    private List<MyCouponsResponseBean.DataBean.DatalistBean> mMyCouponsDatas = new
            ArrayList<MyCouponsResponseBean.DataBean.DatalistBean>();
    private CouponsOrMyCouponsAdapter mCouponsOrMyCouponsAdapter;
    private View notDataView;

    @Override
    protected void init() {
    }

    /**
     * Always reloads from the first page in refresh mode, with refreshState 0.
     */
    @Override
    protected void requestApiData() {
        curPage = 1;
        ApiRequestData(curPage, 0);
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.fragment_coupons_activityorfragment;
    }

    @Override
    protected void initData() {
        User user = UserDao.getInstance().getLastUser();
        // With no stored user, none of the setup below runs, so token and the adapter stay null.
        if (user == null) {
            JumpToActivity(LoginActivity.class);
        } else {
            token = user.getToken();
            // The window is 7 × 86,400,000 ms = 604,800,000 ms, which fits in an int. The header
            // therefore shows a time between now and just under seven days ago.
            int randomOffset = new Random().nextInt(7 * (24 * 60 * 60 * 1000));
            mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
            mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - randomOffset));//设置上次更新时间
            mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
            mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
            mClassicsHeader.setSpinnerStyle(SpinnerStyle.Scale);//设置刷新头部样式
            // 空布局
            notDataView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
            // The adapter must exist before the first request, because couponsDataShow writes into
            // it.
            initAllCouponsData();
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
        // Example: with countPage 3 after page 3 has loaded, curPage becomes 4. No request is
        // sent, and both spinners close after 200 ms.
        curPage++;
        if (curPage <= countPage) {
            ApiRequestData(curPage, 1);
        } else {
            mRefreshLayout.finishLoadmore(200);
            mRefreshLayout.finishRefresh(200);
            ToastUtils.showSafeToast(getActivity(), getResources().getString(R.string.load_no_more));
        }
    }

    /**
     * 参数，页码
     *
     * @param pageNum : 当前需要请求第几页
     * @param refreshState : 0 刷新，1 加载更多
     */
    private void ApiRequestData(final int pageNum, final int refreshState) {
        // The server receives both values as decimal strings.
        Map<String, String> params = new HashMap<>();
        params.put("cur_page", "" + pageNum);
        params.put("page_size", "" + pageSize);
        OkHttpUtils.get().url("https://apidev.example/index.php/api/user/order/ordercodelist")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.example.v1+json")
                .addHeader("token", token)
                .params(params).build().execute(new Callback<MyCouponsResponseBean>() {

            @Override
            public MyCouponsResponseBean parseNetworkResponse(Response response, int id) throws Exception {
                // The body is read once as a string and mapped directly onto
                // MyCouponsResponseBean.
                String string = response.body().string();
                return new Gson().fromJson(string, MyCouponsResponseBean.class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                loadService.showWithConvertor(ERROR_CODE);
                if (refreshState == 1) curPage--;
                mRefreshLayout.finishRefresh();// 关闭刷新
                mRefreshLayout.finishLoadmore();// 关闭加载更多
            }

            @Override
            public void onResponse(MyCouponsResponseBean response, int id) {
                mRefreshLayout.finishRefresh();// 关闭刷新
                mRefreshLayout.finishLoadmore();// 关闭加载更多
                // This code comes from the JSON body, not from the HTTP status.
                int code = response.getCode();
                if (code == 200) {
                    loadService.showWithConvertor(SUCCESS_CODE);
                    couponsBean = response.getData();
                    countPage = couponsBean.getCountPage();
                    couponsDataShow(refreshState);
                } else if (code == 405) {
                    ToastUtils.showSafeToast(getActivity(), response.getMsg());
                    UserDao.getInstance().delete();
                    // 清除用户后跳到登录界面
                    JumpToActivity(LoginActivity.class);
                } else {
                    loadService.showWithConvertor(ERROR_CODE);
                    ToastUtils.showSafeToast(getActivity(), response.getMsg());
                }
            }
        });
    }

    /*
         * 显示我的优惠券数据（有数据并无报错）
         */
    private void couponsDataShow(int refreshState) {
        // The field now refers to the page just received. States "0", "1" and "2" become item
        // types 0, 1 and 2; any other state leaves the bean's item type untouched.
        mMyCouponsDatas = couponsBean.getDatalist();
        for (int i = 0; i < mMyCouponsDatas.size(); i++) {
            MyCouponsResponseBean.DataBean.DatalistBean bean = mMyCouponsDatas.get(i);
            String state = bean.getState();
            if ("0".equals(state)) {
                bean.setItemType(0);
            } else if ("1".equals(state)) {
                bean.setItemType(1);
            } else if ("2".equals(state)) {
                bean.setItemType(2);
            }
        }
        // refreshState 0 replaces the whole list and 1 appends this page after the rows already
        // shown.
        switch (refreshState){
            case 0:
                if (mMyCouponsDatas.size() == 0) {// 当数据为空时
                    // An empty first page clears the adapter's own list in place, so the empty
                    // view appears.
                    mCouponsOrMyCouponsAdapter.getData().clear();
                    mCouponsOrMyCouponsAdapter.notifyDataSetChanged();
                } else {// 不为空时才去刷新数据
                    mCouponsOrMyCouponsAdapter.setNewData(mMyCouponsDatas);
                }
                break;
            case 1:
                mCouponsOrMyCouponsAdapter.addData(mMyCouponsDatas);
                break;
        }
    }

    private void initAllCouponsData() {
        // The adapter starts with the shared empty list. setHeaderAndEmpty(true) lets a header and
        // the empty view show at the same time.
        mCouponsOrMyCouponsAdapter = new CouponsOrMyCouponsAdapter(mMyCouponsDatas);
        mCouponsOrMyCouponsAdapter.setEmptyView(notDataView);
        mCouponsOrMyCouponsAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mCouponsOrMyCouponsAdapter);
        mRefreshLayout.setOnRefreshLoadmoreListener(this);
        mCouponsOrMyCouponsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Both values are read from the adapter's current rows. States "0", "1" and "2"
                // each open the detail screen with code_id; any other state does nothing.
                String code_id = mCouponsOrMyCouponsAdapter.getData().get(position).getCode_id();
                String code_state = mCouponsOrMyCouponsAdapter.getData().get(position).getState();
                if ("0".equals(code_state)) {
                    JumpToActivity(CouponsDetailActivity.class, code_id);
                } else if ("1".equals(code_state)) {
                    JumpToActivity(CouponsDetailActivity.class, code_id);
                } else if ("2".equals(code_state)) {
                    JumpToActivity(CouponsDetailActivity.class, code_id);
                }
            }
        });
    }
}
