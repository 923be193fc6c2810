/*
 * Shows the logged-in user's favorite goods as a paged list with pull-to-refresh and load-more.
 * init checks for a stored user, sets up the refresh header, builds the adapter and requests page
 * 1. Each gesture calls ApiRequestData, which fetches one page with the user's token. The response
 * callback either replaces or appends the adapter's data, depending on the mode passed in. curPage
 * and countPage are shared between the gesture handlers and the callback, and together they bound
 * how far load-more can go.
 */
package com.ralbenix.hnpuser.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.adapter.MyFavoritesAdapter;
import com.ralbenix.hnpuser.base.BaseNetActivity;
import com.ralbenix.hnpuser.bean.User;
import com.ralbenix.hnpuser.bean.responbean.FavoritesStoreResponseBean;
import com.ralbenix.hnpuser.contants.Contants;
import com.ralbenix.hnpuser.db.dao.UserDao;
import com.ralbenix.hnpuser.utils.DynamicTimeFormat;
import com.ralbenix.hnpuser.utils.ToastUtils;
import com.ralbenix.hnpuser.widget.HeaderBar;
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
import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

/**

 * @des 我的收藏
 
 */
public class MyFavoritesActivity extends BaseNetActivity implements OnRefreshLoadmoreListener {
    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    private MyFavoritesAdapter mMyFavoritesAdapter;
    private FavoritesStoreResponseBean.DataBean mFavoritesBean;
    /**
     * Starts as an empty list handed to the adapter at construction; each response later reassigns
     * it to that page's list.
     */
    private List<FavoritesStoreResponseBean.DataBean.DatalistBean> mMyFavoritesDates = new ArrayList<>();
    private ClassicsHeader mClassicsHeader;
    /**
     * One-based index of the last page requested; reset to 1 on every refresh.
     */
    private int curPage = 1;
    private int pageSize = Contants.default_pageSize;
    /**
     * Total pages reported by the server. It starts at 1, so load-more stops after page 1 until a
     * response says otherwise.
     */
    private int countPage = 1;
    /**
     * Read from the stored user in init and sent as a header on every page request.
     */
    private String token;
    private View notDataView;


    @Override
    protected int getContentResourseId() {
        return R.layout.activity_my_favorities;
    }

    @Override
    protected void requestApiData() {
        // Loads the first page in refresh mode, so the adapter's list is replaced rather than
        // appended, and load-more goes on from it (a failed load-more had moved curPage on).
        curPage = 1;
        ApiRequestData(1, TYPE_RRESH);
    }

    @Override
    protected void init() {
        // A missing user means no token to send, so the screen goes to login instead of setting up
        // the list.
        User user = UserDao.getInstance().getLastUser();
        if (user == null) {
            JumpToActivity(LoginActivity.class, true);
        } else {
            token = user.getToken();
            mHeaderbar.setTitle("我的收藏");
            // 随机生成一周内的上次更新时间
            int randomOffset = new Random().nextInt(7 * 24 * 60 * 60 * 1000);
            // 设置刷新模式
            mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
            mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - randomOffset));
            mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
            mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
            mClassicsHeader.setSpinnerStyle(SpinnerStyle.Scale);
            // The empty view is inflated against the list's parent for layout params but not
            // attached. It must exist before setFavoritesData hands it to the adapter.
            notDataView = LayoutInflater.from(context).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);//数据为空显示界面
            // The adapter has to be built before the first request, because the response callback
            // writes into mMyFavoritesAdapter.
            setFavoritesData();
            curPage = 1;
            ApiRequestData(1, TYPE_RRESH);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        curPage = 1;
        ApiRequestData(curPage, TYPE_RRESH);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is advanced before the bound check. For example, with countPage 3 and curPage
        // 3, it becomes 4, fails the check and shows the no-more toast. curPage then stays past
        // the end until a refresh resets it.
        curPage++;
        if (curPage <= countPage) {
            ApiRequestData(curPage, TYPE_MORE);
        } else {
            // Both indicators are closed after a short delay so the spinner does not hang when no
            // request is made.
            mRefreshLayout.finishLoadmore(200);
            mRefreshLayout.finishRefresh(200);
            ToastUtils.showSafeToast(context, getResources().getString(R.string.load_no_more));
        }
    }

    //刷新和加载更多的网络业务处理,0刷新、1加载更多
    private void ApiRequestData(int pageNum, final int refreshState) {
        //发起网络请求
        OkHttpUtils.get().url("https://api.shop.example/index.php/api/user/goods/mystoredetail")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.shop.v1+json")
                .addHeader("token", token)
                .addParams("cur_page", pageNum + "")
                .addParams("page_size", pageSize + "")
                .build()
                .execute(new Callback<FavoritesStoreResponseBean>() {
                    @Override
                    public FavoritesStoreResponseBean parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return new Gson().fromJson(string, FavoritesStoreResponseBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure switches the load state to the error page and stops
                        // both indicators, whichever gesture started the request.
                        loadService.showWithConvertor(ERROR_CODE);//网络异常
                        mRefreshLayout.finishRefresh();//关闭刷新
                        mRefreshLayout.finishLoadmore();//关闭加载更多
                    }

                    @Override
                    public void onResponse(FavoritesStoreResponseBean response, int id) {
                        mRefreshLayout.finishRefresh();//关闭刷新
                        mRefreshLayout.finishLoadmore();//关闭加载更多
                        int code = response.getCode();
                        if (code == 200) {
                            loadService.showWithConvertor(SUCCESS_CODE);//请求成功
                            mFavoritesBean = response.getData();
                            // Updates the page bound that onLoadmore checks before requesting the
                            // next page.
                            countPage = mFavoritesBean.getCountPage();
                            //得到数据
                            mMyFavoritesDates = mFavoritesBean.getDatalist();
                            switch (refreshState) {
                                case TYPE_RRESH:
                                    // An empty first page clears the adapter so its empty view
                                    // shows. It also switches off both refresh and load-more for
                                    // this screen.
                                    if (mMyFavoritesDates.size() == 0) {
                                        //展示空数据界面
                                        mMyFavoritesAdapter.getData().clear();
                                        mMyFavoritesAdapter.notifyDataSetChanged();
                                        mRefreshLayout.setEnableRefresh(false);
                                        mRefreshLayout.setEnableLoadmore(false);
                                    } else {
                                        // A refresh replaces everything shown, rather than adding
                                        // to it.
                                        mMyFavoritesAdapter.setNewData(mMyFavoritesDates);
                                    }
                                    break;
                                case TYPE_MORE:
                                    // 加载数据
                                    if (mMyFavoritesDates.size() == 0) {
                                        mMyFavoritesAdapter.notifyDataSetChanged();
                                    } else {
                                        // Load-more appends the new page after the items already
                                        // shown.
                                        mMyFavoritesAdapter.addData(mMyFavoritesDates);
                                    }
                                    break;
                            }
                        } else if (code == 405) {
                            UserDao.getInstance().delete();
                            JumpToActivity(LoginActivity.class, true);
                        } else {
                            //网络异常
                            loadService.showWithConvertor(ERROR_CODE);
                        }
                    }
                });
    }

    //设置收藏信息
    private void setFavoritesData() {
        mMyFavoritesAdapter = new MyFavoritesAdapter(mMyFavoritesDates);
        mMyFavoritesAdapter.setEmptyView(notDataView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mMyFavoritesAdapter);
        mRefreshLayout.setOnRefreshLoadmoreListener(this);     //刷新数据
        //设置item的点击事件
        mMyFavoritesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //得到的商品id
                String goodsId = mMyFavoritesAdapter.getData().get(position).getGoods_id();
                JumpToActivity(GoodsDetailActivity.class, goodsId, true);
            }
        });
    }
}
