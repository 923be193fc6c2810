/*
 * Shows a paged, filterable list of stores for one food category. The category is picked by an
 * integer intent extra that indexes a fixed title list. Startup loads the server's category list
 * first; its success builds the dropdown menu and then requests page one of stores. The success
 * view appears only once both loads have succeeded. The category list, the two sort tabs and the
 * price/discount panel all write shared fields (sc_id, filterPriceOrDistance, customPrice,
 * customDiscountNum), and ApiRequestRecommendStoreData turns them into query parameters on every
 * request. Refresh and load-more reuse that request, and recommendStoreDataShow decides whether
 * results replace or extend the list.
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

public class StoreTypeActivity extends BaseNetActivity implements OnRefreshLoadmoreListener {

    /**
     * Tab labels for the DropDownMenu, in the same order as the popup views added in
     * initFilterTitle; tab positions 1 and 2 are also read by the tab listener to choose the sort
     * field.
     */
    private String[] headers = {"全部分类", "距离最近", "价格最低", "筛选"};
    /**
     * Indexed by the "data" intent extra. While isNoChoose is true, the chosen entry's text is
     * matched against server category names to find sc_id.
     */
    private String[] titleName = {"全部分类", "川湘菜", "烧烤烤肉", "火锅", "西餐", "小吃快餐", "自助餐", "水果生鲜", "其他"};
    /**
     * Built from the server categories with "全部分类" prepended, so dropdown position i > 0 maps to
     * mStoreTypeBean.get(i - 1).
     */
    private String[] storeType;

    private TextView contentView;
    private List<View> popupViews = new ArrayList<>();
    private ListDropDownAdapter storeTypeAdapter;
    /**
     * Stays -1 until a row in the category dropdown is tapped.
     */
    private int storeTypePosition = -1;
    /**
     * Server categories in server order. ApiRequestRecommendStoreData loops over this list, so it
     * must be filled before any store request.
     */
    private List<StoreTypeResponBean.DataBean> mStoreTypeBean;


    /**
     * Holds the page most recently returned. It starts as the adapter's list and is reassigned to
     * the server's list on each successful response.
     */
    private List<RecommendStore.DataBean.DatalistBean> mFilterDates = new ArrayList<>();
    private RecommendStoreAdapter mFilterAdapter;
    private RecommendStore.DataBean storeBean;
    private View notDataView;

    /**
     * 1-based page counter. Refresh, filter and confirm reset it to 1, and load-more increments it
     * before comparing it with countPage.
     */
    private int curPage = 1;
    private int pageSize = Contants.default_pageSize;
    /**
     * Total page count from the latest successful response; it bounds load-more.
     */
    private int countPage = 1;
    /**
     * Set true only by a successful category response; requestApiData uses it to choose which load
     * to retry.
     */
    private boolean isStoreType = false;
    /**
     * Set true by a successful store response and false by any failed one; showSuccessView also
     * needs isStoreType.
     */
    private boolean isRecommendSuccess = false;

    /**
     * -1 means no discount filter is sent; 1 to 6 select a band in ApiRequestRecommendStoreData.
     */
    private int customDiscountNum = -1;//自定义折扣编号
    /**
     * -2 means no price filter is sent; 1 to 6 select a band in ApiRequestRecommendStoreData.
     */
    private int customPrice = -2;//自定义定价编号
    /**
     * Index into titleName taken from the intent; it sets the initial title and, through
     * isNoChoose, the initial sc_id.
     */
    private int storeTypeNum;
    /**
     * null sends no sort parameters. The tab listener sets it to "distance" or "price", and
     * nothing resets it to null.
     */
    private String filterPriceOrDistance = null;//价格或距离的参数
    /**
     * Each band field keeps the last value written, but it is sent only while its index field is
     * not the sentinel.
     */
    private String min_price = null;/*（可选）定价最小*/
    private String max_price = null;/*（可选）定价最大*/
    private String min_discount = null;/*（可选）折扣最小*/
    private String max_discount = null;/*（可选）折扣最大*/
    private String sc_id = null;/*（可选）分类ID*/
    /**
     * While true, each request derives sc_id from the launch category name. A pick in the category
     * dropdown clears it for the rest of this screen's life.
     */
    private boolean isNoChoose = true;


    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;
    @BindView(R.id.dropDownMenu)
    DropDownMenu mDropDownMenu;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private ClassicsHeader mClassicsHeader;


    @Override
    protected int getContentResourseId() {
        return R.layout.activity_storetype;
    }


    @Override
    protected void requestApiData() {
        // Retries only the loads that have not yet succeeded. The success view needs both of them.
        // The store list needs the categories, whose success path requests it.
        if (!isStoreType) {
            ApiRequestStoreType();
        } else if (!isRecommendSuccess) {
            curPage = 1;
            ApiRequestRecommendStoreData(curPage, TYPE_RRESH);
        }

    }

    /**
     * Called from both success callbacks. Whichever of the two loads finishes second switches the
     * page to the success state.
     */
    private void showSuccessView() {
        if (isRecommendSuccess && isStoreType) {
            loadService.showWithConvertor(SUCCESS_CODE);
        }
    }

    /**
     * Example: with countPage 3 and curPage 3, curPage becomes 4, which is greater than 3, so no
     * request is sent and the "no more" toast shows.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        curPage = curPage + 1;
        if (curPage <= countPage) {
            ApiRequestRecommendStoreData(curPage, TYPE_MORE);
        } else {
            // Ends both spinners after a 200 ms delay, since no request will finish them.
            mRefreshLayout.finishLoadmore(200);
            mRefreshLayout.finishRefresh(200);
            ToastUtils.showSafeToast(context, getResources().getString(R.string.load_no_more));
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A pull-to-refresh reloads page 1 with the current filters and replaces the list.
        curPage = 1;
        ApiRequestRecommendStoreData(curPage, TYPE_RRESH);
    }

    @Override
    protected void init() {

        // Defaults to 0, the "全部分类" entry, when the extra is missing.
        storeTypeNum = getIntent().getIntExtra("data", 0);
        mHeaderbar.setTitle(titleName[storeTypeNum]);

        // 7 days in milliseconds is 604,800,000, which fits in an int. The header's "last updated"
        // time is therefore a random moment within the past week.
        int randomOffset = new Random().nextInt(7 * 24 * 60 * 60 * 1000);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - randomOffset));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Scale);


        // Inflated with the RecyclerView's parent only for layout params, and not attached. It
        // must exist before initfilterData hands it to the adapter as the empty view.
        notDataView = LayoutInflater.from(context).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);


        // The adapter and refresh listener are set up before any request, so early responses have
        // a list to fill.
        initfilterData();
        // Starts from the last saved coordinates, or defaults, so a store request sent before the
        // location callback still has lng and lat.
        my_longitude = PreferencesUtils.getString(context, Contants.FIRST_MY_LONGITUDE_KEY, Contants.default_longitude);
        my_latitude = PreferencesUtils.getString(context, Contants.FIRST_MY_LATITUDE_KEY, Contants.default_latitude);
        getLocation();//定位


        // The category load also triggers the first store load from its success path.
        ApiRequestStoreType();
    }


    /**
     * 接口请求门店分类数据
     */
    private void ApiRequestStoreType() {
        OkHttpUtils
                .get()
                .url("https://apidev.example/index.php/api/goods/goodsclass")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.example.v1+json")
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback<StoreTypeResponBean>() {
                    @Override
                    public StoreTypeResponBean parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is read as a string and mapped with Gson. A non-200 code inside
                        // the JSON is handled in onResponse, not here.
                        String string = response.body().string();
                        return new Gson().fromJson(string, StoreTypeResponBean.class);
                    }


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadService.showWithConvertor(ERROR_CODE);
                        isStoreType = false;
                    }

                    @Override
                    public void onResponse(final StoreTypeResponBean response, int id) {
                        // Success is judged by the code field in the JSON body, not by the HTTP
                        // status.
                        if (response.getCode() == 200) {
                            isStoreType = true;
                            showSuccessView();
                            mStoreTypeBean = response.getData();

                            // Example: 3 server categories give an array of length 4, with "全部分类"
                            // at index 0 and the server names at 1 to 3.
                            storeType = new String[mStoreTypeBean.size() + 1];
                            storeType[0] = "全部分类";
                            for (int i = 0; i < mStoreTypeBean.size(); i++) {
                                storeType[i + 1] = mStoreTypeBean.get(i).getGc_name();
                            }
                            // Needs storeType filled first, because the category popup's adapter
                            // is built from it.
                            initFilterTitle();
                            curPage = 1;
                            // Runs only after mStoreTypeBean is set, because the store request
                            // reads it to derive sc_id.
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
     * 获取定位经纬度，定位成功时使用定位的经纬度，定位失败时使用默认地点的经纬度
     */
    private void getLocation() {
        MyLocationUtils myLocationUtils = new MyLocationUtils();
        myLocationUtils.getJuLi();
        myLocationUtils.setOnGetLocListener(new MyLocationUtils.OnGetLocListener() {
            @Override
            public void setOnGetLoc(double latitude, double longitude, String district) {

                // Coordinates are kept as strings because they go straight into the request map.
                // They are persisted so the next launch starts from this fix.
                my_latitude = "" + latitude;
                my_longitude = "" + longitude;
                PreferencesUtils.putString(context, Contants.FIRST_MY_LATITUDE_KEY, my_latitude);
                PreferencesUtils.putString(context, Contants.FIRST_MY_LONGITUDE_KEY, my_longitude);

            }

            @Override
            public void setLocationError(String msg) {
                // On failure, the default location is used and saved, replacing any earlier saved
                // fix.
                my_latitude = Contants.default_latitude;
                my_longitude = Contants.default_longitude;
                ToastUtils.showSafeToast(ContextUtil.getContext(), getString(R.string.gaodemap_location_fail));
                PreferencesUtils.putString(context, Contants.FIRST_MY_LATITUDE_KEY, my_latitude);
                PreferencesUtils.putString(context, Contants.FIRST_MY_LONGITUDE_KEY, my_longitude);
            }
        });
    }

    private void initfilterData() {
        mFilterAdapter = new RecommendStoreAdapter(mFilterDates);
        mFilterAdapter.setEmptyView(notDataView);
        // Lets a header show together with the empty view instead of the empty view alone.
        mFilterAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mFilterAdapter);
        // This activity receives both the refresh and the load-more callbacks.
        mRefreshLayout.setOnRefreshLoadmoreListener(this);

        mFilterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the goods id from the tapped store row and opens the detail screen with
                // it.
                String goodsId = mFilterAdapter.getData().get(position).getGoods().getGoods_id();
                JumpToActivity(GoodsDetailActivity.class, goodsId, true);
            }
        });
    }

    /**
     * Builds the four popup views in the same order as headers, wires the filter panel's buttons,
     * and attaches everything to the DropDownMenu.
     */
    private void initFilterTitle() {
        //init store type menu
        final ListView storeTypeView = new ListView(context);
        storeTypeAdapter = new ListDropDownAdapter(context, Arrays.asList(storeType));
        storeTypeView.setDividerHeight(0);
        storeTypeView.setAdapter(storeTypeAdapter);


        //init distance menu
        final View distanceView = getLayoutInflater().inflate(R.layout.activity_empty, null);

        //init price menu
        final View priceView = getLayoutInflater().inflate(R.layout.activity_empty, null);

        //init filter menu
        final View filterView = getLayoutInflater().inflate(R.layout.custom_layout, null);
        // The filter panel has a reset button, a confirm button, six discount options and six
        // price options.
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

        // Wires the twelve options as two single-choice groups. Tapping an option only records it;
        // no request is sent until confirm.
        viewClick(tvDiscount1, tvDiscount2, tvDiscount3, tvDiscount4, tvDiscount5, tvDiscount6, tvPrice1, tvPrice2, tvPrice3, tvPrice4, tvPrice5, tvPrice6);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm applies the recorded price and discount choices by reloading page 1 and
                // replacing the list.
                mDropDownMenu.closeMenu();
                curPage = 1;
                ApiRequestRecommendStoreData(curPage, TYPE_RRESH);
            }
        });
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset restores both sentinels and clears the highlights, but sends no request.
                // The next confirm or other reload omits the price and discount parameters.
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

        // List index must match the headers index, since the menu pairs each tab with the view at
        // the same position.
        popupViews.add(storeTypeView);
        popupViews.add(distanceView);
        popupViews.add(priceView);
        popupViews.add(filterView);
        //add item click event
        storeTypeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                storeTypePosition = position;
                storeTypeAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(storeType[position]);
                mDropDownMenu.closeMenu();
                // Positions above 0 are offset by one because of the prepended "全部分类" entry.
                // Position 0 clears sc_id. Both branches turn off isNoChoose, so the launch
                // category is no longer reapplied.
                if (storeTypePosition > 0) {
                    String storeTypeName = mStoreTypeBean.get(storeTypePosition - 1).getGc_name();
                    mHeaderbar.setTitle(storeTypeName);
                    sc_id = mStoreTypeBean.get(storeTypePosition - 1).getGc_id();
                    isNoChoose = false;
                } else if (storeTypePosition == 0) {
                    mHeaderbar.setTitle("全部分类");
                    sc_id = null;
                    isNoChoose = false;
                }
                curPage = 1;
                // TYPE_FILTER clears the current list before showing the new results.
                ApiRequestRecommendStoreData(curPage, TYPE_FILTER);
            }
        });

        //init context view
        contentView = new TextView(context);
        // A zero-size placeholder used as the menu's required content view; the store list itself
        // is the layout's RecyclerView.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        //init dropdownview

        mDropDownMenu.setOnGetTabPositionListener(new DropDownMenu.OnGetTabPostionListener() {
            @Override
            public void setOnGetPosition(int position) {
                // Tabs 1 and 2 reload at once with an ascending sort on distance or price. Tabs 0
                // and 3 only open their popups.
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
        // headers and popupViews both hold four entries, one view per tab.
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);
    }


    /**
     * 接口请求推荐门店数据
     */
    private void ApiRequestRecommendStoreData(int pageNum, final int refreshState) {
        //记录按菜品分类的sc_id；
        mRefreshLayout.setEnableRefresh(true);//启用刷新
        // Both are turned back on before each request, because an empty result disables them in
        // recommendStoreDataShow.
        mRefreshLayout.setEnableLoadmore(true);//启用加载

        // The loop keeps the last matching name. Example: storeTypeNum 3 matches a server category
        // named "火锅" and takes its gc_id. If no name matches, sc_id keeps its current value.
        if (isNoChoose) {
            for (int i = 0; i < mStoreTypeBean.size(); i++) {
                if (titleName[storeTypeNum].equals(mStoreTypeBean.get(i).getGc_name())) {
                    sc_id = mStoreTypeBean.get(i).getGc_id();//获取推荐的分类ID
                }
            }
        }

        // Maps the price option to a band. Example: customPrice 3 becomes min_price "101" and
        // max_price "150". Option 6 uses "1000000" as its upper end.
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

        // Maps the discount option to a band. Example: customDiscountNum 2 becomes "0.5" to "0.6";
        // option 1 starts at "0".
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

        Map<String, String> params = new HashMap<String, String>();

        // Sorting is always ascending on whichever field the last tab tap chose.
        if (filterPriceOrDistance != null) {
            params.put("sort_field", filterPriceOrDistance);
            params.put("sort", "asc");
        }
        // The sentinel checks, not null checks, decide whether a band is sent; a reset after a
        // choice keeps the old strings but drops the parameters.
        if (customPrice != -2) {
            params.put("min_price", min_price);
            params.put("max_price", max_price);
        }
        if (customDiscountNum != -1) {
            params.put("min_discount", min_discount);
            params.put("max_discount", max_discount);
        }
        if (sc_id != null) {
            params.put("sc_id", sc_id);
        }

        // Location and paging are sent on every request; pageNum is the 1-based page to fetch.
        params.put("lng", my_longitude);/*（必选）位置信息经度*/
        params.put("lat", my_latitude);/*（必选）位置信息纬度*/
        params.put("cur_page", pageNum + "");
        params.put("page_size", pageSize + "");

        OkHttpUtils
                .get()
                .url("https://apidev.example/index.php/api/user/store/searchstore")// 设置地址
                .addHeader("Content-Type", "application/x-www-form-urlencoded")// 添加请求头
                .addHeader("Accept", "application/vnd.example.v1+json")
                .params(params)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback<RecommendStore>() {
                    @Override
                    public RecommendStore parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return new Gson().fromJson(string, RecommendStore.class);
                    }


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Stops both spinners, since the failed request may have come from either
                        // refresh or load-more.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                        loadService.showWithConvertor(ERROR_CODE);
                        isRecommendSuccess = false;
                    }

                    @Override
                    public void onResponse(final RecommendStore response, int id) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();

                        if (response.getCode() == 200) {
                            isRecommendSuccess = true;
                            showSuccessView();
                            // countPage is updated on each success, so the load-more limit follows
                            // the most recent filter set.
                            storeBean = response.getData();
                            countPage = storeBean.getCountPage();
                            // mFilterDates now holds only this page; the adapter decides whether
                            // to replace or extend its list with it.
                            mFilterDates = storeBean.getDatalist();
                            recommendStoreDataShow(refreshState);
                        } else {
                            ToastUtils.showSafeToast(context, response.getMsg());
                            loadService.showWithConvertor(ERROR_CODE);
                            isRecommendSuccess = false;
                        }

                    }
                });
    }

    /**
     * 判断刷新加载
     *
     * @param refreshState 0 刷新，1 加载更多，2 筛选后重新加载
     */
    private void recommendStoreDataShow(int refreshState) {
        // Refresh replaces the list, load-more appends, and filter clears before replacing. An
        // empty refresh or filter result disables pulling until the next request turns it back on.
        switch (refreshState) {
            case TYPE_RRESH:
                //当刷新时，先判断门店是否为空
                if (mFilterDates.size() == 0) {
                    // Clears the adapter's backing list in place so the empty view shows.
                    mFilterAdapter.getData().clear();
                    mRefreshLayout.setEnableRefresh(false);//禁用刷新
                    mRefreshLayout.setEnableLoadmore(false);//禁用加载
                    mFilterAdapter.notifyDataSetChanged();
                } else {
                    mFilterAdapter.setNewData(mFilterDates);
                }
                break;
            case TYPE_MORE:
                // An empty extra page leaves the existing rows as they are.
                if (mFilterDates.size() == 0) {
                    mFilterAdapter.notifyDataSetChanged();
                } else {
                    mFilterAdapter.addData(mFilterDates);
                }
                break;
            case TYPE_FILTER:
                // Cleared first so that an empty filter result shows the empty view instead of
                // stale stores.
                mFilterAdapter.getData().clear();
                if (mFilterDates.size() == 0) {
                    mRefreshLayout.setEnableRefresh(false);//禁用刷新
                    mRefreshLayout.setEnableLoadmore(false);//禁用加载
                    mFilterAdapter.notifyDataSetChanged();
                } else {
                    mFilterAdapter.setNewData(mFilterDates);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open dropdown when the screen leaves the foreground, so it is closed on
        // return.
        if (mDropDownMenu.isShowing()) {
            mDropDownMenu.closeMenu();
        }
    }

    /*
     * 筛选界面部分点击事件
     */
    private void viewClick(final TextView tvDiscount1, final TextView tvDiscount2,
                           final TextView tvDiscount3, final TextView tvDiscount4,
                           final TextView tvDiscount5, final TextView tvDiscount6,
                           final TextView tvPrice1, final TextView tvPrice2,
                           final TextView tvPrice3, final TextView tvPrice4,
                           final TextView tvPrice5, final TextView tvPrice6) {
        // The discount options set customDiscountNum to 1 to 6, in view order.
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


        // The price options set customPrice to 1 to 6, in view order, independently of the
        // discount group.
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
