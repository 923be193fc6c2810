/*
 * Shows one goods item (a set of coupons) from a store: its coupons, store details, a
 * recommended-store list, and actions to buy, favourite, share, call, or open a map. init builds
 * the header view and list adapter, then loads the goods detail. A successful detail response
 * fills the store section and coupon grid, then starts the first recommendation request, which
 * needs the loaded detail for its category id. couponPosition and mCouponsBean hold the chosen
 * coupon; buying and sharing read them. A login event reloads the detail, and scrolling swaps an
 * in-header buy bar for a floating copy once the banner area has scrolled past.
 */
package com.ralbenix.hnpuser.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.adapter.RecommendStoreAdapter;
import com.ralbenix.hnpuser.adapter.UseRuleCouponsAdapter;
import com.ralbenix.hnpuser.adapter.WareDetailCouponsAdapter;
import com.ralbenix.hnpuser.base.BaseNetActivity;
import com.ralbenix.hnpuser.bean.GoodsDetailResponBean;
import com.ralbenix.hnpuser.bean.RecommendStore;
import com.ralbenix.hnpuser.bean.User;
import com.ralbenix.hnpuser.bean.eventbus.EventBusHavaLogin;
import com.ralbenix.hnpuser.bean.responbean.BaseResponBean;
import com.ralbenix.hnpuser.contants.Contants;
import com.ralbenix.hnpuser.db.dao.UserDao;
import com.ralbenix.hnpuser.helper.UIHelper;
import com.ralbenix.hnpuser.utils.DisplayUtils;
import com.ralbenix.hnpuser.utils.DynamicTimeFormat;
import com.ralbenix.hnpuser.utils.GlideUtils;
import com.ralbenix.hnpuser.utils.MyLocationUtils;
import com.ralbenix.hnpuser.utils.OtherAppCheckUtils;
import com.ralbenix.hnpuser.utils.PreferencesUtils;
import com.ralbenix.hnpuser.utils.StringUtils;
import com.ralbenix.hnpuser.utils.SystemUtil;
import com.ralbenix.hnpuser.utils.TimeUtils;
import com.ralbenix.hnpuser.utils.ToastUtils;
import com.ralbenix.hnpuser.widget.MatchParentGridView;
import com.ralbenix.hnpuser.widget.MatchParentRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ContextUtil;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * Serves as the click listener for the header's buy, address, distance and call views, and as the
 * refresh/load-more listener for the recommended-store list.
 */
public class GoodsDetailActivity extends BaseNetActivity implements View.OnClickListener, OnRefreshLoadmoreListener {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.btn_top_collect)
    ImageButton mBtnTopCollect;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_buy_suspension)
    TextView mTvBuySuspension;
    @BindView(R.id.tv_1_suspension)
    TextView mTv1Suspension;
    @BindView(R.id.tv_2_suspension)
    TextView mTv2Suspension;
    @BindView(R.id.tv_3_suspension)
    TextView mTv3Suspension;
    @BindView(R.id.rl_false_suspension)
    RelativeLayout mRlFalseSuspension;
    /**
     * Views inside headView; initView looks them up, so they stay null until it has run.
     */
    private TextView tvName, tvCoupons, tvDescribe, tv1, tv2, tv3,
            tvUseScope1, tvUseScope2, tvUseScope3, tvUseScope4,
            tvFeatures1, tvFeatures2, tvConponsRemanider, tvName2,
            tvAddress2, tvDistance,
            tvYouxiaoqi, tvShiyongshijian;
    private ImageView ivStoreBanner;
    private ClassicsHeader mClassicsHeader;
    /**
     * headView is the list header that holds the whole detail section, notDataView is the empty
     * view for the recommendation list, and share_dialog is the current share sheet.
     */
    private View headView, notDataView, share_dialog;
    /**
     * The buy button inside the header, as opposed to mTvBuySuspension, the floating copy shown
     * after scrolling.
     */
    private TextView mTvTrueBuy;
    private RecommendStoreAdapter mRecommAdatper;
    private MatchParentGridView mGridView;
    private MatchParentRecyclerView mRvUseRule;
    private WareDetailCouponsAdapter mWareDetailCouponsAdapter;
    private UseRuleCouponsAdapter mUseRuleCouponsAdapter;
    private FrameLayout flShowView;
    /**
     * Header-side buy bar; the scroll listener shows either it or mRlFalseSuspension, never both.
     */
    private RelativeLayout mRlTrueSuspension;
    private RecommendStore.DataBean mRecommendStores;
    /**
     * The chosen coupon from the grid adapter; couponsUi reads its inventory, so it must be set
     * before couponsUi runs.
     */
    private GoodsDetailResponBean.DataBean.GoodsListBean mCouponsBean;
    /**
     * Store coordinates keep the defaults until a detail response arrives; my_* coordinates move
     * from defaults to saved preferences to location results; is_fav is "1" when the item is
     * favourited.
     */
    private String store_phone, collectUrl, token,memberId, fromFrontUiGoodsId, store_longitude = Contants.default_longitude, store_latitude = Contants.default_latitude, my_longitude = Contants.default_longitude,
            my_latitude = Contants.default_latitude,is_fav, store_id;
    private List<RecommendStore.DataBean.DatalistBean> mRecommenddatas = new ArrayList<>();
    private GoodsDetailResponBean.DataBean mGoodDetailBean;
    /**
     * couponPosition is -1 until a coupon is chosen, and buying and sharing refuse while it is -1;
     * curPage is the last recommendation page requested, and countPage comes from the server.
     */
    private int couponPosition = -1, curPage = 1, pageSize = Contants.default_pageSize,
            countPage = 1;
    private UIHelper uiHelper = new UIHelper();
    /**
     * totalDy is the running sum of vertical scroll deltas; showHight is the scroll distance past
     * which the floating buy bar takes over.
     */
    private int totalDy = 0, showHight;
    /**
     * Set once the header height is measured, so showHight is computed only once.
     */
    private boolean isGetHeight;
    /**
     * Use rules of the chosen coupon, replaced by useRuleRv on each selection.
     */
    private List<String> goods_use_rule;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_goodsdetail;
    }

    @Override
    protected void requestApiData() {
        // Refreshes location and goods detail; the recommendation list is reloaded through the
        // detail response, not here.
        getLocation();
        initGoodsDetail();

    }

    @Override
    protected void init() {
        // Registered with the activity as subscriber so onHaveLoginEvent runs; onDestroy
        // unregisters.
        EventBus.getDefault().register(context);
        // Goods id from the previous screen; it is sent with the detail request and picks the
        // coupon selected at start.
        fromFrontUiGoodsId = getIntent().getStringExtra("data");
        // Random span below one week in ms (7*24*60*60*1000 = 604,800,000, which fits in an int),
        // so the header shows a last-update time up to a week back.
        int randomOffset = new Random().nextInt(7 * 24 * 60 * 60 * 1000);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - randomOffset));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Scale);
        // Inflated against the list's parent for layout params but not attached; the adapter
        // attaches it as the empty view.
        notDataView = LayoutInflater.from(context).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        // Order matters: initView creates headView, initListener wires views inside it, and
        // initRecommendData adds it as the adapter header.
        initView();
        initListener();
        initRecommendData();
        // Saved coordinates are loaded first so the detail request below has the last known
        // position instead of the defaults.
        my_longitude=PreferencesUtils.getString(context,Contants.FIRST_MY_LONGITUDE_KEY,Contants.default_longitude);
        my_latitude=PreferencesUtils.getString(context,Contants.FIRST_MY_LATITUDE_KEY,Contants.default_latitude);
        getLocation();
        // Sends whatever coordinates are current at this moment; a location result reported later
        // only affects later requests.
        initGoodsDetail();

    }
    /**
     * Runs on the main thread; reloads the detail so member-specific data such as is_fav reflect
     * the newly logged-in user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHaveLoginEvent(EventBusHavaLogin event) {
        if (Contants.HAVE_LOGIN == event.getType()) {
            initGoodsDetail();
        }

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Incremented before the check and not rolled back: with countPage 3 and curPage 3 this
        // becomes 4, shows the no-more toast, and stays 4 until a refresh resets it to 1.
        curPage++;
        if (curPage <= countPage) {
            requestRecommendStoreData(curPage, TYPE_MORE);
        } else {
            // Both spinners are closed because no request will close them on this path.
            mRefreshLayout.finishLoadmore(200);
            mRefreshLayout.finishRefresh(200);
            ToastUtils.showSafeToast(context, getResources().getString(R.string.load_no_more));
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Page 1 with TYPE_RRESH replaces the list rather than appending.
        curPage = 1;
        requestRecommendStoreData(curPage, TYPE_RRESH);
    }

    /**
     * Each call creates a new locator. Both outcomes persist the pair, and an error resets it to
     * the defaults.
     */
    private void getLocation() {
        MyLocationUtils myLocationUtils = new MyLocationUtils();
        myLocationUtils.getJuLi();
        myLocationUtils.setOnGetLocListener(new MyLocationUtils.OnGetLocListener() {
            @Override
            public void setOnGetLoc(double latitude, double longitude, String district) {
                // Coordinates are kept as strings because every request sends them as text
                // parameters.
                my_latitude = latitude + "";
                my_longitude = longitude + "";
                PreferencesUtils.putString(context,Contants.FIRST_MY_LATITUDE_KEY,my_latitude);
                PreferencesUtils.putString(context,Contants.FIRST_MY_LONGITUDE_KEY,my_longitude);
            }

            @Override
            public void setLocationError(String errMsg) {
                my_latitude = Contants.default_latitude;
                my_longitude = Contants.default_longitude;
                ToastUtils.showSafeToast(ContextUtil.getContext(), getString(R.string.gaodemap_location_fail));
                PreferencesUtils.putString(context,Contants.FIRST_MY_LATITUDE_KEY,my_latitude);
                PreferencesUtils.putString(context,Contants.FIRST_MY_LONGITUDE_KEY,my_longitude);
            }
        });
    }


    private void initView() {
        // Inflated without a parent; it becomes the list header in initRecommendData.
        headView = LayoutInflater.from(this).inflate(R.layout.header_activity_waredetail, null);
        mTvTrueBuy = headView.findViewById(R.id.tv_buy);
        flShowView = headView.findViewById(R.id.fl_showview);
        mRlTrueSuspension = headView.findViewById(R.id.rl_true_suspension);
        mGridView = headView.findViewById(R.id.gv);
        mRvUseRule = headView.findViewById(R.id.rv_shiyongguize);

        // goods_use_rule is still null here; useRuleRv swaps in the real list when a coupon is
        // chosen.
        mUseRuleCouponsAdapter = new UseRuleCouponsAdapter(goods_use_rule);
        mRvUseRule.setLayoutManager(new LinearLayoutManager(context));
        mRvUseRule.setAdapter(mUseRuleCouponsAdapter);

        ivStoreBanner = headView.findViewById(R.id.iv_store_banner);
        tvName = headView.findViewById(R.id.tv_name);
        tvCoupons = headView.findViewById(R.id.tv_coupons);
        tvDescribe = headView.findViewById(R.id.tv_describe);
        tv1 = headView.findViewById(R.id.tv_1);
        tv2 = headView.findViewById(R.id.tv_2);
        tv3 = headView.findViewById(R.id.tv_3);
        tvUseScope1 = headView.findViewById(R.id.tv_use_scope_1);
        tvUseScope2 = headView.findViewById(R.id.tv_use_scope_2);
        tvUseScope3 = headView.findViewById(R.id.tv_use_scope_3);
        tvUseScope4 = headView.findViewById(R.id.tv_use_scope_4);
        tvFeatures1 = headView.findViewById(R.id.tv_features_1);
        tvFeatures2 = headView.findViewById(R.id.tv_features_2);
        tvConponsRemanider = headView.findViewById(R.id.tv_conpons_remanider);
        tvName2 = headView.findViewById(R.id.tv_name2);
        tvAddress2 = headView.findViewById(R.id.tv_address2);
        tvDistance = headView.findViewById(R.id.tv_distance);
        tvYouxiaoqi = headView.findViewById(R.id.tv_youxiaoqi);
        tvShiyongshijian = headView.findViewById(R.id.tv_shiyongshijian);
        // Measures the banner area after layout, when its height is known; before layout it would
        // be 0.
        flShowView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // isGetHeight keeps the measurement to a single pass even when the listener is not
                // removed below.
                if (!isGetHeight) {
                    isGetHeight = true;
                    //高
                    showHight = flShowView.getHeight() + DisplayUtils.getStatusHeight(context);
                    if (SystemUtil.isThisVersion(Build.VERSION_CODES.JELLY_BEAN)) {
                        flShowView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The list offers no absolute offset here, so the position is tracked by summing
                // each scroll delta.
                totalDy = totalDy + dy;

                // With showHight 660, scrolling 700 px hides the header bar and shows the floating
                // bar; scrolling back under 660 swaps them again.
                if (totalDy > showHight) {
                    mRlTrueSuspension.setVisibility(View.GONE);
                    mRlFalseSuspension.setVisibility(View.VISIBLE);
                } else {
                    mRlTrueSuspension.setVisibility(View.VISIBLE);
                    mRlFalseSuspension.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initListener() {
        // The header views go through this activity's onClick; the floating buy button below gets
        // its own listener with the same target.
        headView.findViewById(R.id.tv_buy).setOnClickListener(this);
        headView.findViewById(R.id.iv_choose_address).setOnClickListener(this);
        headView.findViewById(R.id.tv_distance).setOnClickListener(this);
        headView.findViewById(R.id.iv_call).setOnClickListener(this);
        mTvBuySuspension.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPayActivity();
            }
        });

    }

    private void initGoodsDetail() {
        // member_id is added only when a user is stored, so anonymous requests omit it; goods_id
        // and coordinates are always sent.
        Map<String, String> parms = new HashMap<String, String>();
        User user = UserDao.getInstance().getLastUser();
        if (user!=null) {
            memberId = user.getMemberId();
            parms.put("member_id", memberId);
        }
        parms.put("goods_id", fromFrontUiGoodsId);
        parms.put("lng", my_longitude);
        parms.put("lat", my_latitude);
        OkHttpUtils.get()
                .url("https://apidev.shop.example/index.php/api/user/goods/detail")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.shop.v1+json")
                .params(parms)
                .build()
                .execute(new Callback<GoodsDetailResponBean>() {
                    @Override
                    public GoodsDetailResponBean parseNetworkResponse(Response response, int id) throws Exception {
                        // Parsing runs in the callback's parse step, so onResponse receives a
                        // ready bean.
                        String string = response.body().string();
                        return new Gson().fromJson(string, GoodsDetailResponBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Null check lets a late callback still run after the bound views are
                        // gone.
                        if (mRefreshLayout != null) {
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadmore();
                        }
                        // Switches the page-level load state to the error view.
                        loadService.showWithConvertor(ERROR_CODE);
                    }

                    @Override
                    public void onResponse(GoodsDetailResponBean response, int id) {
                        if (mRefreshLayout != null) {
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadmore();
                        }
                        int code = response.getCode();
                        if (code == 200) {
                            loadService.showWithConvertor(SUCCESS_CODE);
                            // Must be set before requestRecommendStoreData, which reads the
                            // category id from it.
                            mGoodDetailBean = response.getData();
                            is_fav=mGoodDetailBean.getIs_fav();
                            // Only "1" counts as favourited; any other value, including null,
                            // shows the empty icon.
                            if ("1".equals(is_fav)) {
                                mBtnTopCollect.setImageResource(R.drawable.have_shoucang);
                            } else {
                                mBtnTopCollect.setImageResource(R.drawable.no_shoucang);
                            }
                            requestRecommendStoreData(1, TYPE_RRESH);
                            setStoreDetail();
                            setCouponsData();
                        } else if (code == 405) {
                            // Code 405 clears the stored user and goes to login.
                            UserDao.getInstance().delete();
                            JumpToActivity(LoginActivity.class, true);
                        } else {
                            loadService.showWithConvertor(ERROR_CODE);
                            ToastUtils.showSafeToast(context, response.getMsg());
                        }
                    }
                });

    }

    /**
     * Copies store fields from mGoodDetailBean into the header and keeps phone and coordinates for
     * the call and map actions.
     */
    private void setStoreDetail() {
        GlideUtils.load(this, mGoodDetailBean.getStore_banner(), ivStoreBanner, true);
        tvName2.setText(mGoodDetailBean.getStore_name());
        tvAddress2.setText(mGoodDetailBean.getStore_address());
        tvDistance.setText(StringUtils.distance(mGoodDetailBean.getDistance()));
        store_phone = mGoodDetailBean.getStore_phone();
        store_longitude = mGoodDetailBean.getStore_longitude();
        store_latitude = mGoodDetailBean.getStore_latitude();
        // Shows as many tag views as there are tags, capped at four: 2 tags show views 1–2, 6 tags
        // show the first four; an empty list leaves all four as they are.
        if (mGoodDetailBean.getSpread_tag1().size() == 1) {
            tvUseScope1.setVisibility(View.VISIBLE);
            tvUseScope1.setText(mGoodDetailBean.getSpread_tag1().get(0));

        } else if (mGoodDetailBean.getSpread_tag1().size() == 2) {
            tvUseScope1.setVisibility(View.VISIBLE);
            tvUseScope2.setVisibility(View.VISIBLE);
            tvUseScope1.setText(mGoodDetailBean.getSpread_tag1().get(0));
            tvUseScope2.setText(mGoodDetailBean.getSpread_tag1().get(1));
        } else if (mGoodDetailBean.getSpread_tag1().size() == 3) {
            tvUseScope1.setVisibility(View.VISIBLE);
            tvUseScope2.setVisibility(View.VISIBLE);
            tvUseScope3.setVisibility(View.VISIBLE);
            tvUseScope1.setText(mGoodDetailBean.getSpread_tag1().get(0));
            tvUseScope2.setText(mGoodDetailBean.getSpread_tag1().get(1));
            tvUseScope3.setText(mGoodDetailBean.getSpread_tag1().get(2));
        } else if (mGoodDetailBean.getSpread_tag1().size() >= 4) {
            tvUseScope1.setVisibility(View.VISIBLE);
            tvUseScope2.setVisibility(View.VISIBLE);
            tvUseScope3.setVisibility(View.VISIBLE);
            tvUseScope4.setVisibility(View.VISIBLE);
            tvUseScope1.setText(mGoodDetailBean.getSpread_tag1().get(0));
            tvUseScope2.setText(mGoodDetailBean.getSpread_tag1().get(1));
            tvUseScope3.setText(mGoodDetailBean.getSpread_tag1().get(2));
            tvUseScope4.setText(mGoodDetailBean.getSpread_tag1().get(3));
        }
        // Only sizes 1 and 2 are handled; any other size leaves both feature views as they are.
        if (mGoodDetailBean.getSpread_tag2().size() == 1) {
            tvFeatures1.setVisibility(View.VISIBLE);
            tvFeatures1.setText(mGoodDetailBean.getSpread_tag2().get(0));
        } else if (mGoodDetailBean.getSpread_tag2().size() == 2) {
            tvFeatures1.setVisibility(View.VISIBLE);
            tvFeatures2.setVisibility(View.VISIBLE);
            tvFeatures1.setText(mGoodDetailBean.getSpread_tag2().get(0));
            tvFeatures2.setText(mGoodDetailBean.getSpread_tag2().get(1));
        }

    }

    /**
     * Needs headView and notDataView to exist, so it runs after initView and the empty-view
     * inflation in init.
     */
    private void initRecommendData() {
        mRecommAdatper = new RecommendStoreAdapter(mRecommenddatas);
        mRecommAdatper.addHeaderView(headView);
        // Keeps the header visible while the empty view is shown, so the detail section stays on
        // screen when there are no recommendations.
        mRecommAdatper.setHeaderAndEmpty(true);
        mRecommAdatper.setEmptyView(notDataView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRecommAdatper);
        mRefreshLayout.setOnRefreshLoadmoreListener(this);
        mRecommAdatper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Item positions exclude the header, so position indexes the adapter's data list
                // directly.
                String goodsId = mRecommAdatper.getData().get(position).getGoods().getGoods_id();
                // The current screen is closed and a new detail screen is opened for the
                // recommended goods.
                finish();
                JumpToActivity(GoodsDetailActivity.class, goodsId, true);
            }


        });
    }

    /**
     * refreshType TYPE_RRESH replaces the list and TYPE_MORE appends a page. The curPage parameter
     * shadows the field. This request requires mGoodDetailBean to be set already, since it
     * dereferences it for sc_id.
     */
    private void requestRecommendStoreData(int curPage,final int refreshType) {
        OkHttpUtils.get()
                .url("https://apidev.shop.example/index.php/api/user/store/recommend")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.shop.v1+json")
                .addParams("sc_id", mGoodDetailBean.getSc_id())
                .addParams("lng", my_longitude)
                .addParams("lat", my_latitude)
                .addParams("cur_page", curPage+"")
                .addParams("page_size", pageSize+"")
                .build()
                .execute(new Callback<RecommendStore>() {
                    @Override
                    public RecommendStore parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return new Gson().fromJson(string, RecommendStore.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                        loadService.showWithConvertor(ERROR_CODE);
                    }

                    @Override
                    public void onResponse(RecommendStore response, int id) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                        int code = response.getCode();
                        if (code == 200) {

                            loadService.showWithConvertor(SUCCESS_CODE);
                            mRecommendStores = response.getData();
                            // Updates the page count that onLoadmore compares against.
                            countPage=mRecommendStores.getCountPage();
                            // The field now holds the latest page only, not the whole list shown.
                            mRecommenddatas = mRecommendStores.getDatalist();

                            switch (refreshType) {
                                case TYPE_RRESH:
                                    // An empty first page clears the list and turns off both
                                    // pull-to-refresh and load-more, so the user cannot trigger
                                    // further requests from this list.
                                    if (mRecommenddatas.size() == 0) {
                                        mRecommAdatper.getData().clear();
                                        mRecommAdatper.notifyDataSetChanged();
                                        mRefreshLayout.setEnableRefresh(false);
                                        mRefreshLayout.setEnableLoadmore(false);
                                    } else {
                                        mRecommAdatper.setNewData(mRecommenddatas);
                                    }
                                    break;
                                case TYPE_MORE:
                                    // An empty extra page adds nothing; the list is only redrawn.
                                    if (mRecommenddatas.size() == 0) {
                                        mRecommAdatper.notifyDataSetChanged();
                                    } else {
                                        mRecommAdatper.addData(mRecommenddatas);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            
                        } else if (code == 404) {
                            loadService.showWithConvertor(SUCCESS_CODE);
                        } else if (code == 405) {
                            UserDao.getInstance().delete();
                            JumpToActivity(LoginActivity.class, true);
                        } else {
                            // Other codes also keep the content state, since the detail section is
                            // already on screen; the server message is shown as a toast.
                            loadService.showWithConvertor(SUCCESS_CODE);
                            ToastUtils.showSafeToast(context, response.getMsg());
                        }
                    }
                });
    }

    /**
     * Builds a new grid adapter on every detail load, then preselects the coupon whose goods id
     * matches the one from the intent.
     */
    private void setCouponsData() {
        final List<GoodsDetailResponBean.DataBean.GoodsListBean> couponsDatas = mGoodDetailBean.getGoods_list();
        mWareDetailCouponsAdapter = new WareDetailCouponsAdapter(this, couponsDatas);
        mGridView.setAdapter(mWareDetailCouponsAdapter);

        // If no coupon matches, couponPosition keeps its old value (-1 on first load) and nothing
        // is preselected.
        if (couponsDatas.size() > 0) {
            int size = mGoodDetailBean.getGoods_list().size();
            for (int position = 0; position < size; position++) {
                String dataGoodsId = couponsDatas.get(position).getGoods_id();
                // The loop does not stop at a match, so with duplicate ids the last match is the
                // one selected.
                if (fromFrontUiGoodsId.equals(dataGoodsId)) {
                    couponPosition = position;
                    mWareDetailCouponsAdapter.setSelectedPosition(couponPosition);
                    // mCouponsBean is assigned before couponsUi, which reads its inventory.
                    mCouponsBean = mWareDetailCouponsAdapter.getCoupon(couponPosition);
                    mWareDetailCouponsAdapter.notifyDataSetInvalidated();
                    couponsUi(couponsDatas, couponPosition);
                }
            }

        }

        // A tap makes that coupon the selection used by buy and share.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                couponPosition = position;
                mWareDetailCouponsAdapter.setSelectedPosition(position);
                mCouponsBean = mWareDetailCouponsAdapter.getCoupon(position);
                mWareDetailCouponsAdapter.notifyDataSetInvalidated();
                couponsUi(couponsDatas, couponPosition);
            }
        });
    }

    /**
     * Fills the header and the floating bar with the same price, market price and discount so both
     * show the chosen coupon.
     */
    private void couponsUi(List<GoodsDetailResponBean.DataBean.GoodsListBean> couponsDatas, int position) {

        GoodsDetailResponBean.DataBean.GoodsListBean goodsListBean = couponsDatas.get(position);

        tvName.setText(goodsListBean.getGoods_name());
        tvDescribe.setText(goodsListBean.getGoods_subhead());
        tv1.setText("¥ " + goodsListBean.getGoods_price());
        tv2.setText("抵现金:¥ " + goodsListBean.getGoods_marketprice());
        tv3.setText(goodsListBean.getDiscount() + "折");

        mTv1Suspension.setText("¥ " + goodsListBean.getGoods_price());
        mTv2Suspension.setText("抵现金:¥ " + goodsListBean.getGoods_marketprice());
        mTv3Suspension.setText(goodsListBean.getDiscount() + "折");

        // Stock comes from mCouponsBean, which both callers set to the same position just before
        // this call.
        tvConponsRemanider.setText("剩余数:" + mCouponsBean.getGoods_inventory());

        // Start and end times are formatted and joined into one validity range.
        String starttime = TimeUtils.spot(goodsListBean.getGoods_verify_starttime());
        String endtime = TimeUtils.spot(goodsListBean.getGoods_verify_endtime());
        tvYouxiaoqi.setText(starttime + "至" + endtime + "使用");//有效期
        useRuleRv(goodsListBean);
        //使用时间
        String useTimeStr = "";
        // Joins the use-date entries with a tab after each, e.g. ["Mon","Tue"] gives "Mon\tTue\t";
        // an empty list gives an empty string.
        for (int i = 0; i < goodsListBean.getUse_date_desc().size(); i++) {
            useTimeStr=useTimeStr+goodsListBean.getUse_date_desc().get(i)+"\t";
        }
        tvShiyongshijian.setText(useTimeStr);
        // Stock above zero shows the buy label on red; zero or less shows the sold-out label on
        // gray, on both buy buttons.
        if (mCouponsBean.getGoods_inventory() > 0) {
            mTvTrueBuy.setText("立即抢购");
            mTvBuySuspension.setText("立即抢购");
            mTvTrueBuy.setBackgroundResource(R.drawable.shape_red_rect);
            mTvBuySuspension.setBackgroundResource(R.drawable.shape_red_rect);
        } else {
            mTvTrueBuy.setText("抢完了");
            mTvBuySuspension.setText("抢完了");
            mTvTrueBuy.setBackgroundResource(R.drawable.shape_gray_rect);
            mTvBuySuspension.setBackgroundResource(R.drawable.shape_gray_rect);
        }
    }

    private void useRuleRv(GoodsDetailResponBean.DataBean.GoodsListBean dataBean) {
        // Kept in the field as well as handed to the adapter.
        goods_use_rule = dataBean.getGoods_use_rule();
        mUseRuleCouponsAdapter.setNewData(goods_use_rule);
    }

    @OnClick({R.id.btn_top_back, R.id.btn_top_share, R.id.btn_top_collect})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_top_back:
                finish();
                break;
            case R.id.btn_top_share:
                sharePlatform();
                break;
            case R.id.btn_top_collect:
                collectStore();
                break;
        }
    }


    /**
     * Needs mGoodDetailBean loaded, since it reads the store id from it; without a stored user it
     * goes to login instead.
     */
    private void collectStore() {
        store_id=mGoodDetailBean.getStore_id();
        User user = UserDao.getInstance().getLastUser();
        if (user==null){
            JumpToActivity(LoginActivity.class,true);
        }else{
            token=user.getToken();
            // Passes the current is_fav so the request and its result both act on the state at tap
            // time.
            collectOrCancel(is_fav);
        }

    }

    /**
     * tempIsFav "1" calls the cancel endpoint, anything else (including null) calls the collect
     * endpoint.
     */
    private void collectOrCancel(final String tempIsFav) {
        if ("1".equals(tempIsFav)){
            //取消收藏
            collectUrl="https://apidev.shop.example/index.php/api/user/goods/cancelstore";
            showLoadingDialog("正在取消");
        }else{
            //收藏
            collectUrl="https://apidev.shop.example/index.php/api/user/goods/collectstore";
            showLoadingDialog("正在收藏");
        }

        OkHttpUtils.post()
                .url(collectUrl)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.shop.v1+json")
                .addHeader("token", token)
                .addParams("store_id", store_id)
                .build()
                .execute(new Callback<BaseResponBean>() {
                    @Override
                    public BaseResponBean parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return new Gson().fromJson(string, BaseResponBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.showSafeToast(context,e.getMessage());
                    }

                    @Override
                    public void onResponse(BaseResponBean response, int id) {
                        int code=response.getCode();
                        // The loading dialog is dismissed before any branch, and onError dismisses
                        // it too.
                        dismissLoadingDialog();
                        if (code == 200) {
                            //(1,已收藏)
                            if ("1".equals(tempIsFav)) {
                                is_fav = "0";
                                ToastUtils.showSafeToast(context, "取消收藏");
                                mBtnTopCollect.setImageResource(R.drawable.no_shoucang);
                            } else {
                                is_fav = "1";
                                ToastUtils.showSafeToast(context, "收藏成功");
                                mBtnTopCollect.setImageResource(R.drawable.have_shoucang);
                            }

                        } else if (code == 405) {
                            UserDao.getInstance().delete();
                            JumpToActivity(LoginActivity.class, true);
                        }else {
                            ToastUtils.showSafeToast(context, response.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_buy:
                goToPayActivity();
                break;
            case R.id.iv_choose_address:
            // The address icon and the distance text both open the store map.
            case R.id.tv_distance:
                goToMapActivity();
                break;
            case R.id.iv_call:
                callPhone();
                break;
        }
    }

    /**
     * Sharing needs a selected coupon, as buying does. Each share target first checks that its
     * client app is installed. uiHelper.finishUI is called on both paths.
     */
    private void sharePlatform() {
        if (couponPosition == -1) {
            ToastUtils.showSafeToast(this, "您还未选择代金券的类型");
            return;
        }
        // The returned view is the sheet whose four targets get listeners below.
        share_dialog = UIHelper.showShareDialogOnBottom(this);
        View weixinShare = share_dialog.findViewById(R.id.weixin);
        View WxCircleShare = share_dialog.findViewById(R.id.wxcircle);
        View qqShare = share_dialog.findViewById(R.id.qq);
        View qqZoneShare = share_dialog.findViewById(R.id.qzone);

        weixinShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the client app is missing, the sheet is closed with a message instead of
                // sharing.
                if (!OtherAppCheckUtils.isWeixinAvilible(context)){
                    ToastUtils.showSafeToast(context, "未安装微信,无法分享");
                    uiHelper.finishUI();
                }else{
                    share(SHARE_MEDIA.WEIXIN);
                }

            }
        });
        WxCircleShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!OtherAppCheckUtils.isWeixinAvilible(context)){
                    ToastUtils.showSafeToast(context, "未安装微信,无法分享");
                    uiHelper.finishUI();
                }else{
                    share(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            }
        });
        qqShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!OtherAppCheckUtils.isQQClientAvailable(context)){
                    ToastUtils.showSafeToast(context, "未安装QQ,无法分享");
                    uiHelper.finishUI();
                }else{
                    share(SHARE_MEDIA.QQ);
                }
            }
        });
        qqZoneShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!OtherAppCheckUtils.isQQClientAvailable(context)){
                    ToastUtils.showSafeToast(context, "未安装QQ,无法分享");
                    uiHelper.finishUI();
                }else{
                    share(SHARE_MEDIA.QZONE);
                }
            }
        });
    }

    /**
     * Reached only with a selected coupon (sharePlatform checks), since couponPosition indexes
     * goods_list directly. The shared link carries that coupon's goods id, and the thumbnail is the
     * store logo.
     */
    private void share(SHARE_MEDIA type) {
        // Reads from goods_list, not the adapter, so it relies on the list still matching the
        // grid.
        GoodsDetailResponBean.DataBean.GoodsListBean goodsListBean = mGoodDetailBean.getGoods_list().get(couponPosition);
        String url = "https://m.shop.example/goods.html?id=" + goodsListBean.getGoods_id();

        UMWeb web = new UMWeb(url);
        web.setTitle(goodsListBean.getGoods_name());//标题
        web.setDescription(goodsListBean.getShare_desc());//描述
        web.setThumb(new UMImage(this, mGoodDetailBean.getStore_logo()));

        new ShareAction(this)
                .withMedia(web)
                .setPlatform(type)
                .setCallback(umShareListener)
                .share();
        // Closes the share sheet right after handing off; the outcome arrives later in
        // umShareListener.
        uiHelper.finishUI();
    }

    /**
     * Checks run in order: login first, then a chosen coupon, then stock above zero; only then
     * does PayOrderActivity open with mCouponsBean.
     */
    private void goToPayActivity() {
        User user = UserDao.getInstance().getLastUser();
        if (user ==null){
            JumpToActivity(LoginActivity.class, true);
        }else{
            token = user.getToken();
            if (couponPosition == -1) {
                ToastUtils.showSafeToast(this, "您还未选择代金券的类型");
            } else {
                if (mCouponsBean.getGoods_inventory() > 0) {
                    JumpToActivity(PayOrderActivity.class, mCouponsBean, true);
                } else {
                    ToastUtils.showSafeToast(context, "请选择其他类型券");
                }
            }

        }
    }

    private void callPhone() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // The dialer opens only if the permission is granted; otherwise a toast explains why.
        rxPermissions.request(Manifest.permission.CALL_PHONE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // ACTION_DIAL fills in the store number without placing the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + store_phone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            ToastUtils.showSafeToast(GoodsDetailActivity.this, "您还获取相关权限,无法正常拨号");
                        }
                    }
                });
    }

    /**
     * Reused for each map request; it holds longitude, latitude and store name in that order.
     */
    List<String> storeMapData = new ArrayList<>();

    private void goToMapActivity() {
        // Cleared first so repeated taps do not append a second set of values.
        storeMapData.clear();
        storeMapData.add(store_longitude);
        storeMapData.add(store_latitude);
        storeMapData.add(mGoodDetailBean.getStore_name());
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits a single true only when all four are granted; any refusal gives
        // false and a toast.
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            JumpToActivity(StoreLocationActivity.class, storeMapData, true);
                        } else {
                            ToastUtils.showSafeToast(GoodsDetailActivity.this, "您还获取相关权限,无法调用地图");
                        }
                    }
                });
    }

    /**
     * Shared by every share action; only success and errors reach the user, start and cancel are
     * just logged.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.e("plat", "platform开始");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showSafeToast(context, "分享成功!");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.e("plat", "platform错误");
            // The message is shown only when a throwable is present.
            if (t != null) {
                Log.e("throw", "throw:" + t.getMessage());
                ToastUtils.showSafeToast(context, t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e("plat", "platform取消");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results from the share client apps to the share SDK so it can fire
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK and drops the event subscription made in init.
        UMShareAPI.get(this).release();
        EventBus.getDefault().unregister(context);
    }
}
