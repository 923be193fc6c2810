/*
 * Builds the home screen: a pull-to-refresh list of recommended stores whose header holds a
 * location label, category shortcuts, an image banner and a two-image ad strip. init sets up the
 * header, the adapter and the refresh listener, then sends two ad-list requests and starts the
 * location lookup. The location result, or its failure, triggers the first paged store request.
 * Network callbacks fill parallel image, type and target lists and set three success flags, which
 * requestApiData reads so that a retry only fetches what has not loaded yet. curPage, countPage
 * and the refresh-state argument together decide whether a store response replaces the list or is
 * appended to it.
 */
package com.ralbenix.hnpuser.fragment.bottom;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.ralbenix.hnpuser.AppContext;
import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.activity.BannerWebViewActivity;
import com.ralbenix.hnpuser.activity.ChooseLocationActivity;
import com.ralbenix.hnpuser.activity.GoodsDetailActivity;
import com.ralbenix.hnpuser.activity.SearchActivity;
import com.ralbenix.hnpuser.activity.StoreTypeActivity;
import com.ralbenix.hnpuser.adapter.RecommendStoreAdapter;
import com.ralbenix.hnpuser.base.BaseNetFragment;
import com.ralbenix.hnpuser.bean.RecommendStore;
import com.ralbenix.hnpuser.bean.responbean.AdvResponBean;
import com.ralbenix.hnpuser.contants.Contants;
import com.ralbenix.hnpuser.utils.DynamicTimeFormat;
import com.ralbenix.hnpuser.utils.GlideUtils;
import com.ralbenix.hnpuser.utils.LogUtil;
import com.ralbenix.hnpuser.utils.MyLocationUtils;
import com.ralbenix.hnpuser.utils.PreferencesUtils;
import com.ralbenix.hnpuser.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 首页
 */

public class HomeFragment extends BaseNetFragment implements View.OnClickListener, OnRefreshLoadmoreListener {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private ClassicsHeader mClassicsHeader;
    private LinearLayout mHeaderContent;
    private View headView;
    /**
     * Page number of the store list last requested. It is reset to 1 on every fresh load, raised
     * by load-more, and lowered again when a load-more request fails.
     */
    private int curPage = 1;
    private int pageSize = Contants.default_pageSize;
    /**
     * Total page count reported by the latest store response; load-more stops once curPage would
     * pass it. It starts at 1, so before any response arrives only page 1 counts as available.
     */
    private int countPage = 1;
    private TextView mTvAddress;


    /**
     * Starts as the empty list handed to the adapter, then is reassigned to the page carried by
     * each successful store response.
     */
    private List<RecommendStore.DataBean.DatalistBean> mRecommenddatas = new ArrayList<>();
    private RecommendStoreAdapter mAdapter;
    private Banner mBanner;
    private View mViewGray;
    private LinearLayout mLlAdv;
    private ImageView ivLeft;
    private ImageView ivRight;
    private View notDataView;
    private RecommendStore.DataBean mRecommendStores;
    private List<AdvResponBean.DataBean> bannerData;
    private List<AdvResponBean.DataBean> advData;
    /**
     * Banner image URLs, click types and click targets, kept as three lists of equal length where
     * index i describes the i-th banner slide.
     */
    private List<String> bannerImages = new ArrayList<>();
    private List<Integer> bannerClickType=new ArrayList<>();
    private List<String> bannerClickUrl=new ArrayList<>();
    /**
     * Same layout as the banner lists, for the ad strip; only indices 0 and 1 are ever read.
     */
    private List<String> advImages = new ArrayList<>();
    private List<Integer> advClickType=new ArrayList<>();
    private List<String> advClickUrl=new ArrayList<>();
    /**
     * Coordinates are kept as strings because they are sent as query parameters. They hold the
     * default position until the location lookup or the location chooser replaces them.
     */
    private String my_longitude = Contants.default_longitude;
    private String my_latitude = Contants.default_latitude;
    private String my_location_name;//我所在位置的名称
    /**
     * Per-request success flags. Each is set on a 200 response, cleared on an error or a non-200
     * code, and read by requestApiData to decide which requests to send again.
     */
    private boolean isBannerSuccess = false;
    private boolean isAdvSuccess = false;
    private boolean isRecommendSuccess = false;

    @Override
    protected int getContentResourseId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void requestApiData() {
        if (!isBannerSuccess)
            advNetData(Contants.FRAGMENTHOME_BANNER_CONTANT);
        if (!isAdvSuccess)
            advNetData(Contants.FRAGMENTHOME_ADV_CONTANT);
        if (!isRecommendSuccess) {
            curPage = 1;
            ApiRequestData(curPage, 0);
        }
    }

    /**
     * Shows the success page only once both ad-list requests have succeeded; while either is
     * pending or failed, the current load state stays.
     */
    private void showSuccessView() {
        if (isBannerSuccess && isAdvSuccess)
            loadService.showWithConvertor(SUCCESS_CODE);
    }

    @Override
    protected void init() {

        //下拉刷新的更新与时间样式
        int randomOffset = new Random().nextInt(7 * 24 * 60 * 60 * 1000);
        // The header's last-update time is now minus a random offset below 7*24*60*60*1000 =
        // 604,800,000 ms, so it falls somewhere within the past week.
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - randomOffset));
        // The time format is set twice, and the DynamicTimeFormat call comes last.
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Scale);
        notDataView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, (
                ViewGroup) mRecyclerView.getParent(), false);
        // Order matters: initView creates headView, which initListener and setRecommendStoreData
        // need. The adapter must exist before getLocation, because the location callbacks call
        // ApiRequestData, and its response writes into mAdapter.
        initView();
        initListener();
        // The two ad requests run alongside each other and alongside the location lookup. Their
        // callbacks can arrive in any order, which is why showSuccessView checks both flags.
        advNetData(Contants.FRAGMENTHOME_BANNER_CONTANT);
        advNetData(Contants.FRAGMENTHOME_ADV_CONTANT);
        setRecommendStoreData();
        getLocation();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBanner != null)
            mBanner.start();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        curPage = 1;
        ApiRequestData(curPage, 0);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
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
     * Both listener outcomes end the same way: page 1 of the stores is loaded with the chosen
     * coordinates, and those coordinates are saved to preferences.
     */
    private void getLocation() {
        MyLocationUtils myLocationUtils = new MyLocationUtils();
        myLocationUtils.getJuLi();
        myLocationUtils.setOnGetLocListener(new MyLocationUtils.OnGetLocListener() {
            @Override
            public void setOnGetLoc(double latitude, double longitude, String district) {
                // Doubles become strings by concatenation, so 30.25 becomes "30.25", the form the
                // store request sends.
                my_latitude = latitude + "";
                my_longitude = longitude + "";
                my_location_name = district;
                mTvAddress.setText(my_location_name);
                curPage = 1;
                ApiRequestData(curPage, 0);
                PreferencesUtils.putString(getActivity(), Contants.FIRST_MY_LATITUDE_KEY, my_latitude);
                PreferencesUtils.putString(getActivity(), Contants.FIRST_MY_LONGITUDE_KEY, my_longitude);

            }

            @Override
            public void setLocationError(String msg) {
                dismissLoadingDialog();
                my_latitude = Contants.default_latitude;
                my_longitude = Contants.default_longitude;
                ToastUtils.showSafeToast(getContext(), getString(R.string.gaodemap_location_fail));
                curPage = 1;
                ApiRequestData(curPage, 0);
                PreferencesUtils.putString(getActivity(), Contants.FIRST_MY_LATITUDE_KEY, my_latitude);
                PreferencesUtils.putString(getActivity(), Contants.FIRST_MY_LONGITUDE_KEY, my_longitude);
            }
        });
    }

    private void initView() {
        // Inflates the list header with no parent, because the adapter attaches it later in
        // setRecommendStoreData, and caches its child views. The banner gets the Glide loader so
        // it can draw URL strings.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.header_fragment_home, null);
        mTvAddress = headView.findViewById(R.id.tv_address);
        mHeaderContent = headView.findViewById(R.id.ll_title);
        mLlAdv = headView.findViewById(R.id.ll_adv);
        mViewGray = headView.findViewById(R.id.view_gray);
        ivLeft = headView.findViewById(R.id.iv_tejia);
        ivRight = headView.findViewById(R.id.iv_tuijian);
        mBanner = headView.findViewById(R.id.banner);
        mBanner.setBannerStyle(1);
        mBanner.setImageLoader(new GlideImageLoader());
    }

    private void initListener() {
        // Routes all eleven header taps to onClick, which tells them apart by view id.
        headView.findViewById(R.id.tv_1).setOnClickListener(this);
        headView.findViewById(R.id.tv_2).setOnClickListener(this);
        headView.findViewById(R.id.tv_3).setOnClickListener(this);
        headView.findViewById(R.id.tv_4).setOnClickListener(this);
        headView.findViewById(R.id.tv_5).setOnClickListener(this);
        headView.findViewById(R.id.tv_6).setOnClickListener(this);
        headView.findViewById(R.id.tv_7).setOnClickListener(this);
        headView.findViewById(R.id.tv_8).setOnClickListener(this);
        headView.findViewById(R.id.tv_address).setOnClickListener(this);
        headView.findViewById(R.id.iv_address).setOnClickListener(this);
        headView.findViewById(R.id.ll_search).setOnClickListener(this);
    }

    /****** 获取广告位 ********/
    private void advNetData(final String advType) {
        // Fetches one ad list named by advType. The same value picks the branch in onResponse: the
        // banner constant fills the banner lists, and the ad constant fills the strip lists.
        OkHttpUtils
                .get()
                .url("https://apidev.shop.example/index.php/api/user/adv/advlist")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.shop.v1+json")
                .addParams("ap_name", advType)
                .build()
                .execute(new Callback<AdvResponBean>() {
                    @Override
                    public AdvResponBean parseNetworkResponse(Response response, int id) throws Exception {
                        // The whole body is read as a string and mapped onto AdvResponBean with
                        // Gson.
                        String string = response.body().string();
                        return new Gson().fromJson(string, AdvResponBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure for either ad list clears both ad flags, so
                        // requestApiData sends both lists again even if one had already loaded.
                        loadService.showWithConvertor(ERROR_CODE);
                        isAdvSuccess = false;
                        isBannerSuccess = false;
                    }

                    @Override
                    public void onResponse(AdvResponBean response, int id) {
                        // Only code 200 counts as success. Any other code shows the error page,
                        // clears both ad flags and shows the server's message.
                        if (response.getCode() == 200) {

                            if (Contants.FRAGMENTHOME_BANNER_CONTANT.equals(advType)) {
                                isBannerSuccess = true;
                                showSuccessView();
                                bannerData = response.getData();
                                // The three parallel lists are filled afresh, one entry per item
                                // in each, so a banner position indexes all of them alike.
                                bannerImages.clear();
                                bannerClickType.clear();
                                bannerClickUrl.clear();
                                for (int i = 0; i < bannerData.size(); i++) {
                                    bannerImages.add(bannerData.get(i).getAdv_pic());//url
                                    bannerClickType.add(bannerData.get(i).getAdv_url_type());
                                    bannerClickUrl.add(bannerData.get(i).getAdv_pic_url());
                                }
                                // Runs after the lists are refilled, so the banner and its click
                                // handler see the new entries.
                                setBannerData();
                            }
                            if (Contants.FRAGMENTHOME_ADV_CONTANT.equals(advType)) {
                                isAdvSuccess = true;
                                showSuccessView();
                                advData = response.getData();
                                advImages.clear();
                                advClickType.clear();
                                advClickUrl.clear();
                                for (int i = 0; i < advData.size(); i++) {
                                    advImages.add(advData.get(i).getAdv_pic());
                                    advClickType.add(advData.get(i).getAdv_url_type());
                                    advClickUrl.add(advData.get(i).getAdv_pic_url());

                                }
                                setAdvData();
                            }
                        } else {
                            loadService.showWithConvertor(ERROR_CODE);
                            isBannerSuccess = false;
                            isAdvSuccess = false;
                            ToastUtils.showSafeToast(getContext(), response.getMsg());
                        }

                    }
                });
    }

    private void setBannerData() {
        //设置图片集合
        mBanner.setImages(bannerImages);
        //设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        mBanner.start();
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A null target makes the click do nothing. Type 0 opens the web view with the
                // target; type 1 and every other type open goods detail with it, so type 5, for
                // example, behaves like type 1.
                if (bannerClickUrl.get(position) != null) {
                    if (bannerClickType.get(position) == 0) {//跳转到 WebView
                        JumpToActivity(BannerWebViewActivity.class, bannerClickUrl.get(position));
                    } else if (bannerClickType.get(position) == 1) {//跳商品详情
                        JumpToActivity(GoodsDetailActivity.class, bannerClickUrl.get(position));
                    } else {//默认其他 跳商品详情Goodsdetail
                        JumpToActivity(GoodsDetailActivity.class, bannerClickUrl.get(position));
                    }
                }
            }
        });
    }

    private void setAdvData() {
        // The strip is shown only with two or more images and fills its left and right slots from
        // indices 0 and 1, ignoring any image past the second. With one image or none, the strip
        // is hidden and the gray view is shown instead.
        if (advImages != null && advImages.size() > 1) {
            mLlAdv.setVisibility(View.VISIBLE);
            mViewGray.setVisibility(View.GONE);
            GlideUtils.load(AppContext.sContext, advImages.get(0), ivLeft);
            GlideUtils.load(AppContext.sContext, advImages.get(1), ivRight);
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same rule as the banner: a null target is ignored, type 0 opens the web
                    // view, and any other type opens goods detail.
                    if (advClickUrl.get(0) != null) {
                        if (advClickType.get(0) == 0) {//跳转到 WebView
                            JumpToActivity(BannerWebViewActivity.class, advClickUrl.get(0));
                        } else {//点击跳商品详情默认是 Goodsdetail
                            JumpToActivity(GoodsDetailActivity.class, advClickUrl.get(0));
                        }
                    }
                }
            });
            ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (advClickUrl.get(1) != null) {
                        if (advClickType.get(1) == 0) {//跳转到 WebView
                            JumpToActivity(BannerWebViewActivity.class, advClickUrl.get(1));
                        } else {//点击跳商品详情默认是 Goodsdetail
                            JumpToActivity(GoodsDetailActivity.class, advClickUrl.get(1));
                        }
                    }
                }
            });
        } else {
            mViewGray.setVisibility(View.VISIBLE);
            mLlAdv.setVisibility(View.GONE);
        }
    }

    /**
     * 推荐商家
     *
     * @param pageNum      页码
     * @param refreshState 0 刷新，1 加载更多
     */
    private void ApiRequestData(final int pageNum, final int refreshState) {
        // Both gestures are turned on again before every request, because an empty first page
        // turns them off.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        // Sends the current coordinates together with the page number and page size as string
        // parameters; the coordinates are whatever location lookup, the chooser or the defaults
        // last set.
        OkHttpUtils
                .get()
                .url("https://apidev.shop.example/index.php/api/user/store/recommend")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.shop.v1+json")
                .addParams("lng", my_longitude)
                .addParams("lat", my_latitude)
                .addParams("cur_page", pageNum + "")
                .addParams("page_size", pageSize + "")
                .build()
                .execute(new Callback<RecommendStore>() {

                    @Override
                    public RecommendStore parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return new Gson().fromJson(string, RecommendStore.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadService.showWithConvertor(ERROR_CODE);
                        isRecommendSuccess = false;
                        if (refreshState == 1) curPage--;
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(RecommendStore response, int id) {
                        // Loaders are closed before the code is checked, so they stop whatever the
                        // outcome.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                        if (response.getCode() == 200) {
                            isRecommendSuccess = true;
                            loadService.showWithConvertor(SUCCESS_CODE);
                            mRecommendStores = response.getData();
                            // countPage is refreshed from every successful page, so the load-more
                            // limit follows the server's latest count.
                            countPage = mRecommendStores.getCountPage();
                            mRecommenddatas = mRecommendStores.getDatalist();
                            // refreshState 0 replaces the adapter data and 1 appends to it; an
                            // empty load-more page leaves the list unchanged and only notifies the
                            // adapter.
                            switch (refreshState) {
                                case 0:

                                    // An empty first page clears the list and turns off both
                                    // pull-to-refresh and load-more until the next request.
                                    if (mRecommenddatas.size() == 0) {
                                        mAdapter.getData().clear();
                                        mRefreshLayout.setEnableRefresh(false);
                                        mRefreshLayout.setEnableLoadmore(false);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        mAdapter.setNewData(mRecommenddatas);
                                    }
                                    break;
                                case 1:
                                    if (mRecommenddatas.size() == 0) {
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        mAdapter.addData(mRecommenddatas);
                                    }
                                    break;
                            }

                        } else {
                            loadService.showWithConvertor(ERROR_CODE);
                            isRecommendSuccess = false;
                            // As in onError, a rejected load-more steps curPage back so the same
                            // page is requested next time.
                            if (refreshState == 1) curPage--;
                            ToastUtils.showSafeToast(getActivity(), response.getMsg());
                        }
                    }
                });
    }

    private void setRecommendStoreData() {
        // Creates the adapter over the field's initial empty list, adds the header so it scrolls
        // with the stores, and registers this fragment for refresh and load-more.
        mAdapter = new RecommendStoreAdapter(mRecommenddatas);
        mAdapter.addHeaderView(headView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshLoadmoreListener(this);
        //条目点击事件
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.e("首页", position + "", true);
                // The goods id comes from the adapter's current data, not from mRecommenddatas,
                // which only holds the latest page.
                String goodsId = mAdapter.getData().get(position).getGoods().getGoods_id();
                JumpToActivity(GoodsDetailActivity.class, goodsId);
            }
        });
    }

    /************ 点击小图标事件 ****************/
    private int storeType = -1;

    @Override
    public void onClick(View view) {
        // Each tapped id is first turned into a code in storeType, and the code then picks the
        // screen. Codes 1 to 8 open StoreTypeActivity with that code, 15 opens the location
        // chooser for a result with request code 0, 16 opens search, and 17 does nothing.
        switch (view.getId()) {
            case R.id.tv_address:
            case R.id.iv_address:
                storeType = 15;
                break;
            case R.id.tv_1:
                storeType = 1;
                break;
            case R.id.tv_2:
                storeType = 2;
                break;
            case R.id.tv_3:
                storeType = 3;
                break;
            case R.id.tv_4:
                storeType = 4;
                break;
            case R.id.tv_5:
                storeType = 5;
                break;
            case R.id.tv_6:
                storeType = 6;
                break;
            case R.id.tv_7:
                storeType = 7;
                break;
            case R.id.tv_8:
                storeType = 8;
                break;
            case R.id.ll_search:
                storeType = 16;
                break;
            case R.id.iv_zxing:
            case R.id.tv_zxing:
                storeType = 17;
                break;
        }
        if (storeType > 0 && storeType < 9)//店铺类型
            JumpToActivity(StoreTypeActivity.class, storeType);
        else if (storeType == 15)
            JumpToActivityForResult(ChooseLocationActivity.class, 0);
        else if (storeType == 16)
            JumpToActivity(SearchActivity.class);
        else if (storeType == 17) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 0, the one onClick uses for the location chooser, together
        // with result code 9. Missing coordinate extras fall back to the default position.
        if (requestCode == 0 && resultCode == 9) {
            my_latitude = data.getDoubleExtra("维度", Double.valueOf(Contants.default_latitude)) + "";
            my_longitude = data.getDoubleExtra("经度", Double.valueOf(Contants.default_longitude)) + "";
            my_location_name = data.getStringExtra("街道地址");
            mTvAddress.setText(my_location_name);
            // Clearing the flag and reloading page 1 makes the list follow the chosen place.
            // Unlike the location lookup result, these coordinates are not written to preferences.
            isRecommendSuccess = false;
            curPage = 1;
            ApiRequestData(curPage, 0);
        }
    }

    /**
     * 自定义Glide加载器
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path,
                                 ImageView imageView) {
            // The banner calls this for each slide with a path from setImages. Glide loads it with
            // the context held in AppContext.sContext rather than the context passed in.
            Glide.with(AppContext.sContext).load(path).into(imageView);
        }

    }

    @Override
    public void onStop() {
        // Stops banner auto-play while the fragment is not visible; onResume starts it again.
        super.onStop();
        mBanner.stopAutoPlay();
    }

}
