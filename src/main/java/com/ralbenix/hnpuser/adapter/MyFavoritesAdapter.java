/*
 * Binds the user's favorite stores. Each row shows the store's name and jingle, up to four
 * promotion tags and a banner image. Because rows are recycled, all tag views are hidden first,
 * and then only as many are shown as the store has tags.
 */
package com.ralbenix.hnpuser.adapter;

import android.view.View;
import android.widget.ImageView;

import com.ralbenix.hnpuser.AppContext;
import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.bean.responbean.FavoritesStoreResponseBean;
import com.ralbenix.hnpuser.utils.GlideUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyFavoritesAdapter extends BaseQuickAdapter<FavoritesStoreResponseBean.DataBean.DatalistBean, BaseViewHolder> {


    public MyFavoritesAdapter(List<FavoritesStoreResponseBean.DataBean.DatalistBean> datas) {
        super(R.layout.item_favorites_store, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, FavoritesStoreResponseBean.DataBean.DatalistBean item) {
        // tv_1 holds the store name and tv_2 the jingle.
        helper.setText(R.id.tv_1, item.getStore_name())
                .setText(R.id.tv_2, item.getStore_jingle());
        // Tags fill tv_use_scope_1 to tv_use_scope_4 in list order, after a recycled row hides the
        // tags of the store it showed before. Lists with more than four tags match no branch.
        for (int id : new int[]{R.id.tv_use_scope_1, R.id.tv_use_scope_2, R.id.tv_use_scope_3,
                R.id.tv_use_scope_4})
            helper.getView(id).setVisibility(View.GONE);
        // Example: with three tags, the first three views are shown and filled with tags 0 to 2,
        // and tv_use_scope_4 stays hidden from the reset above. With no tags, all four stay
        // hidden. A null tag list throws here.
        if (item.getSpread_tag1().size() == 1) {
            helper.getView(R.id.tv_use_scope_1).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_use_scope_1, item.getSpread_tag1().get(0));
        } else if (item.getSpread_tag1().size() == 2) {
            helper.getView(R.id.tv_use_scope_1).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_use_scope_2).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_use_scope_1, item.getSpread_tag1().get(0));
            helper.setText(R.id.tv_use_scope_2, item.getSpread_tag1().get(1));
        } else if (item.getSpread_tag1().size() == 3) {
            helper.getView(R.id.tv_use_scope_1).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_use_scope_2).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_use_scope_3).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_use_scope_1, item.getSpread_tag1().get(0));
            helper.setText(R.id.tv_use_scope_2, item.getSpread_tag1().get(1));
            helper.setText(R.id.tv_use_scope_3, item.getSpread_tag1().get(2));
        } else if (item.getSpread_tag1().size() == 4) {
            helper.getView(R.id.tv_use_scope_1).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_use_scope_2).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_use_scope_3).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_use_scope_4).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_use_scope_1, item.getSpread_tag1().get(0));
            helper.setText(R.id.tv_use_scope_2, item.getSpread_tag1().get(1));
            helper.setText(R.id.tv_use_scope_3, item.getSpread_tag1().get(2));
            helper.setText(R.id.tv_use_scope_4, item.getSpread_tag1().get(3));
        }
        // The banner loads through the application-wide AppContext.sContext, not a context taken
        // from the row.
        GlideUtils.load(AppContext.sContext,item.getStore_banner(),(ImageView)helper.getView(R.id.iv_store),true);
    }
}
