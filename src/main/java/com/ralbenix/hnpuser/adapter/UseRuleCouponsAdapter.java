/*
 * Shows each coupon usage-rule string in its own row, with a bullet icon only for non-empty rules.
 * TextUtils.isEmpty is true for both null and "". INVISIBLE, unlike GONE, keeps the icon's space,
 * so blank rows stay aligned with the others.
 */
package com.ralbenix.hnpuser.adapter;

import android.text.TextUtils;
import android.view.View;

import com.ralbenix.hnpuser.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UseRuleCouponsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public UseRuleCouponsAdapter(List<String> data) {
        super(R.layout.item_coupons_userule, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, String bean) {
        helper.setText(R.id.tv_shiyongguize, bean);

        if (TextUtils.isEmpty(bean)) {
            helper.getView(R.id.iv_circle).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.iv_circle).setVisibility(View.VISIBLE);
        }
    }


}
