/*
 * Shows a paged, pull-to-refresh list of coupon codes fetched with state "1" from the order-code
 * list endpoint. initData loads the last stored user's token or opens login instead. It then sets
 * up the header, empty view and adapter and requests page 1. Pull-down and requestApiData restart
 * at page 1, and pull-up fetches the next page while curPage does not exceed countPage.
 * ApiRequestData's callback passes each successful reply to couponsDataShow, which sets view types
 * and replaces or appends rows. curPage, countPage and token are shared across these calls.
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
 * 优惠卷 的 子页面，请求 state 为 1 的列表
 */
public class CouponsHaveUseFragment extends BaseNetLazyFragment implements OnRefreshLoadmoreListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private ClassicsHeader mClassicsHeader;
    private CouponsOrMyCouponsAdapter mCouponsOrMyCouponsAdapter;
    /**
     * Given to the adapter at construction; each reply later re-points it at that reply's list, so
     * it reflects only the newest page.
     */
    private List<MyCouponsResponseBean.DataBean.DatalistBean> mMyCouponsDatas = new ArrayList<>();

    /**
     * Loaded from the stored user in initData and sent as the token header with each request.
     */
    private String token;
    /**
     * One-based page: 1 after a refresh, increased by onLoadmore, decreased again when that load
     * fails.
     */
    private int curPage = 1;
    private int pageSize = Contants.default_pageSize;
    /**
     * Page total from the most recent successful reply; starting at 1, an early pull-up moves
     * curPage to 2 and sends nothing.
     */
    private int countPage = 1;//总页数
    /**
     * Set from each successful reply before couponsDataShow reads its list.
     */
    private MyCouponsResponseBean.DataBean couponsBean;
    private View notDataView;

    @Override
    protected void init() {

    }

    /**
     * Fetches page 1 as a refresh, so the shown rows are replaced.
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
        //从数据库里读取token
        User user = UserDao.getInstance().getLastUser();
        if (user == null) {
            // No stored user means no token, so the list setup and first request are skipped.
            JumpToActivity(LoginActivity.class);
        } else {
            this.token = user.getToken();

            // Random offset under 604,800,000 ms, one week in milliseconds; the header shows a
            // last-update time that far in the past.
            int randomOffset = new Random().nextInt(1000 * 60 * 60 * 24 * 7);//随机减去七天以内的时间
            mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
            mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - randomOffset));
            mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
            mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
            mClassicsHeader.setSpinnerStyle(SpinnerStyle.Scale);

            // Parent passed only for layout params; false keeps the view detached.
            notDataView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);

            // Order matters: notDataView must exist for setEmptyView, and the adapter must exist
            // before a reply reaches couponsDataShow.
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
        // Incremented before the check; with countPage 2 and curPage 2 it becomes 3, so no request
        // is made and the footer closes after 200 ms with a toast.
        curPage++;
        if (curPage <= countPage) {
            ApiRequestData(curPage, 1);
        } else {
            mRefreshLayout.finishLoadmore( 200);
            mRefreshLayout.finishRefresh(200);

            ToastUtils.showSafeToast(getActivity(), getResources().getString(R.string.load_no_more));
        }
    }

    /**
     * 网络请求数据
     *
     * @param pageNum
     * @param refreshState 0：下拉刷新     1：上拉加载
     */
    private void ApiRequestData(final int pageNum, final int refreshState) {
        Map<String, String> params = new HashMap<>();
        // State filter "1" with the page number and the default page size.
        params.put("state", "1");
        params.put("cur_page", "" + pageNum);
        params.put("page_size", "" + pageSize);

        // Params go into the GET query string; the token header uses the token set in initData.
        OkHttpUtils.get()
                .url("https://apidev.example/index.php/api/user/order/ordercodelist")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.example.v1+json")
                .addHeader("token", this.token)
                .params(params)
                .build()
                .execute(new Callback<MyCouponsResponseBean>() {
                    @Override
                    public MyCouponsResponseBean parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is read once and mapped by Gson onto MyCouponsResponseBean for
                        // onResponse.
                        String jsonStr = response.body().string();
                        return new Gson().fromJson(jsonStr, MyCouponsResponseBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadService.showWithConvertor(ERROR_CODE);
                        // Only a failed load-more rolls the page back, so the same page is retried
                        // on the next pull-up.
                        if (refreshState == 1) curPage--;

                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(MyCouponsResponseBean response, int id) {
                        // Both indicators end before the code is checked, covering refresh and
                        // load-more alike.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();

                        int code = response.getCode();
                        switch (code) {
                            case 200:
                                loadService.showWithConvertor(SUCCESS_CODE);

                                couponsBean = response.getData();
                                // Updated before couponsDataShow so the next pull-up compares
                                // against the new total.
                                countPage = couponsBean.getCountPage();
                                couponsDataShow(refreshState);
                                break;
                            // Removes the stored user and opens login without changing the list.
                            case 405:
                                ToastUtils.showSafeToast(getActivity(), response.getMsg());

                                UserDao.getInstance().delete();
                                JumpToActivity(LoginActivity.class);
                                break;
                            default:
                                loadService.showWithConvertor(ERROR_CODE);
                                ToastUtils.showSafeToast(getActivity(), response.getMsg());
                                break;
                        }
                    }
                });
    }

    private void couponsDataShow(int refreshState) {
        mMyCouponsDatas = couponsBean.getDatalist();

        //对数据进行分类标记
        for (int i = 0; i < mMyCouponsDatas.size(); i++) {
            MyCouponsResponseBean.DataBean.DatalistBean bean = mMyCouponsDatas.get(i);
            String curStatus = bean.getState();
            // Maps state "0", "1" or "2" to view type 0, 1 or 2; other states keep whatever type
            // the item had.
            if ("0".equals(curStatus)) {
                bean.setItemType(0);
            } else if ("1".equals(curStatus)) {
                bean.setItemType(1);
            } else if ("2".equals(curStatus)) {
                bean.setItemType(2);
            }
        }

        switch (refreshState) {
            case 0:
                // An empty refresh reply clears the adapter's list in place and notifies it, so
                // the empty view shows.
                if (mMyCouponsDatas.size() == 0) {
                    mCouponsOrMyCouponsAdapter.getData().clear();
                    mCouponsOrMyCouponsAdapter.notifyDataSetChanged();
                } else {
                    mCouponsOrMyCouponsAdapter.setNewData(mMyCouponsDatas);
                }
                break;
            case 1:
                // Load-more adds the new page after the current rows.
                mCouponsOrMyCouponsAdapter.addData(mMyCouponsDatas);
                break;
            default:
                break;
        }
    }


    private void initAllCouponsData() {
        mCouponsOrMyCouponsAdapter = new CouponsOrMyCouponsAdapter(mMyCouponsDatas);
        mCouponsOrMyCouponsAdapter.setEmptyView(notDataView);
        mCouponsOrMyCouponsAdapter.setHeaderAndEmpty(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mCouponsOrMyCouponsAdapter);

        mRefreshLayout.setOnRefreshLoadmoreListener(this);

        mCouponsOrMyCouponsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looked up in the adapter's current data, matching the tapped row.
                String code_id = mCouponsOrMyCouponsAdapter.getData().get(position).getCode_id();
                String code_state = mCouponsOrMyCouponsAdapter.getData().get(position).getState();
                // Each of states "0", "1" and "2" opens the detail screen with code_id; other
                // states ignore the tap.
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
