/*
 * Shows the store search results for the keyword passed in the launching intent, with a drop-down
 * menu that narrows them by category, sorts by distance or price, and filters by price and
 * discount bands. Startup fetches the category list first; its success builds the menus and then
 * requests page 1 of the search, and the page shows its content only when both requests have
 * succeeded. Every search request is built from the shared filter fields, paging counters and
 * saved coordinates. The refresh state passed with each request decides whether the adapter's rows
 * are replaced or appended. Pull-to-refresh, load-more, menu taps and the filter panel's confirm
 * button all go through that one request method.
 */
package com.ralbenix.hnpuser.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.adapter.RecommendStoreAdapter;
import com.ralbenix.hnpuser.base.BaseNetActivity;
import com.ralbenix.hnpuser.bean.RecommendStore;
import com.ralbenix.hnpuser.bean.responbean.StoreTypeResponBean;
import com.ralbenix.hnpuser.contants.Contants;
import com.ralbenix.hnpuser.filterstore.ListDropDownAdapter;
import com.ralbenix.hnpuser.utils.DynamicTimeFormat;
import com.ralbenix.hnpuser.utils.LogUtil;
import com.ralbenix.hnpuser.utils.MyLocationUtils;
import com.ralbenix.hnpuser.utils.PreferencesUtils;
import com.ralbenix.hnpuser.utils.ToastUtils;
import com.ralbenix.hnpuser.widget.HeaderBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.umeng.socialize.utils.ContextUtil;
import com.yyydjk.library.DropDownMenu;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements the refresh layout's listener so that pull-down calls onRefresh and pull-up calls
 * onLoadmore on this activity.
 */
public class SearchResultActivity extends BaseNetActivity implements OnRefreshLoadmoreListener {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.dropDownMenu)
    DropDownMenu mDropDownMenu;
    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;

    /**
     * Tab titles in the same order as the four popup views added in initFilterTitle: category
     * list, distance, price, filter panel.
     */
    private String headers[] = {"全部分类", "距离最近", "价格最低", "筛选"};
    private List<View> popupViews = new ArrayList<>();
    /**
     * Category labels for the first drop-down. Slot 0 is the catch-all entry and slot i+1 holds
     * the name of mStoreTypeBean.get(i), so menu positions are one ahead of list indexes.
     */
    private String storeType[];
    /**
     * -1 means no category row has been tapped yet, so sc_id is left as it was; 0 means the
     * catch-all row.
     */
    private int storeTypePosition = -1;
    private List<RecommendStore.DataBean.DatalistBean> mFilterDates = new ArrayList<>();
    private RecommendStoreAdapter mFilterAdapter;
    private View notDataView;
    private RecommendStore.DataBean storeBean;
    /**
     * Page to request next. It is reset to 1 before every refresh or filter request and
     * incremented by onLoadmore.
     */
    private int curPage = 1;
    private int pageSize = Contants.default_pageSize;
    /**
     * Total page count reported by the last successful search response; load-more stops once
     * curPage would exceed it.
     */
    private int countPage = 1;
    private ListDropDownAdapter storeTypeAdapter;
    private TextView contentView;
    private List<StoreTypeResponBean.DataBean> mStoreTypeBean;
    /**
     * The two flags record which startup request last succeeded, so requestApiData repeats only
     * the failed ones and showSuccessView waits for both.
     */
    private boolean isStoreType = false;
    private boolean isRecommendSuccess = false;
    private ClassicsHeader mClassicsHeader;
    /**
     * Band selectors from the filter panel, 1 to 6. The sentinels -1 and -2 match no band, so
     * min/max values are not recomputed and those params are left out of the request.
     */
    private int customDiscountNum = -1;
    private int customPrice = -2;
    /**
     * Sort field for the server, set by the distance or price tab; stays null until one of them is
     * tapped, and then keeps the last choice.
     */
    private String filterPriceOrDistance = null;
    private String sc_id;
    /**
     * Hold the last band mapped from customPrice and customDiscountNum. They are sent only while
     * the matching selector is not its sentinel.
     */
    private String min_price = null;
    private String max_price = null;
    private String min_discount = null;
    private String max_discount = null;
    private String searchContent;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_searchresult;
    }

    @Override
    protected void requestApiData() {
        // Retry path: repeats only the request whose flag is still false. If neither has
        // succeeded, both run, and the category success handler starts its own page-1 load as
        // well.
        if (!isStoreType) {
            ApiRequestStoreType();
        }
        // Resetting curPage keeps a retry from resuming on a page left over from earlier load-more
        // attempts.
        if (!isRecommendSuccess) {
            curPage = 1;
            ApiRequestRecommendStoreData(curPage, TYPE_RRESH);
        }
    }

    /**
     * Switches the load service to its success view only when both flags are true, whichever
     * callback arrives second.
     */
    private void showSuccessView() {
        if (isRecommendSuccess && isStoreType) {
            loadService.showWithConvertor(SUCCESS_CODE);
        }
    }

    @Override
    protected void init() {
        // The search keyword is taken from the "data" extra, shown as the title and later sent as
        // the keyword param on every page request.
        searchContent = getIntent().getStringExtra("data");
        mHeaderbar.setTitle(searchContent);
        // Random offset of up to 7 days in milliseconds (604,800,000, which fits in an int), so
        // the header's last-update time starts somewhere within the past week.
        int randomOffset = new Random().nextInt(7 * 24 * 60 * 60 * 1000);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - randomOffset));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Scale);  //设置刷新样式
        // Inflated against the list's parent without attaching, so it gets the parent's layout
        // params and is shown by the adapter when there are no rows.
        notDataView = LayoutInflater.from(context).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        // Starts from the coordinates saved by the last location fix, or from the defaults, so
        // requests made before a new fix arrives still have lng/lat.
        my_longitude = PreferencesUtils.getString(context, Contants.FIRST_MY_LONGITUDE_KEY, Contants.default_longitude);
        my_latitude = PreferencesUtils.getString(context, Contants.FIRST_MY_LATITUDE_KEY, Contants.default_latitude);
        // The adapter and listeners must exist before any request returns, because the response
        // handler writes straight into mFilterAdapter.
        initfilterData();
        getLocation();
        // Only the category request is started here; the first page of results is requested from
        // its success handler, after the menus exist.
        ApiRequestStoreType();
    }

    private void ApiRequestStoreType() {
        // Fetches the category list. The body is parsed with Gson in parseNetworkResponse, so
        // onResponse receives a StoreTypeResponBean.
        OkHttpUtils.get()//
                .url("https://api.shop.example/index.php/api/goods/goodsclass")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.shop.v1+json")
                .build()//
                .execute(new com.zhy.http.okhttp.callback.Callback<StoreTypeResponBean>() {

                    @Override
                    public StoreTypeResponBean parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return new Gson().fromJson(string, StoreTypeResponBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure leaves isStoreType false, so a later requestApiData
                        // call retries it.
                        loadService.showWithConvertor(ERROR_CODE);
                        isStoreType = false;
                    }

                    @Override
                    public void onResponse(StoreTypeResponBean response, int id) {
                        // A code of 200 counts as success. Any other code shows the error view and
                        // toasts the server message.
                        if (response.getCode() == 200) {
                            isStoreType = true;
                            showSuccessView();
                            mStoreTypeBean = response.getData();
                            // Builds the labels with one extra leading slot; for example, 5
                            // categories give a 6-entry array with the catch-all entry first.
                            storeType = new String[mStoreTypeBean.size() + 1];
                            storeType[0] = "全部分类";
                            for (int i = 0; i < mStoreTypeBean.size(); i++) {
                                storeType[i + 1] = mStoreTypeBean.get(i).getGc_name();
                            }
                            // The menu is built from storeType, so this call must come after the
                            // array is filled.
                            initFilterTitle();
                            // The first page load is chained here so that results are requested
                            // with the category list already in place.
                            curPage = 1;
                            ApiRequestRecommendStoreData(curPage, TYPE_RRESH);
                        } else {
                            loadService.showWithConvertor(ERROR_CODE);
                            isStoreType = false;
                            ToastUtils.showSafeToast(context, response.getMsg());
                        }
                    }
                });
    }

    /**
     * Requests a location fix asynchronously. Results only update the coordinate fields and
     * preferences; requests already sent keep the values they were built with.
     */
    private void getLocation() {
        MyLocationUtils myLocationUtils = new MyLocationUtils();
        myLocationUtils.getJuLi();
        myLocationUtils.setOnGetLocListener(new MyLocationUtils.OnGetLocListener() {
            @Override
            public void setOnGetLoc(double latitude, double longitude, String district) {
                // Logs the coordinates held before this fix is applied.
                LogUtil.e("经纬度   接收", my_longitude + "......." + my_latitude, true);

                // Stored as strings because they go straight into the request params and
                // preferences.
                my_latitude = "" + latitude;
                my_longitude = "" + longitude;
                PreferencesUtils.putString(context, Contants.FIRST_MY_LATITUDE_KEY, my_latitude);
                PreferencesUtils.putString(context, Contants.FIRST_MY_LONGITUDE_KEY, my_longitude);
            }

            @Override
            public void setLocationError(String msg) {
                // On failure the defaults replace any earlier fix and are saved as well, so the
                // next launch also starts from the defaults.
                my_latitude = Contants.default_latitude;
                my_longitude = Contants.default_longitude;
                ToastUtils.showSafeToast(ContextUtil.getContext(), getString(R.string.gaodemap_location_fail));

                PreferencesUtils.putString(context, Contants.FIRST_MY_LATITUDE_KEY, my_latitude);
                PreferencesUtils.putString(context, Contants.FIRST_MY_LONGITUDE_KEY, my_longitude);
            }
        });
    }

    /**
     * Sets up the result list: adapter over mFilterDates with the empty view, linear layout,
     * refresh listener and row clicks.
     */
    private void initfilterData() {
        mFilterAdapter = new RecommendStoreAdapter(mFilterDates);
        mFilterAdapter.setEmptyView(notDataView);
        // Keeps any adapter header visible while the empty view is showing.
        mFilterAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mFilterAdapter);
        mRefreshLayout.setOnRefreshLoadmoreListener(this);
        mFilterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's goods id is read from the adapter's current data, so it matches what
                // is on screen after replace or append.
                String goodsId = mFilterAdapter.getData().get(position).getGoods().getGoods_id();
                JumpToActivity(GoodsDetailActivity.class, goodsId, true);
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The counter is advanced before the check. For example, with countPage 2 and curPage 2,
        // it becomes 3, no request is sent, and the "no more" toast shows. It stays above
        // countPage until a refresh resets it.
        curPage++;
        if (curPage <= countPage) {
            ApiRequestRecommendStoreData(curPage, TYPE_MORE);
        } else {
            // Ends the spinner after 200 ms when nothing is loaded, since no response callback
            // will arrive to finish it.
            mRefreshLayout.finishLoadmore(200);
            mRefreshLayout.finishRefresh(200);
            ToastUtils.showSafeToast(context, getResources().getString(R.string.load_no_more));
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Keeps the current category, sort and band filters and reloads from page 1, replacing the
        // rows.
        curPage = 1;
        ApiRequestRecommendStoreData(curPage, TYPE_RRESH);
    }

    private void initFilterTitle() {
        ListView storeTypeView = new ListView(context);
        // Backs the category list with the storeType labels; setCheckItem later marks the chosen
        // row.
        storeTypeAdapter = new ListDropDownAdapter(context, Arrays.asList(storeType));
        storeTypeView.setDividerHeight(0);
        storeTypeView.setAdapter(storeTypeAdapter);

        // The distance and price tabs use an empty layout as their popup; picking them is handled
        // by the tab position listener instead.
        View distanceView = getLayoutInflater().inflate(R.layout.activity_empty, null);
        View priceView = getLayoutInflater().inflate(R.layout.activity_empty, null);
        // The filter panel with six discount buttons, six price buttons, a reset button and a
        // confirm button.
        View filterView = getLayoutInflater().inflate(R.layout.custom_layout, null);
        TextView again = ButterKnife.findById(filterView, R.id.tv_again);
        TextView ok = ButterKnife.findById(filterView, R.id.tv_ok);
        final TextView tvDiscount1 = ButterKnife.findById(filterView, R.id.tv_discount1);
        final TextView tvDiscount2 = ButterKnife.findById(filterView, R.id.tv_discount2);
        final TextView tvDiscount3 = ButterKnife.findById(filterView, R.id.tv_discount3);
        final TextView tvDiscount4 = ButterKnife.findById(filterView, R.id.tv_discount4);
        final TextView tvDiscount5 = ButterKnife.findById(filterView, R.id.tv_discount5);
        final TextView tvDiscount6 = ButterKnife.findById(filterView, R.id.tv_discount6);
        final TextView tvPrice1 = ButterKnife.findById(filterView, R.id.tv_price1);
        final TextView tvPrice2 = ButterKnife.findById(filterView, R.id.tv_price2);
        final TextView tvPrice3 = ButterKnife.findById(filterView, R.id.tv_price3);
        final TextView tvPrice4 = ButterKnife.findById(filterView, R.id.tv_price4);
        final TextView tvPrice5 = ButterKnife.findById(filterView, R.id.tv_price5);
        final TextView tvPrice6 = ButterKnife.findById(filterView, R.id.tv_price6);
        // Each band button only records its choice and highlight; nothing is requested until the
        // confirm button is tapped.
        viewClick(tvDiscount1, tvDiscount2, tvDiscount3, tvDiscount4, tvDiscount5, tvDiscount6, tvPrice1, tvPrice2, tvPrice3, tvPrice4, tvPrice5, tvPrice6);

        // Applies the panel selections. Closes the menu and reloads from page 1 in replace mode
        // (TYPE_FILTER).
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDropDownMenu.closeMenu();
                curPage = 1;
                ApiRequestRecommendStoreData(curPage, TYPE_FILTER);
            }
        });
        // Resets both selectors to their sentinels and clears every highlight without reloading.
        // The next confirm therefore sends no price or discount params, while the category and
        // sort are kept.
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDiscountNum = -1;
                customPrice = -2;
                tvDiscount1.setSelected(false);
                tvDiscount2.setSelected(false);
                tvDiscount3.setSelected(false);
                tvDiscount4.setSelected(false);
                tvDiscount5.setSelected(false);
                tvDiscount6.setSelected(false);
                tvPrice1.setSelected(false);
                tvPrice2.setSelected(false);
                tvPrice3.setSelected(false);
                tvPrice4.setSelected(false);
                tvPrice5.setSelected(false);
                tvPrice6.setSelected(false);
            }
        });

        // Added in the same order as headers, which the drop-down menu pairs by index.
        popupViews.add(storeTypeView);
        popupViews.add(distanceView);
        popupViews.add(priceView);
        popupViews.add(filterView);

        // Category pick: position 0 is the catch-all entry and any other position maps to
        // mStoreTypeBean index position-1 when the request is built.
        storeTypeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                storeTypePosition = position;
                storeTypeAdapter.setCheckItem(position);
                // Shows the chosen label on the open tab in place of its header text.
                mDropDownMenu.setTabText(storeType[position]);
                mDropDownMenu.closeMenu();
                // A new category restarts paging and replaces the list (filter mode).
                curPage = 1;
                ApiRequestRecommendStoreData(curPage, TYPE_FILTER);
            }
        });
        // Zero-size view passed as the menu's content view, so it takes no space in the layout.
        contentView = new TextView(context);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        // Tab 1 sorts by distance and tab 2 by price, each reloading page 1 at once. Taps on tabs
        // 0 and 3 only open their popups.
        mDropDownMenu.setOnGetTabPositionListener(new DropDownMenu.OnGetTabPostionListener() {
            @Override
            public void setOnGetPosition(int position) {
                if (position == 1) {
                    filterPriceOrDistance = "distance";
                    curPage = 1;
                    ApiRequestRecommendStoreData(curPage, TYPE_FILTER);
                }
                if (position == 2) {
                    filterPriceOrDistance = "price";
                    curPage = 1;
                    ApiRequestRecommendStoreData(curPage, TYPE_FILTER);
                }
            }
        });

        // Builds the menu from the four titles and popup views; it needs the popups list to be
        // complete at this point.
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);
    }

    /**
     * @param pageNum      需要的页码
     * @param refreshState 刷新状态 --- 0为下拉刷新 1为加载更多 2为收缩按钮刷新列表
     */
    private void ApiRequestRecommendStoreData(final int pageNum, final int refreshState) {
        // Both gestures are re-enabled before every request, because an empty refresh or filter
        // result turns them off in recommendStoreDataShow.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        // sc_id is derived here from the saved menu position rather than when the row is tapped.
        // For example, position 3 reads mStoreTypeBean.get(2); position 0 clears it so no category
        // param is sent.
        if (storeTypePosition != -1) {
            if (storeTypePosition != 0) {
                sc_id = mStoreTypeBean.get(storeTypePosition - 1).getGc_id();
            } else {
                sc_id = null;
            }
        }
        // Maps the price button index to a band. For example, customPrice 3 gives min_price "101"
        // and max_price "150"; band 6 uses "1000000" as its upper bound.
        if (customPrice == 1) {
            min_price = "1";
            max_price = "50";
        } else if (customPrice == 2) {
            min_price = "51";
            max_price = "100";
        } else if (customPrice == 3) {
            min_price = "101";
            max_price = "150";
        } else if (customPrice == 4) {
            min_price = "151";
            max_price = "200";
        } else if (customPrice == 5) {
            min_price = "201";
            max_price = "300";
        } else if (customPrice == 6) {
            min_price = "301";
            max_price = "1000000";
        }
        // Maps the discount button index to a fraction range, such as 2 giving "0.5" to "0.6".
        // Neighbouring bands share their boundary values.
        if (customDiscountNum == 1) {
            min_discount = "0";
            max_discount = "0.5";
        } else if (customDiscountNum == 2) {
            min_discount = "0.5";
            max_discount = "0.6";
        } else if (customDiscountNum == 3) {
            min_discount = "0.6";
            max_discount = "0.7";
        } else if (customDiscountNum == 4) {
            min_discount = "0.7";
            max_discount = "0.8";
        } else if (customDiscountNum == 5) {
            min_discount = "0.8";
            max_discount = "0.9";
        } else if (customDiscountNum == 6) {
            min_discount = "0.9";
            max_discount = "1.0";
        }
        // Optional params are added only when set, so the server receives no key at all for an
        // unused filter.
        Map<String, String> params = new HashMap<>();
        if (sc_id != null) {
            params.put("sc_id", sc_id);
        }
        // Sort direction is always ascending, whichever field is chosen.
        if (filterPriceOrDistance != null) {
            params.put("sort_field", filterPriceOrDistance);
            params.put("sort", "asc");
        }
        // Guarded by the sentinel, not by min_price being non-null, so values from an earlier band
        // are only sent while a band is selected.
        if (customPrice != -2) {
            params.put("min_price", min_price);
            params.put("max_price", max_price);
        }

        if (customDiscountNum != -1) {
            params.put("min_discount", min_discount);
            params.put("max_discount", max_discount);
        }

        LogUtil.e("经纬度   参数", my_longitude + "......." + my_latitude, true);
        // Uses whatever coordinates are current: a new fix, the saved ones, or the defaults.
        params.put("lng", my_longitude);
        params.put("lat", my_latitude);
        params.put("keyword", searchContent);
        // Paging values are sent as strings; page_size is fixed at the default from Contants.
        params.put("cur_page", pageNum + "");
        params.put("page_size", pageSize + "");
        OkHttpUtils.get()//
                .url("https://api.shop.example/index.php/api/user/store/searchstore")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.shop.v1+json")
                .params(params)
                .build()//
                .execute(new com.zhy.http.okhttp.callback.Callback<RecommendStore>() {

                    @Override
                    public RecommendStore parseNetworkResponse(Response response, int id) throws Exception {
                        // Parses the body into RecommendStore off the callback, so onResponse gets
                        // the typed bean.
                        String string = response.body().string();
                        return new Gson().fromJson(string, RecommendStore.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both spinners are finished whichever gesture started the request, so
                        // neither stays stuck on failure.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                        loadService.showWithConvertor(ERROR_CODE);
                        isRecommendSuccess = false;
                    }

                    @Override
                    public void onResponse(RecommendStore response, int id) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                        // On success the page count and row list from the response replace the
                        // stored ones before they are shown.
                        if (response.getCode() == 200) {
                            isRecommendSuccess = true;
                            showSuccessView();
                            storeBean = response.getData();
                            // Refreshed on every response, so the load-more limit follows the
                            // current filters.
                            countPage = storeBean.getCountPage();
                            // mFilterDates now refers to just this page's rows, which
                            // recommendStoreDataShow then puts into the adapter.
                            mFilterDates = storeBean.getDatalist();
                            recommendStoreDataShow(refreshState);
                        } else {
                            loadService.showWithConvertor(ERROR_CODE);
                            isRecommendSuccess = false;
                            ToastUtils.showSafeToast(context, response.getMsg());
                        }
                    }
                });
    }

    /**
     * Applies the page in mFilterDates to the adapter according to how the request was started.
     */
    private void recommendStoreDataShow(int refreshState) {
        switch (refreshState) {
            // Pull-to-refresh: replaces the rows. An empty first page clears the list so the empty
            // view shows, and turns off both gestures until the next request re-enables them.
            case TYPE_RRESH:
                if (mFilterDates.size() == 0) {
                    mFilterAdapter.getData().clear();
                    mRefreshLayout.setEnableRefresh(false);
                    mRefreshLayout.setEnableLoadmore(false);
                    mFilterAdapter.notifyDataSetChanged();
                } else {
                    mFilterAdapter.setNewData(mFilterDates);
                }
                break;
            // Load-more: appends the page. An empty page only redraws, and the existing rows stay.
            case TYPE_MORE:
                if (mFilterDates.size() == 0) {
                    mFilterAdapter.notifyDataSetChanged();
                } else {
                    mFilterAdapter.addData(mFilterDates);
                }
                break;
            // Filter or sort change: always clears first, so old rows never mix with rows from the
            // new criteria. Its empty case otherwise matches the refresh case.
            case TYPE_FILTER:
                mFilterAdapter.getData().clear();
                if (mFilterDates.size() == 0) {
                    mRefreshLayout.setEnableRefresh(false);
                    mRefreshLayout.setEnableLoadmore(false);
                    mFilterAdapter.notifyDataSetChanged();
                } else {
                    mFilterAdapter.setNewData(mFilterDates);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes an open drop-down so it is not left showing when the activity returns.
        if (mDropDownMenu.isShowing()) {
            mDropDownMenu.closeMenu();
        }
        // Stops any spinner still running while the activity is paused.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
    }

    /**
     * Wires the twelve band buttons. Each one sets its selector to its own index and highlights
     * itself while clearing the other five in its group, so at most one band per group stays
     * highlighted.
     */
    private void viewClick(final TextView tvDiscount1, final TextView tvDiscount2, final TextView tvDiscount3, final TextView tvDiscount4, final TextView tvDiscount5, final TextView tvDiscount6, final TextView tvPrice1, final TextView tvPrice2, final TextView tvPrice3, final TextView tvPrice4, final TextView tvPrice5, final TextView tvPrice6) {
        // Discount buttons 1 to 6 set customDiscountNum to 1 to 6. Tapping the selected one again
        // keeps it selected; only the reset button clears it.
        tvDiscount1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDiscountNum = 1;
                tvDiscount1.setSelected(true);
                tvDiscount2.setSelected(false);
                tvDiscount3.setSelected(false);
                tvDiscount4.setSelected(false);
                tvDiscount5.setSelected(false);
                tvDiscount6.setSelected(false);
            }
        });
        tvDiscount2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDiscountNum = 2;
                tvDiscount2.setSelected(true);
                tvDiscount1.setSelected(false);
                tvDiscount3.setSelected(false);
                tvDiscount4.setSelected(false);
                tvDiscount5.setSelected(false);
                tvDiscount6.setSelected(false);
            }
        });
        tvDiscount3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDiscountNum = 3;
                tvDiscount3.setSelected(true);
                tvDiscount1.setSelected(false);
                tvDiscount2.setSelected(false);
                tvDiscount4.setSelected(false);
                tvDiscount5.setSelected(false);
                tvDiscount6.setSelected(false);
            }
        });
        tvDiscount4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDiscountNum = 4;
                tvDiscount4.setSelected(true);
                tvDiscount1.setSelected(false);
                tvDiscount2.setSelected(false);
                tvDiscount3.setSelected(false);
                tvDiscount5.setSelected(false);
                tvDiscount6.setSelected(false);
            }
        });
        tvDiscount5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDiscountNum = 5;
                tvDiscount5.setSelected(true);
                tvDiscount1.setSelected(false);
                tvDiscount2.setSelected(false);
                tvDiscount3.setSelected(false);
                tvDiscount4.setSelected(false);
                tvDiscount6.setSelected(false);
            }
        });
        tvDiscount6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDiscountNum = 6;
                tvDiscount6.setSelected(true);
                tvDiscount1.setSelected(false);
                tvDiscount2.setSelected(false);
                tvDiscount3.setSelected(false);
                tvDiscount4.setSelected(false);
                tvDiscount5.setSelected(false);
            }
        });
        // Price buttons 1 to 6 set customPrice to 1 to 6, which the request method turns into the
        // matching min and max price strings.
        tvPrice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customPrice = 1;
                tvPrice1.setSelected(true);
                tvPrice2.setSelected(false);
                tvPrice3.setSelected(false);
                tvPrice4.setSelected(false);
                tvPrice5.setSelected(false);
                tvPrice6.setSelected(false);
            }
        });
        tvPrice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customPrice = 2;
                tvPrice2.setSelected(true);
                tvPrice1.setSelected(false);
                tvPrice3.setSelected(false);
                tvPrice4.setSelected(false);
                tvPrice5.setSelected(false);
                tvPrice6.setSelected(false);
            }
        });
        tvPrice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customPrice = 3;
                tvPrice3.setSelected(true);
                tvPrice1.setSelected(false);
                tvPrice2.setSelected(false);
                tvPrice4.setSelected(false);
                tvPrice5.setSelected(false);
                tvPrice6.setSelected(false);
            }
        });
        tvPrice4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customPrice = 4;
                tvPrice4.setSelected(true);
                tvPrice1.setSelected(false);
                tvPrice2.setSelected(false);
                tvPrice3.setSelected(false);
                tvPrice5.setSelected(false);
                tvPrice6.setSelected(false);
            }
        });
        tvPrice5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customPrice = 5;
                tvPrice5.setSelected(true);
                tvPrice1.setSelected(false);
                tvPrice2.setSelected(false);
                tvPrice3.setSelected(false);
                tvPrice4.setSelected(false);
                tvPrice6.setSelected(false);
            }
        });
        tvPrice6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customPrice = 6;
                tvPrice6.setSelected(true);
                tvPrice1.setSelected(false);
                tvPrice2.setSelected(false);
                tvPrice3.setSelected(false);
                tvPrice4.setSelected(false);
                tvPrice5.setSelected(false);
            }
        });
    }
}
