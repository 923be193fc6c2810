/*
 * Binds each search word into tv_word of an item_search_word cell through BaseQuickAdapter, which
 * inflates and recycles the rows; HistorySearchAdapter reuses this unchanged.
 */
package com.ralbenix.hnpuser.adapter;

import com.ralbenix.hnpuser.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The server's hot search words, one per cell.
 */
public class HotSearchAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public HotSearchAdapter(List<String> data) {
        super(R.layout.item_search_word, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_word, item);
    }
}
