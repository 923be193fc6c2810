/*
 * Lets the user choose a search term from a server-supplied hot list, from their saved history, or
 * by typing it, then opens the results screen with that term. Hot terms are fetched once in init
 * into the list the adapter already holds. History is reloaded from preferences as JSON on every
 * onResume, and a fresh adapter is built around it. Each search moves its term to the front of the
 * history, rewrites the stored JSON under histortStr and then navigates.
 */
package com.ralbenix.hnpuser.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.adapter.HistorySearchAdapter;
import com.ralbenix.hnpuser.adapter.HotSearchAdapter;
import com.ralbenix.hnpuser.base.BaseActivity;
import com.ralbenix.hnpuser.bean.responbean.HotSearchRespon;
import com.ralbenix.hnpuser.utils.PreferencesUtils;
import com.ralbenix.hnpuser.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SearchActivity extends BaseActivity {


    @BindView(R.id.iv_clear)
    ImageButton mIvClear;
    @BindView(R.id.hot_search_ry)
    RecyclerView mHotSearchRy;
    @BindView(R.id.history_search_ry)
    RecyclerView mHistorySearchRy;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    private HotSearchAdapter mHotSearchAdapter;
    private HistorySearchAdapter mHistorySearchAdapter;
    /**
     * Shared with mHotSearchAdapter, so the server response fills this same list in place rather
     * than replacing it.
     */
    private List<String> hotSearchData;
    /**
     * getHistorydata can replace this list on each resume, which is why setHistorySearchData
     * builds a new adapter around whatever list it holds at that moment.
     */
    private List<String> historySearchData;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_search;
    }

    @Override
    protected void init() {
        hotSearchData = new ArrayList<>();
        historySearchData = new ArrayList<>();
        // The adapter is attached before the fetch starts so that onResponse has an adapter to
        // notify.
        setHotSearchData();
        getHotSearchData();


    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Loading must come before building the adapter; the other way round, the adapter would keep
     * showing the previous list.
     */
    private void initData() {
        getHistorydata();
        setHistorySearchData();
    }


    private void getHotSearchData() {
        OkHttpUtils.get().url("https://apidev.shop.example/index.php/api/system/hotsearch").addHeader("Accept", "application/vnd.shop.v1+json").build().execute(new Callback<HotSearchRespon>() {
            @Override
            public HotSearchRespon parseNetworkResponse(Response response, int id) throws Exception {
                String string = response.body().string();
                return new Gson().fromJson(string, HotSearchRespon.class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showSafeToast(context, e.getMessage());
            }

            @Override
            public void onResponse(HotSearchRespon response, int id) {
                if (response.getCode() == 200) {
                    hotSearchData.addAll(response.getData());
                    mHotSearchAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showSafeToast(context, response.getMsg());
                }
            }
        });
    }


    private void setHotSearchData() {

        mHotSearchAdapter = new HotSearchAdapter(hotSearchData);
        mHotSearchRy.setAdapter(mHotSearchAdapter);
        mHotSearchRy.setLayoutManager(new GridLayoutManager(this, 3));
        mHotSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String content = hotSearchData.get(position);
                doData(content);
            }
        });
    }

    private void setHistorySearchData() {
        mHistorySearchAdapter = new HistorySearchAdapter(historySearchData);
        mHistorySearchRy.setAdapter(mHistorySearchAdapter);
        mHistorySearchRy.setLayoutManager(new GridLayoutManager(this, 3));
        mHistorySearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String content = historySearchData.get(position);
                doData(content);
            }
        });
    }

    @OnClick({R.id.iv_clear, R.id.tv_gosearch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_gosearch:
                String content = mEtSearch.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showSafeToast(this, "还没输入您想搜索的宝贝呢");
                } else {
                    doData(content);
                }

                break;
            case R.id.iv_clear://清除历史记录
                //清空列表,刷新UI,清空本地存储
                historySearchData.clear();
                mHistorySearchAdapter.notifyDataSetChanged();
                String histortStr = new Gson().toJson(historySearchData);
                PreferencesUtils.putString(context, "histortStr", histortStr);
                break;
        }
    }


    //历史记录获取
    private void getHistorydata() {
        String histortStr = PreferencesUtils.getString(context, "histortStr");
        // When the stored value is null, the list already held is kept.
        if (histortStr != null) {
            historySearchData = new Gson().fromJson(histortStr, new TypeToken<List<String>>() {
            }.getType());
        }

    }


    /**
     * Index of an entry equal to the term, as found by doData, or -1 when there is none. It is
     * reset at the start of every call.
     */
    private int position = -1;

    //数据处理存储
    private void doData(String content) {
        // Example: with history [b, a, c] and term a, position becomes 1, a is removed and
        // reinserted at 0, giving [a, b, c]. A new term d gives [d, a, b, c]. An empty list simply
        // takes the term as its only entry.
        position = -1;
        if (historySearchData != null && historySearchData.size() > 0) {
            for (int i = 0; i < historySearchData.size(); i++) {
                if (content.equals(historySearchData.get(i))) {
                    position = i;
                }
            }

            if (position != -1) {
                historySearchData.remove(position);
                historySearchData.add(0, content);
            } else {
                historySearchData.add(0, content);
            }
        } else {
            historySearchData.add(content);

        }

        //RecyclerView刷新UI
        mHistorySearchAdapter.notifyDataSetChanged();
        String histortStr = new Gson().toJson(historySearchData);
        PreferencesUtils.putString(context, "histortStr", histortStr);

        // Navigation comes after saving, so the stored history already includes this term when the
        // results screen opens.
        JumpToActivity(SearchResultActivity.class, content, true);

    }
}
