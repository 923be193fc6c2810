/*
 * Shows a paged list of nearby stores under a four-tab drop-down menu, and reloads it whenever the
 * category, a sort tab or a price/discount filter changes. init builds the header, the list and
 * the location lookup, then fires two requests: one for the store categories, which fills the
 * first tab and builds the menu, and one for the first page of stores. Every store request goes
 * through ApiRequestRecommendStoreData, which turns the shared filter fields into query
 * parameters. recommendStoreDataShow then replaces or appends rows depending on why the request
 * was made. The page leaves its loading state only after both requests have succeeded, which the
 * two success flags track.
 */
package com.ralbenix.hnpuser.fragment.bottom;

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
import com.ralbenix.hnpuser.activity.GoodsDetailActivity;
import com.ralbenix.hnpuser.adapter.RecommendStoreAdapter;
import com.ralbenix.hnpuser.base.BaseNetFragment;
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
import com.yyydjk.library.DropDownMenu;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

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
 * Acts as its own refresh and load-more listener; initfilterData registers it with the refresh
 * layout.
 */
public class NearFragment extends BaseNetFragment implements OnRefreshLoadmoreListener {
    @BindView(R.id.dropDownMenu)
    DropDownMenu mDropDownMenu;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Tab titles in menu order. Index i pairs with popupViews index i, so the category list is tab
     * 0, distance is tab 1, price is tab 2 and the filter panel is tab 3.
     */
    private String headers[] = {"全部分类", "距离最近", "价格最低", "筛选"};
    private List<View> popupViews = new ArrayList<>();
    /**
     * Categories from the last successful category response; entry i backs storeType[i+1].
     */
    private List<StoreTypeResponBean.DataBean> mStoreTypeBean;
    /**
     * Labels for the category list. Slot 0 holds the all-categories label and each category sits
     * one place later than in mStoreTypeBean, so four categories give an array of length 5.
     */
    private String storeType[];
    private ListDropDownAdapter storeTypeAdapter;
    /**
     * Index into storeType of the chosen category, or -1 while none has been picked. A value of -1
     * leaves sc_id untouched and 0 clears it.
     */
    private int storeTypePosition = -1;
    private RecommendStore.DataBean storeBean;
    private RecommendStoreAdapter mFilterAdapter;
    /**
     * Rows of the latest store response. The initial empty list is the one handed to the adapter;
     * each successful response rebinds this field to that response's list.
     */
    private List<RecommendStore.DataBean.DatalistBean> mFilterDatas = new ArrayList<>();
    private ClassicsHeader mClassicsHeader;     //刷新提示
    /**
     * Coordinates sent as lng and lat, kept as strings because they go straight into the query
     * map.
     */
    private String my_longitude = Contants.default_longitude;
    private String my_latitude = Contants.default_latitude;
    /**
     * 1-based page of the last store request. countPage holds the page total from the last
     * successful response and bounds load-more.
     */
    private int curPage = 1;
    private int pageSize = Contants.default_pageSize;
    private int countPage = 1;
    /**
     * Each flag is set by its own request, and the success view needs both to be true.
     */
    private boolean isStoreTypeSuccess = false;
    private boolean isRecommendSuccess = false;
    private View notDataView;
    private TextView contentView;
    //自定义筛选价格价格，折扣初始化默认值
    private int customDiscountNum = -1;
    /**
     * -1 and -2 mean no discount and no price chosen. The parameter checks compare against these
     * exact values, so a reset must restore them.
     */
    private int customPrice = -2;
    //接口需要用到的筛选条件（初始化默认值设置）
    private String filterPriceOrDistance = null;
    /**
     * Price and discount bounds keep the last range chosen and are sent only while the matching
     * selector is set.
     */
    private String min_price = null;
    private String max_price = null;
    private String min_discount = null;
    private String max_discount = null;
    /**
     * Category id sent as sc_id; null means no category filter.
     */
    private String sc_id = null;

    @Override
    protected int getContentResourseId() {
        return R.layout.fragment_near;
    }

    /**
     * Reissues only the requests whose flags are false, so a part that already loaded is not
     * fetched again. The store list restarts at page 1 with state 0, so a second failure there
     * again switches the page to the error view.
     */
    @Override
    protected void requestApiData() {
        if (!isStoreTypeSuccess) {
            ApiRequestStoreType();
        }
        if (!isRecommendSuccess) {
            curPage = 1;
            ApiRequestRecommendStoreData(curPage, 0);
        }
    }

    //多数据加载异常控制处理
    private void showSuccessView() {
        // Called from both success paths; whichever request succeeds second finds both flags true
        // and shows the content.
        if (isRecommendSuccess && isStoreTypeSuccess) {
            loadService.showWithConvertor(SUCCESS_CODE);
        }
    }
    @Override
    protected void init() {
        mHeaderbar.setTitle("附近");
        mHeaderbar.hiddenLeft(true);
        // The bound is 604,800,000 ms, which is seven days, so the header shows a last-update time
        // somewhere in the past week.
        int randomOffset = new Random().nextInt(1000 * 60 * 60 * 24 * 7);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();//获取刷新头
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - randomOffset));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Scale);
        // Inflated before initfilterData, which hands it to the adapter as the empty view. Passing
        // the parent with attach set to false gives the view layout params from that parent
        // without adding it there.
        notDataView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view,
                (ViewGroup) mRecyclerView.getParent(), false);
        // The category request runs before the menu exists; its success path calls
        // initFilterTitle, which builds the menu.
        ApiRequestStoreType();
        initfilterData();
        //读取已保存的经纬度
        my_longitude = PreferencesUtils.getString(getActivity(), Contants.FIRST_MY_LONGITUDE_KEY, Contants.default_longitude);
        my_latitude = PreferencesUtils.getString(getActivity(), Contants.FIRST_MY_LATITUDE_KEY, Contants.default_latitude);
        // The location listener only updates the coordinate fields and issues no request, so a new
        // fix applies from the next store request.
        getLocation();
        curPage = 1;
        ApiRequestRecommendStoreData(curPage, 0);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Incremented before the check. With countPage 3 and curPage 3, curPage becomes 4, fails
        // the test, and only the no-more toast is shown.
        curPage++;
        if (curPage <= countPage) {
            ApiRequestRecommendStoreData(curPage, 1);     //上拉加载更多数据
        } else {
            // Both finish calls stop whichever indicator is running, after a 200 ms delay.
            mRefreshLayout.finishLoadmore(200);
            mRefreshLayout.finishRefresh(200);
            ToastUtils.showSafeToast(getActivity(), getResources().getString(R.string.load_no_more));
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh keeps every filter field and reloads from page 1, replacing the rows.
        curPage = 1;
        ApiRequestRecommendStoreData(curPage, 0);
    }

    /**
     * Fetches the category list; on success it fills storeType and builds the drop-down menu.
     */
    private void ApiRequestStoreType() {
        OkHttpUtils.get()
                .url("https://apidev.example/index.php/api/goods/goodsclass")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.sampleapi.v1+json")
                .build()
                .execute(new Callback<StoreTypeResponBean>() {
                    @Override
                    public StoreTypeResponBean parseNetworkResponse(Response response, int id) throws Exception {
                        // The whole body is read as a string and mapped by Gson onto
                        // StoreTypeResponBean.
                        String string = response.body().string();
                        return new Gson().fromJson(string, StoreTypeResponBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed category load puts the whole page in the error state, whatever
                        // the store list did.
                        loadService.showWithConvertor(ERROR_CODE);
                        isStoreTypeSuccess = false;
                    }

                    @Override
                    public void onResponse(StoreTypeResponBean response, int id) {
                        // Only code 200 counts as success. Any other code is handled like a
                        // network error, and the server's message is shown.
                        if (response.getCode() == 200) {
                            isStoreTypeSuccess = true;
                            showSuccessView();
                            mStoreTypeBean = response.getData();
                            // One extra slot holds the all-categories label at index 0, and the
                            // loop shifts each category up by one.
                            storeType = new String[mStoreTypeBean.size() + 1];
                            storeType[0] = "全部分类";
                            for (int i = 0; i < mStoreTypeBean.size(); i++) {
                                storeType[i+1] = mStoreTypeBean.get(i).getGc_name();
                            }
                            initFilterTitle();
                        } else {
                            loadService.showWithConvertor(ERROR_CODE);
                            isStoreTypeSuccess = false;
                            ToastUtils.showSafeToast(getActivity(), response.getMsg());
                        }
                    }
                });
    }
    
    /**
     * Sets up a location lookup that overwrites the coordinate fields on success and resets them
     * to the defaults on failure.
     */
    private void getLocation() {
        MyLocationUtils myLocationUtils = new MyLocationUtils();
        myLocationUtils.getJuLi();
        myLocationUtils.setOnGetLocListener(new MyLocationUtils.OnGetLocListener() {
            @Override
            public void setOnGetLoc(double latitude, double longitude, String district) {
                LogUtil.e("经纬度   接收", my_longitude+"......."+my_latitude, true);
                // Stored as text through string concatenation, the form the request map needs.
                my_latitude = latitude + "";
                my_longitude = longitude + "";
            }

            @Override
            public void setLocationError(String msg) {
                // The same defaults as the field initialisers and the preference fallbacks in
                // init.
                my_latitude = Contants.default_latitude;
                my_longitude = Contants.default_longitude;
                ToastUtils.showSafeToast(getContext(), getString(R.string.gaodemap_location_fail));
            }
        });
    }
    /**
     * Wires up the store list: an adapter with the empty view, a linear layout, this fragment as
     * refresh/load-more listener, and item clicks that open the goods detail.
     */
    private void initfilterData() {
        mFilterAdapter = new RecommendStoreAdapter(mFilterDatas);
        mFilterAdapter.setEmptyView(notDataView);
        // 在setAdapter前调用setHeaderAndEmpty(true)，让空布局带有头部
        mFilterAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mFilterAdapter);
        mRefreshLayout.setOnRefreshLoadmoreListener(this);
        mFilterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current rows, so the id is read from getData.
                // After load-more, mFilterDatas holds only the latest page.
                String goodsId = mFilterAdapter.getData().get(position).getGoods().getGoods_id();
                JumpToActivity(GoodsDetailActivity.class, goodsId);
            }
        });
    }

    /**
     * Builds the four popup views and their listeners, then hands headers, popups and the empty
     * content view to the menu. It needs storeType filled, so it runs only after a successful
     * category response.
     */
    private void initFilterTitle() {

        // Tab 0: the category list, backed by storeType.
        final ListView storeTypeView = new ListView(getActivity());
        storeTypeAdapter = new ListDropDownAdapter(getActivity(), Arrays.asList(storeType));
        storeTypeView.setDividerHeight(0);
        storeTypeView.setAdapter(storeTypeAdapter);
        // The distance and price tabs get empty placeholder layouts, because those tabs act
        // through the tab-position listener below instead of a popup.
        final View distanceView = getActivity().getLayoutInflater().inflate(R.layout.activity_empty, null);
        final View priceView = getActivity().getLayoutInflater().inflate(R.layout.activity_empty, null);
        // Tab 3: the custom panel with six discount and six price options, plus reset and confirm.
        final View filterView = getActivity().getLayoutInflater().inflate(R.layout.custom_layout, null);

        final TextView again = ButterKnife.findById(filterView, R.id.tv_again);
        final TextView ok = ButterKnife.findById(filterView, R.id.tv_ok);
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

        // Makes each row of six options single-choice, recording the chosen number in
        // customDiscountNum or customPrice.
        viewClick(tvDiscount1, tvDiscount2, tvDiscount3, tvDiscount4, tvDiscount5, tvDiscount6, tvPrice1, tvPrice2, tvPrice3, tvPrice4, tvPrice5, tvPrice6);
        // Confirm is the only step in the panel that issues a request; picking options only
        // changes fields.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDropDownMenu.closeMenu();
                curPage = 1;
                ApiRequestRecommendStoreData(curPage, 2);
            }
        });

        // Reset restores the sentinels and clears the highlights but does not reload, so the
        // cleared filters take effect with the next request.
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

        // Added in the same order as headers, because the menu pairs them by index.
        popupViews.add(storeTypeView);
        popupViews.add(distanceView);
        popupViews.add(priceView);
        popupViews.add(filterView);

        //下标为0表示全部分类，不设置分类过滤条件；其他下标对应mStoreTypeBean中相应分类的gc_id
        storeTypeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the all-categories label, so the stored index is shifted down by
                // one when sc_id is looked up.
                storeTypePosition = position;
                storeTypeAdapter.setCheckItem(position);
                // The tab then shows the chosen label instead of its header.
                mDropDownMenu.setTabText(storeType[position]);
                mDropDownMenu.closeMenu();
                curPage = 1;
                ApiRequestRecommendStoreData(curPage, 2);
            }
        });

        //下拉菜单的内容视图，此处为不占空间的空视图
        contentView = new TextView(getActivity());
        // Zero size, so the menu's content area takes no room; the store list lives outside the
        // menu.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        mDropDownMenu.setOnGetTabPositionListener(new DropDownMenu.OnGetTabPostionListener() {
            @Override
            public void setOnGetPosition(int position) {
                // Tabs 1 and 2 sort ascending by distance or by price and reload at once; tabs 0
                // and 3 only open their popups. Once either sort tab is tapped, every later
                // request carries a sort field.
                if (position == 1) {
                    filterPriceOrDistance = "distance";
                    curPage = 1;
                    ApiRequestRecommendStoreData(curPage, 2);
                }
                if (position == 2) {
                    filterPriceOrDistance = "price";
                    curPage = 1;
                    ApiRequestRecommendStoreData(curPage, 2);
                }
            }
        });
        //init dropdownview
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);
    }

    // refreshState: 0 首次加载/下拉刷新，1 上拉加载更多，2 筛选
    private void ApiRequestRecommendStoreData(int pageNum, final int refreshState) {
        // Re-enables both gestures, which an empty result switches off, so a new query can restore
        // them.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        // Example: storeTypePosition 3 picks mStoreTypeBean index 2, because storeType[0] is the
        // all-categories label.
        if (storeTypePosition != -1) {
            if (storeTypePosition != 0) {
                sc_id = mStoreTypeBean.get(storeTypePosition - 1).getGc_id();
            } else {
                sc_id = null;
            }
        }
        // Maps the price option to a pair of bound strings; option 3, for example, gives 101 to
        // 150. The reset value -2 matches no branch and leaves the old bounds, which are then left
        // out of the map.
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
        // Discount options map the same way: option 1 covers 0 to 0.5, and each later option is a
        // tenth wide, up to 1.0.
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
        // Optional filters are added only when set, while coordinates and paging are always sent.
        Map<String, String> params = new HashMap<>();
        if (sc_id != null) {
            params.put("sc_id", sc_id);
        }
        if (filterPriceOrDistance != null) {
            params.put("sort_field", filterPriceOrDistance);
            params.put("sort", "asc");
        }
        if (customPrice != -2) {
            params.put("min_price", min_price);
            params.put("max_price", max_price);
        }
        if (customDiscountNum != -1) {
            params.put("min_discount", min_discount);
            params.put("max_discount", max_discount);
        }
        //当前位置的经纬度
        LogUtil.e("经纬度   参数", my_longitude+"......."+my_latitude, true);
        params.put("lng", my_longitude);
        params.put("lat", my_latitude);
        // Page number and size go as strings, e.g. cur_page 2 with page_size from
        // Contants.default_pageSize.
        params.put("cur_page", "" + pageNum);
        params.put("page_size", "" + pageSize);
        OkHttpUtils.get()
                .url("https://apidev.example/index.php/api/user/store/searchstore")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.sampleapi.v1+json")
                .params(params)
                .build()
                .execute(new Callback<RecommendStore>() {
                    @Override
                    public RecommendStore parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return new Gson().fromJson(string, RecommendStore.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both finish calls run whatever the state, so the active indicator always
                        // stops.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                        isRecommendSuccess = false;
                        // Only the first load or a pull-to-refresh switches the whole page to the
                        // error state. Load-more and filter failures show a toast and keep the
                        // rows already listed; a failed page is asked for again on the next pull.
                        if (refreshState == 1) curPage--;
                        if (refreshState == 0) {
                            loadService.showWithConvertor(ERROR_CODE);
                        } else {
                            ToastUtils.showSafeToast(getContext(), e.getMessage());
                        }

                    }

                    @Override
                    public void onResponse(RecommendStore response, int id) {
                        // The indicators stop before the code check, so they also stop on a
                        // non-200 reply.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                        if (response.getCode() == 200) {
                            isRecommendSuccess = true;
                            showSuccessView();
                            storeBean = response.getData();
                            // countPage is refreshed on each success, so the load-more limit
                            // follows the current filters.
                            countPage = storeBean.getCountPage();
                            // Rebinds the field to this response's page, which
                            // recommendStoreDataShow reads next.
                            mFilterDatas = storeBean.getDatalist();
                            recommendStoreDataShow(refreshState);
                        } else {
                            // Unlike a network error, a non-200 reply shows the error view for
                            // every refreshState; load-more still rolls curPage back.
                            loadService.showWithConvertor(ERROR_CODE);
                            isRecommendSuccess = false;
                            if (refreshState == 1) curPage--;
                            ToastUtils.showSafeToast(getActivity(), response.getMsg());
                        }
                    }
                });
    }

    /**
     * Applies mFilterDatas to the adapter according to why the page was requested.
     */
    private void recommendStoreDataShow(int refreshState) {
        switch (refreshState) {
            case 0:
                // An empty first page clears the adapter so the empty view shows, and turns off
                // both gestures until the next request re-enables them.
                if (mFilterDatas.size() == 0) {
                    mFilterAdapter.getData().clear();
                    mRefreshLayout.setEnableRefresh(false);
                    mRefreshLayout.setEnableLoadmore(false);
                    mFilterAdapter.notifyDataSetChanged();
                } else {
                    mFilterAdapter.setNewData(mFilterDatas);
                }
                break;
            case 1:
                    // An empty load-more page leaves the listed rows as they are.
                    if (mFilterDatas.size() == 0) {
                        mFilterAdapter.notifyDataSetChanged();
                    } else {
                        // Appends after the rows already listed instead of replacing them.
                        mFilterAdapter.addData(mFilterDatas);
                    }
                break;
            case 2:
                // A filter change drops the old rows first; an empty result then leaves the empty
                // view showing and disables both gestures, as in state 0.
                mFilterAdapter.getData().clear();
                if (mFilterDatas.size() == 0) {
                    mRefreshLayout.setEnableRefresh(false);
                    mRefreshLayout.setEnableLoadmore(false);
                    mFilterAdapter.notifyDataSetChanged();
                } else {
                    mFilterAdapter.setNewData(mFilterDatas);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 页面暂停时关闭已展开的下拉菜单
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mDropDownMenu.isShowing()) {
            mDropDownMenu.closeMenu();
        }
    }

    /**
     * Gives each option a click handler that records its number, 1 to 6, and highlights only
     * itself within its row. These numbers must match the ranges in ApiRequestRecommendStoreData.
     */
    private void viewClick(final TextView tvDiscount1, final TextView tvDiscount2, final TextView tvDiscount3, final TextView tvDiscount4, final TextView tvDiscount5, final TextView tvDiscount6, final TextView tvPrice1, final TextView tvPrice2, final TextView tvPrice3, final TextView tvPrice4, final TextView tvPrice5, final TextView tvPrice6) {
        tvDiscount1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Discount option 1 maps to the 0 to 0.5 range there.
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
        tvPrice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Price option 1 maps to 1 to 50; like every option, it only records the choice
                // until confirm is tapped.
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
                // Option 6 is the widest price band, 301 up to 1000000.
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
