/*
 * Binds RecommendStore items to item_recommend_store rows. convert writes no item data, so each
 * row shows the layout's own content.
 */
package com.ralbenix.hnpuser.adapter;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.bean.RecommendStore;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FilterAdapter extends BaseQuickAdapter<RecommendStore, BaseViewHolder> {

    public FilterAdapter(List<RecommendStore> datas) {
        super(R.layout.item_recommend_store, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendStore item) {


    }
}
