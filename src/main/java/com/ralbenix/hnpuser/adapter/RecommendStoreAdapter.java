/*
 * Binds one recommended store to a list row: name, slogan, prices from its goods, a formatted
 * distance, use-scope and feature tags, a discount label and the store logo. The base adapter
 * calls convert once for each bound row with its holder and bean. Rows are recycled, so each call
 * sets every text and first hides all tag views before showing the ones this store needs.
 */
package com.ralbenix.hnpuser.adapter;

import android.view.View;
import android.widget.ImageView;

import com.ralbenix.hnpuser.AppContext;
import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.bean.RecommendStore;
import com.ralbenix.hnpuser.utils.GlideUtils;
import com.ralbenix.hnpuser.utils.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RecommendStoreAdapter extends BaseQuickAdapter<RecommendStore.DataBean.DatalistBean, BaseViewHolder> {

    public RecommendStoreAdapter(List<RecommendStore.DataBean.DatalistBean> data) {
        super(R.layout.item_recommend_store, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendStore.DataBean.DatalistBean bean) {
        // getGoods() is dereferenced for both prices and again for the discount, so every bean
        // needs a goods object. Every text is set on each bind, so a recycled row never keeps the
        // previous store's values.
        helper.setText(R.id.tv_1, bean.getStore_name())
                .setText(R.id.tv_8, bean.getStore_jingle())
                .setText(R.id.tv_5, "¥ " + bean.getGoods().getGoods_price())
                .setText(R.id.tv_6, "抵现金:¥  " + bean.getGoods().getGoods_marketprice())
                .setText(R.id.tv_7, StringUtils.distance(bean.getDistance()));
        // Shows up to four use-scope tags in list order, and tags past the fourth are not
        // displayed. A recycled row first hides the tags of the store it showed before.
        for (int id : new int[]{R.id.tv_use_scope_1, R.id.tv_use_scope_2, R.id.tv_use_scope_3,
                R.id.tv_use_scope_4, R.id.tv_features_1, R.id.tv_features_2})
            helper.getView(id).setVisibility(View.GONE);
        // getSpread_tag1() is read without a null check, so the bean must carry a list. An empty
        // list matches no branch and leaves all four tags hidden. Example: three tags show
        // tv_use_scope_1 to tv_use_scope_3 with items 0 to 2.
        if (bean.getSpread_tag1().size() == 1) {
            helper.getView(R.id.tv_use_scope_1).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_use_scope_1, bean.getSpread_tag1().get(0));

        } else if (bean.getSpread_tag1().size() == 2) {
            helper.getView(R.id.tv_use_scope_1).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_use_scope_2).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_use_scope_1, bean.getSpread_tag1().get(0));
            helper.setText(R.id.tv_use_scope_2, bean.getSpread_tag1().get(1));
        } else if (bean.getSpread_tag1().size() == 3) {
            helper.getView(R.id.tv_use_scope_1).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_use_scope_2).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_use_scope_3).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_use_scope_1, bean.getSpread_tag1().get(0));
            helper.setText(R.id.tv_use_scope_2, bean.getSpread_tag1().get(1));
            helper.setText(R.id.tv_use_scope_3, bean.getSpread_tag1().get(2));
        } else if (bean.getSpread_tag1().size() >= 4) {
            helper.getView(R.id.tv_use_scope_1).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_use_scope_2).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_use_scope_3).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_use_scope_4).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_use_scope_1, bean.getSpread_tag1().get(0));
            helper.setText(R.id.tv_use_scope_2, bean.getSpread_tag1().get(1));
            helper.setText(R.id.tv_use_scope_3, bean.getSpread_tag1().get(2));
            helper.setText(R.id.tv_use_scope_4, bean.getSpread_tag1().get(3));
        }

        // Feature tags are shown only for lists of exactly one or two entries.
        if (bean.getSpread_tag2().size() == 1) {
            helper.getView(R.id.tv_features_1).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_features_1, bean.getSpread_tag2().get(0));
        } else if (bean.getSpread_tag2().size() == 2) {
            helper.getView(R.id.tv_features_1).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_features_2).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_features_1, bean.getSpread_tag2().get(0));
            helper.setText(R.id.tv_features_2, bean.getSpread_tag2().get(1));
        }
        // Example: a discount of 8.0 passes the whole-number test and shows as "8折" through the
        // long cast. A discount of 8.5 fails it and is formatted with one decimal as "8.5折".
        // Values with more decimals are rounded to one place, so 8.75 shows as 8.8.
        double discount = bean.getGoods().getDiscount();
        // Math.round returns the nearest long, so the difference is zero only when discount has no
        // fractional part.
        if ((Math.round(discount) - discount) == 0) {
            helper.setText(R.id.tv_2, String.valueOf((long) discount) + "折");

        } else {
            helper.setText(R.id.tv_2, String.format("%.1f", bean.getGoods().getDiscount()) + "折");
        }
        // The logo goes into iv_store, loaded with the application-wide context held in
        // AppContext.sContext rather than the row's own context.
        GlideUtils.load(AppContext.sContext, bean.getStore_logo(), (ImageView) helper.getView(R.id.iv_store), true);
    }

}
